/*
 * Builds a settings panel where the user chooses between all folders or a marked subset, using a
 * reorderable list filled from a stored setting plus the document's field names, and two
 * change-tracking check boxes. The constructor sets the initial state from stored preferences.
 * actionPerformed and valueChanged keep the list's enabled state and the inherited valid flag in
 * step with the radios and the marks, then ask the button bar to refresh. refresh updates the
 * second check box and valid; validate writes the choices to the store when asked to apply. Many
 * steps branch on whether AppContext.getFlags() returns null.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.core.DateParser;
import com.cynedor.core.Settings;
import com.cynedor.ui.ReorderableListPanel;
import com.cynedor.ui.RadioButton;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.layout.LabeledFieldPanel;

class FolderPanel extends LabeledFieldPanel implements ActionListener, ListSelectionListener
{


	private ReorderableListPanel folderList;
	private RadioButton allRadio;
	private RadioButton selectedRadio;
	private ButtonGroup group;

	private ChangeTrackingCheckBox firstCheckBox;
	private ChangeTrackingCheckBox secondCheckBox;
	final SettingsFrame frame;

	/**
	 * Built once when the class loads; every label, setting key and help text below is looked up
	 * by index in this table.
	 */
	private static final String strings[] = decodeStrings();

	/**
	 * Reads a run of partLength characters, XORs each with key ^ mask, interns the result and
	 * stores it at the next index. The character after each run gives the next run's length. When
	 * the first source runs out, it switches once to a second source with its own key and starting
	 * length, and stops when that one runs out.
	 */
	private static String[] decodeStrings()
	{
		String[] decoded = new String[38];
		int count = 0;
		String s = "";
		int length = s.length();
		int partLength = 14;
		int key = 53;
		boolean lastTable = false;
		int pos = -1;
		for (; ;)
		{
			// pos starts at -1, and after each run it points at the length character, so this step
			// moves it onto the first character of the next run.
			pos++;
			char[] ac = s.substring(pos, pos + partLength).toCharArray();
			int k1 = 0;
			do
			{
				int mask;
				// The mask depends on the position inside the run modulo 7; for example, position
				// 8 gives 8 % 7 = 1, so mask 85 and a XOR value of key ^ 85.
				switch (k1 % 7)
				{
					case 0:
						mask = 91;
						break;
					case 1:
						mask = 85;
						break;
					case 2:
						mask = 80;
						break;
					case 3:
						mask = 75;
						break;
					case 4:
						mask = 75;
						break;
					case 5:
						mask = 55;
						break;
					default:
						mask = 35;
						break;
				}
				ac[k1] = (char) (ac[k1] ^ (key ^ mask));
				k1++;
			}
			while (k1 < ac.length);
			decoded[count++] = (new String(ac)).intern();

			// The next part length is stored right after each part
			pos += partLength;
			if (pos < length)
			{
				partLength = s.charAt(pos);
				continue;
			}
			if (lastTable)
			{
				break;
			}

			// Continue with the second encoded table
			s = "";
			length = s.length();
			partLength = 19;
			key = 43;
			pos = -1;
			lastTable = true;
		}
		return decoded;
	}


	public FolderPanel(SettingsFrame f)
	{
		super(Settings.getInstance().getString(strings[37]), Settings.getInstance().getString(strings[2]));
		frame = f;

		String[] flags = AppContext.getFlags();
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel bottomPanel = new JPanel(gb);
		int row = 0;
		int col = 0;
		group = new ButtonGroup();
		// The two radios read their initial state from different sources: preference strings[10],
		// inverted, and option strings[18].
		allRadio = new RadioButton(strings[11], !SettingsFrame.getPreferences().getBoolean(strings[10]));
		allRadio.addActionListener(this);
		selectedRadio = new RadioButton(strings[14], SettingsFrame.getOptions().getBoolean(strings[18]));



		selectedRadio.addActionListener(this);
		group.add(allRadio);
		group.add(selectedRadio);

		// The same constraints object is reused for every component, so each field that matters is
		// set again before each setConstraints call.
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.insets = new Insets(0, 10, 0, 10);
		gb.setConstraints(allRadio, c);
		bottomPanel.add(allRadio);

		col++;
		LocalizedLabel directionLabel = new LocalizedLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		// This weightx of .1 is not reset until the glue label, so the selected radio, the list
		// and both check boxes keep it too.
		c.weightx = .1;
		c.weighty = 0.;
		c.insets = new Insets(0, 0, 0, 0);
		gb.setConstraints(directionLabel, c);
		bottomPanel.add(directionLabel);

		row++;
		col = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.insets = new Insets(0, 10, 0, 10);
		gb.setConstraints(selectedRadio, c);
		bottomPanel.add(selectedRadio);

		// -----------------------------------------------------------------------------------------------------
		// Folders
		// -----------------------------------------------------------------------------------------------------

		String[] allFolders = frame.owner.getDocument().getFieldNames(true);

		// Read the stored folder list

		Vector unreadFolders = new Vector();
		// Each stored entry is split off at the next delimiter and turned into a display string:
		// its resource label, the delimiter, the name, the delimiter and suffix strings[24]. Names
		// equal to strings[15], [6] or [13] are skipped, and strings[3] is skipped too when flags
		// are present.
		String unreadFolderSetting = SettingsFrame.getProperties().getString(strings[28], "");
		String folder;

		while (!unreadFolderSetting.equals(""))
		{
			folder = unreadFolderSetting;

			// Get the next delimiter

			int delimiterIndex = unreadFolderSetting.indexOf("");
			if (delimiterIndex != -1)
			{
				// Delimiter found. Extract the next folder name from the list

				folder = unreadFolderSetting.substring(0, delimiterIndex);

				// Advance to the next entry in the list

				unreadFolderSetting = unreadFolderSetting.substring(delimiterIndex + 1);
				// With null flags, the rest of the list is dropped and the loop breaks after the
				// first kept entry, so at most one stored folder is read.
				if (flags == null)
				{
					unreadFolderSetting = "";
				}
			}
			else
			{
				unreadFolderSetting = "";
			}

			if (folder.equals(strings[15]))
			{
				continue;
			}
			if (folder.equals(strings[6]))
			{
				continue;
			}
			if (folder.equals(strings[13]))
			{
				continue;
			}
			if (folder.equals(strings[3]) && flags != null)
			{
				continue;
			}

			String decoratedFolder = SettingsFrame.getResources().getString(strings[25] + folder);
			unreadFolders.addElement(decoratedFolder + "" + folder + "" + strings[24]);
			if (flags == null)
			{
				break;
			}
		}
		// Adds document fields that are not excluded by name. A field is added with suffix
		// strings[30] only if no entry with suffix strings[20] is already present. With null
		// flags, only the first field is considered.
		int l = 0;
		for (int j1 = allFolders.length; l < j1; l++)
		{
			folder = allFolders[l];
			if (!folder.equals(strings[34]) && !folder.equals(strings[4]) && !folder.equals(strings[16]) && (!folder.equals(strings[8]) || flags == null))
			{
				String decoratedFolder = SettingsFrame.getLabels().getString(strings[0] + folder);
				String toCompare = decoratedFolder + "" + folder + "" + strings[20];
				if (!unreadFolders.contains(toCompare))
				{
					unreadFolders.addElement(decoratedFolder + "" + folder + "" + strings[30]);
				}
			}
			if (flags == null)
			{
				break;
			}
		}

		row++;
		col = 0;
		// The list gets 6 visible rows, and this panel listens to its selection changes so valid
		// can be recomputed.
		folderList = new ReorderableListPanel(null, unreadFolders, true);
		folderList.addSelectionListener(this);
		folderList.setVisibleRowCount(6);


		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.insets = new Insets(2, 10, 2, 10);
		gb.setConstraints(folderList, c);
		bottomPanel.add(folderList);
		// The list is enabled only for the subset choice, except that with null flags it stays
		// enabled either way.
		if (allRadio.isSelected())
		{
			folderList.setEnabled(false);
			if (flags == null)
			{
				folderList.setEnabled(true);
			}
		}
		else
		{
			folderList.setEnabled(true);
		}

		row++;
		col = 0;

		firstCheckBox = new ChangeTrackingCheckBox(strings[32], strings[33]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.insets = new Insets(0, 10, 0, 10);
		gb.setConstraints(firstCheckBox, c);
		bottomPanel.add(firstCheckBox);

		row++;
		col = 0;

		secondCheckBox = new ChangeTrackingCheckBox(strings[21], strings[9]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.insets = new Insets(0, 10, 0, 10);
		gb.setConstraints(secondCheckBox, c);
		bottomPanel.add(secondCheckBox);


		// This empty label fills vertically with weighty .1, which takes the spare height so the
		// rows above stay at the top.
		LocalizedLabel glueLabel = new LocalizedLabel();
		row++;
		col = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.;
		c.weighty = .1;
		c.insets = new Insets(0, 0, 0, 0);
		gb.setConstraints(glueLabel, c);
		bottomPanel.add(glueLabel);


		add(bottomPanel, strings[35]);

		valid = true;
	}

	@Override
	public void refresh()
	{
		String[] flags = AppContext.getFlags();
		// The setting must hold an Integer, since a missing value fails the unboxing. The second
		// check box is shown only for values 0 or 1, and with null flags it stays hidden.
		int value = (Integer) getSettings().get(strings[19]);
		if (value == 0 || value == 1)
		{
			secondCheckBox.setEnabled(true);
			secondCheckBox.setVisible(true);
			if (flags == null)
			{
				secondCheckBox.setEnabled(false);
				secondCheckBox.setVisible(false);
			}
		}
		else
		{
			secondCheckBox.setEnabled(false);
			secondCheckBox.setVisible(false);
		}
		// No marked folder makes the panel invalid, unless flags are null.
		if (folderList.countMarked() == 0)
		{
			valid = false;
			if (flags == null)
			{
				valid = true;
			}
		}
		else
		{
			valid = true;
		}

		// The finish button is disabled on every refresh, whatever valid ends up as.
		SettingsFrame.getTabbedPane(frame).getButtonBar().setFinishEnabled(false);
	}

	@Override
	public boolean validate(boolean shouldApply)
	{
		String[] flags = AppContext.getFlags();
		// The store is written only when applying; the method returns true either way.
		if (shouldApply)
		{
			com.cynedor.ui.layout.Settings l = SettingsFrame.getTabs(frame).getStore();
			radios:
			{
				// With flags present, choosing all stores false and skips the subset handling
				// through the labeled break.
				if (allRadio.isSelected())
				{
					l.set(strings[18], new Boolean(false));
					if (flags != null)
					{
						break radios;
					}
				}
				if (selectedRadio.isSelected())
				{
					l.set(strings[18], new Boolean(true));
					String newFolders = "";
					String purgeMarker = strings[29];
					// Each item has the form label, delimiter, name, delimiter, suffix, as built
					// in the constructor. The name is cut out between the first and second
					// delimiter and collected with a trailing delimiter. Only items ending with
					// the marker are used, unless flags are null.
					Vector vector = folderList.getRawItems();
					for (int i = 0, j = vector.size(); i < j; i++)
					{
						String folder = (String) vector.elementAt(i);
						if (folder.endsWith(purgeMarker) || flags == null)

						{
							folder = folder.substring(folder.indexOf("") + 1);
							folder = folder.substring(0, folder.indexOf(""));
							newFolders += folder + "";
						}
						if (flags == null)
						{
							break;
						}
					}
					// The trailing delimiter is trimmed, and the setting is only written when at
					// least one name was collected.
					if (!DateParser.isBlank(newFolders))
					{
						l.set(strings[1], newFolders.substring(0, newFolders.length() - 1));
					}
				}
			}

			// Both check box states are stored whichever radio is selected.
			l.set(strings[36], new Boolean(firstCheckBox.isSelected()));

			l.set(strings[26], new Boolean(secondCheckBox.isSelected()));
			// When the second box is both checked and enabled, entry strings[22] is set. With
			// flags present, the method then returns before entry strings[31] is set.
			if (secondCheckBox.isSelected() && secondCheckBox.isEnabled())
			{
				SettingsFrame.getPane(frame).getModel().put(strings[22], strings[12]);
				if (flags != null)
				{
					return true;
				}
			}
			SettingsFrame.getPanel(frame).getModel().put(strings[31], strings[5]);
		}
		return true;
	}

	@Override
	public String getHelpText()
	{
		// Platform codes 1 to 3 each have their own help text; any other code falls back to
		// strings[23].
		switch (AppContext.getPlatform())
		{
			case 1:
				return strings[7];
			case 2:
				return strings[17];
			case 3:
				return strings[27];
			default:
				return strings[23];
		}
	}

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		String[] flags = AppContext.getFlags();
		Component source = (Component) e.getSource();
		// Choosing all disables the list and makes the panel valid. Otherwise, or with null flags,
		// the list is enabled and valid follows the marks.
		if (source == allRadio)
		{
			allUpdate:
			{
				if (allRadio.isSelected())
				{
					folderList.setEnabled(false);
					valid = true;
					if (flags != null)
					{
						break allUpdate;
					}
				}
				folderList.setEnabled(true);
				if (folderList.countMarked() == 0)
				{
					valid = false;
					if (flags == null)
					{
						valid = true;
					}
				}
				else
				{
					valid = true;
				}
			}
			SettingsFrame.tabbedPaneOf(frame).getButtonBar().refreshButtons(strings[31]);
			if (flags != null)
			{
				return;
			}
		}
		if (source == selectedRadio)
		{
			// With flags present: no marks leaves valid false, and any mark sets it true, both
			// keeping the list enabled. With null flags, control falls through, so the list ends
			// up disabled and valid.
			selectedUpdate:
			if (selectedRadio.isSelected())
			{
				folderList.setEnabled(true);
				if (folderList.countMarked() == 0)
				{
					valid = false;
					if (flags != null)
					{
						break selectedUpdate;
					}
				}
				valid = true;
				if (flags != null)
				{
					break selectedUpdate;
				}
				folderList.setEnabled(false);
				valid = true;
			}
			else
			{
				folderList.setEnabled(false);
				valid = true;
			}
			SettingsFrame.tabsOf(frame).getButtonBar().refreshButtons(strings[31]);
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent listselectionevent)
	{
		String[] flags = AppContext.getFlags();
		// A disabled list always counts as valid, and the buttons are not refreshed in that case.
		if (!folderList.isEnabled())
		{
			valid = true;
			return;
		}
		if (folderList.countMarked() == 0)
		{
			valid = false;
			if (flags == null)
			{
				valid = true;
			}
		}
		else
		{
			valid = true;
		}
		SettingsFrame.paneOf(frame).getButtonBar().refreshButtons(strings[31]);
	}
}
