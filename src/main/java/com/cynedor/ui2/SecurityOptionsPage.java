package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

import com.cynedor.core.FileUtils;
import com.cynedor.core.Settings;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.layout.LabeledFieldPanel;

/**
 * Page for specifying the security options.
 */
class SecurityOptionsPage extends LabeledFieldPanel implements ItemListener
{

	// First option button
	protected ChangeTrackingCheckBox firstOption;

	// Second option button
	protected ChangeTrackingCheckBox secondOption;

	// Third option button
	protected ChangeTrackingCheckBox thirdOption;

	/**
	 * The MainFrame which owns us
	 */
	final MainFrame owner;

	/**
	 * Construct the security options page
	 */
	public SecurityOptionsPage(MainFrame owner)
	{
		super(Settings.getInstance().getString(SecurityOptionsPage.labels[7]), Settings.getInstance().getString(SecurityOptionsPage.labels[11]));
		// Set the owner
		this.owner = owner;

		// Create the layout and constraints
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		panel.setLayout(layout);
		int y = 0;

		// Create the first option
		firstOption = new ChangeTrackingCheckBox(SecurityOptionsPage.labels[9], true);
		firstOption.addItemListener(this);

		// Add the button
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = y;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(15, 10, 5, 15);
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		layout.setConstraints(firstOption, constraints);
		panel.add(firstOption);
		++y;

		// Create the second option
		secondOption = new ChangeTrackingCheckBox(SecurityOptionsPage.labels[19], true);
		secondOption.addItemListener(this);

		// Add the button
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = y;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(5, 10, 5, 15);
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		layout.setConstraints(secondOption, constraints);
		panel.add(secondOption);
		++y;

		// Create the third option
		thirdOption = new ChangeTrackingCheckBox(SecurityOptionsPage.labels[20], true);
		thirdOption.addItemListener(this);

		// Add the button
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = y;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(5, 10, 5, 15);
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		layout.setConstraints(thirdOption, constraints);
		panel.add(thirdOption);
		++y;

		// Add a glue label to keep things at the top
		LocalizedLabel glueLabel = new LocalizedLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = y;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.insets = new Insets(15, 0, 0, 0);
		constraints.weightx = 0.0;
		constraints.weighty = 0.1;
		layout.setConstraints(glueLabel, constraints);
		panel.add(glueLabel);

		// Add the composite to the page
		add(panel, SecurityOptionsPage.labels[18]);

		// We are ready for input and are valid
		ready = true;
		valid = true;
	}

	/**
	 * Refresh the page state
	 */
	@Override
	public void refresh()
	{
		// Get the tab pane
		MainFrame.getTabPane5(this.owner).getButtonBar().setFinishEnabled(false);

		String[] names = AppContext.getNames();

		// check valid.
		// When all items are false here, we should be invalid.
		if (firstOption.isSelected() || secondOption.isSelected() || thirdOption.isSelected())
		{
			valid = true;
			if (names == null)
			{
				valid = false;
			}
		}
		else
		{
			valid = false;
		}

		if (AppContext.getDatabase().getMode() != 1)
		{
			this.secondOption.setSelected(false);
			this.secondOption.setEnabled(false);
		}

		// Update the status
		MainFrame.getTabPane6(this.owner).getButtonBar().refreshButtons(SecurityOptionsPage.labels[3]);

	}

	/**
	 * Perform any final validation and confirmation
	 */
	@Override
	public boolean validate(boolean firstTime)
	{
		// Nothing to check
		if (firstTime == false)
			return true;

		// Is the first option selected
		if (firstOption.isSelected())
		{
			// Check whether the path starts with the library filename
			String libraryFilename = MainFrame.getMessages6().getApplicationPath();
			if (FileUtils.joinPath((String) getSettings().get(SecurityOptionsPage.labels[13]), SecurityOptionsPage.labels[16])
					.toLowerCase().startsWith(libraryFilename.toLowerCase()))
			{
				// Display an error
				Dialogs.showError(MainFrame.getFrame(this.owner), null, MainFrame.getMessages7().getString(
						SecurityOptionsPage.labels[10]), MainFrame.getMessages8()
						.getString(SecurityOptionsPage.labels[15]));
				// Return false
				return false;
			}
		}

		// Is the second option selected
		if (secondOption.isSelected())
		{
			// Check whether the path starts with the database filename
			String dbFilename = AppContext.getDatabase().getFileName();
			if (FileUtils.joinPath((String) getSettings().get(SecurityOptionsPage.labels[17]), SecurityOptionsPage.labels[14])
					.toLowerCase().startsWith(dbFilename.toLowerCase()))
			{
				// Display an error
				Dialogs.showError(MainFrame.getFrame(this.owner), null, MainFrame.getMessages9().getString(
						SecurityOptionsPage.labels[8]), MainFrame.getMessages10()
						.getString(SecurityOptionsPage.labels[21]));
				// Return false
				return false;
			}
		}
		if (thirdOption.isSelected())
		{
			AppContext.getDatabase().getFileName();
			// Check whether the path starts with the library path
			if (FileUtils.joinPath((String) getSettings().get(SecurityOptionsPage.labels[17]), SecurityOptionsPage.labels[14])
					.toLowerCase().startsWith(MainFrame.getMessages11().getDataPath().toLowerCase()))
			{
				// Display an error
				Dialogs.showError(MainFrame.getFrame(this.owner), null, MainFrame.getMessages12().getString(
						SecurityOptionsPage.labels[6]), MainFrame.getMessages13()
						.getString(SecurityOptionsPage.labels[21]));
				// Return false
				return false;
			}

		}

		// Save settings
		getSettings()
				.set(SecurityOptionsPage.labels[0], new Boolean(firstOption.isSelected()));
		getSettings().set(SecurityOptionsPage.labels[4], new Boolean(secondOption.isSelected()));
		getSettings().set(SecurityOptionsPage.labels[5], new Boolean(thirdOption.isSelected()));

		// Update the task pane
		MainFrame.getTabPane7(this.owner).getModel().put(SecurityOptionsPage.labels[2],
				SecurityOptionsPage.labels[12]);

		// Return true
		return true;
	}

	/**
	 * Retrieve the help text for this page
	 * 
	 * @return the help text for this page
	 */
	@Override
	public String getHelpText()
	{
		return SecurityOptionsPage.labels[1];
	}

	/**
	 * Respond to an option being checked / unchecked
	 */
	@Override
	public void itemStateChanged(ItemEvent event)
	{
		String[] names = AppContext.getNames();
		if (this.firstOption.isSelected() || this.secondOption.isSelected()
				|| this.thirdOption.isSelected())
		{
			valid = true;
			if (names == null)
			{
				valid = false;
			}
		}
		else
		{
			valid = false;
		}
		// Update the status
		MainFrame.getTabPane8(this.owner).getButtonBar().refreshButtons(SecurityOptionsPage.labels[3]);
	}

	private static final String[] labels;
	static
	{
		String[] data = new String[22];
		int index = 0;
		// The labels are stored as two blocks of length-prefixed encoded chunks
		String block = "";
		int blockLength = "".length();
		char chunkLength = '\b';
		int key = 107;
		boolean lastBlock = false;
		int position = -1;
		while (true)
		{
			position++;
			data[index++] = decode(block.substring(position, position + chunkLength), key);
			position += chunkLength;
			if (position < blockLength)
			{
				chunkLength = block.charAt(position);
				continue;
			}
			if (lastBlock)
			{
				break;
			}
			block = "";
			blockLength = "".length();
			chunkLength = '\u000e';
			key = 121;
			lastBlock = true;
			position = -1;
		}
		labels = data;
	}

	/**
	 * Decode one chunk of the label table
	 */
	private static String decode(String chunk, int key)
	{
		char[] chars = chunk.toCharArray();
		int i = 0;
		do
		{
			int mask;
			switch (i % 7)
			{
			case 0:
				mask = 125;
				break;
			case 1:
				mask = 110;
				break;
			case 2:
				mask = 15;
				break;
			case 3:
				mask = 37;
				break;
			case 4:
				mask = 28;
				break;
			case 5:
				mask = 80;
				break;
			default:
				mask = 114;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}
}
