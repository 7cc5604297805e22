/*
 * Builds a settings page with four checkboxes, a two-way radio choice and an editable list of
 * pages, and writes those choices back to settings when the page is completed. The list holds
 * entries loaded by the parent EntryListPanel. The add, edit and remove buttons act on the
 * selected row, and the selection listener turns those buttons on or off. All labels and keys come
 * from the static table s.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.ListItem;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.RadioButton;
import com.cynedor.ui.ReorderableListPanel;
import com.cynedor.ui.TitledPanel;

public class ListSettingsPanel extends EntryListPanel implements ActionListener, ListSelectionListener {
	private ChangeTrackingCheckBox enabledBox;
	private ChangeTrackingCheckBox shownBox;
	private ChangeTrackingCheckBox wrapBox;
	private ChangeTrackingCheckBox smoothBox;
	/**
	 * The two radio buttons share one ButtonGroup, so selecting one clears the other. Only
	 * enabledOption's state is saved.
	 */
	private RadioButton enabledOption;
	private RadioButton disabledOption;
	private ReorderableListPanel pageList;
	protected LocalizedButton addButton;
	protected LocalizedButton editButton;
	protected LocalizedButton removeButton;

	public ListSettingsPanel() {
		super(s[33], s[4]);
		// Entries must be loaded before the list panel below is built from them.
		loadEntries();
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		panel.setLayout(layout);
		String[] flags = AppContext.getFlags();
		TitledPanel checkPanel = new TitledPanel(new GridLayout(2, 2),
				s[9]);
		enabledBox = new ChangeTrackingCheckBox(s[15], s[25]);
		checkPanel.add(enabledBox);
		shownBox = new ChangeTrackingCheckBox(s[6], s[32]);
		checkPanel.add(shownBox);
		wrapBox = new ChangeTrackingCheckBox(s[14], s[24]);
		checkPanel.add(wrapBox);
		smoothBox = new ChangeTrackingCheckBox(s[10], s[1]);
		checkPanel.add(smoothBox);
		TitledPanel radioPanel = new TitledPanel(new FlowLayout(
				FlowLayout.LEFT), s[19]);
		ButtonGroup group = new ButtonGroup();
		// Both initial states read settings booleans that default to true, so with no stored
		// values the enabled option starts selected and the disabled one does not.
		enabledOption = new RadioButton(s[22], settings.getBoolean(
				s[13], true));
		group.add(enabledOption);
		radioPanel.add(enabledOption);
		disabledOption = new RadioButton(s[5],
				!settings.getBoolean(s[11], true));
		group.add(disabledOption);
		radioPanel.add(disabledOption);
		TitledPanel listPanel = new TitledPanel(new BorderLayout(),
				s[20]);
		pageList = new ReorderableListPanel(
				"", entries);
		pageList.setBorder(BorderFactory
				.createEmptyBorder());
		pageList.setClickEnabled(false);
		// 4 is the same threshold valueChanged uses: rows below it can never be edited or removed
		// through the buttons.
		pageList.setMinIndex(4);
		pageList.addSelectionListener(this);
		// Offers four choice items with ids 1 to 4, each labelled with display text looked up from
		// settings.
		Vector choices = new Vector(4);
		choices.addElement(new ListItem(settings.getDisplayText(
				s[35]), 1));
		choices.addElement(new ListItem(settings.getDisplayText(
				s[27]), 2));
		choices.addElement(new ListItem(settings.getDisplayText(
				s[2]), 3));
		choices.addElement(new ListItem(settings.getDisplayText(
				s[21]), 4));
		pageList.setChoiceItems(choices);
		pageList.setAltChoiceItems((Vector) null);
		int count = entries.size();
		for (int index = 0; index < count; index++) {
			// Each row is renamed to the number that the inherited getNumber gives for its
			// position.
			pageList.renameItem(index, getNumber(index));
			if (flags == null)
				break;
		}

		listPanel.add(pageList, s[26]);
		JPanel buttonPanel = new JPanel(new FlowLayout(
				FlowLayout.LEFT));
		addButton = new LocalizedButton(
				settings.getText(s[34]));
		addButton.addActionListener(this);
		buttonPanel.add(addButton);
		editButton = new LocalizedButton(
				settings.getText(s[8]));
		// Edit and remove start disabled until a selection enables them.
		editButton.setEnabled(false);
		editButton.addActionListener(this);
		buttonPanel.add(editButton);
		removeButton = new LocalizedButton(
				settings.getText(s[16]));
		removeButton.setEnabled(false);
		removeButton.addActionListener(this);
		buttonPanel.add(removeButton);
		listPanel.add(buttonPanel, s[18]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1D;
		constraints.weighty = 0.0D;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(checkPanel, constraints);
		panel.add(checkPanel);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1D;
		constraints.weighty = 0.0D;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(radioPanel, constraints);
		panel.add(radioPanel);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 0.1D;
		constraints.weighty = 0.0D;
		constraints.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(listPanel, constraints);
		panel.add(listPanel);
		LocalizedLabel label = new LocalizedLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0D;
		constraints.weighty = 0.1D;
		constraints.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(label, constraints);
		panel.add(label);
		add(panel, s[30]);
		// The first row is selected last, after all three buttons exist, because the registered
		// valueChanged listener enables or disables them.
		pageList.setSelectedIndex(0);
	}

	@Override
	public String getValue2() {
		return s[17];
	}

	@Override
	public boolean isComplete() {
		if (!isReady())
			return false;
		// The five booleans are written only once isReady passes.
		settings.setBoolean(s[36], enabledBox.isSelected());
		settings.setBoolean(s[28], shownBox.isSelected());
		settings.setBoolean(s[12], wrapBox.isSelected());
		settings.setBoolean(s[23], smoothBox.isSelected());
		settings.setBoolean(s[11], enabledOption.isSelected());
		// The parent's isComplete runs for its side effects; its return value is ignored, and this
		// method returns true anyway.
		super.isComplete();
		// The integer setting is reset to 0 every time the page completes.
		settings.setInt(s[31], 0);
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String[] flags = AppContext.getFlags();
		Component source = (Component) event.getSource();
		// A null result from the prompt (the dialog was cancelled) leaves the list unchanged.
		// Otherwise the new page is inserted at the selected index.
		if (source == addButton) {
			String newPage = Dialogs.promptInput(this,
					settings.getText(s[0]), settings
							.getText(s[29]));
			if (newPage != null)
				pageList.insertItem(pageList
						.getSelectedIndex(), newPage);
			if (flags != null)
				return;
		}
		// Edit renames the selected row with the text entered; a null result changes nothing.
		if (source == editButton) {
			String page = Dialogs.promptInput(this,
					settings.getText(s[7]), settings
							.getText(s[3]));
			if (page != null)
				pageList.renameItem(pageList
						.getSelectedIndex(), page);
			if (flags != null)
				return;
		}
		// Only one source can match each event, so the later button checks never fire for an
		// earlier button.
		if (source == removeButton)
			pageList.removeItem(pageList.getSelectedIndex());
	}

	@Override
	public void valueChanged(ListSelectionEvent event) {
		JComponent source = (JComponent) event.getSource();
		// When the flags are non-null, each matched case returns at once. With no selection (-1)
		// all three buttons are disabled, rows 0 to 3 allow only add, and any later row enables
		// all three.
		String[] flags = AppContext.getFlags();
		if (source == pageList) {
			if (event.getValueIsAdjusting())
				return;
			if (pageList.getItemCount() < 0) {
				addButton.setEnabled(false);
				editButton.setEnabled(false);
				removeButton.setEnabled(false);
				if (flags != null)
					return;
			}
			if (pageList.getSelectedIndex() == -1) {
				addButton.setEnabled(false);
				editButton.setEnabled(false);
				removeButton.setEnabled(false);
				if (flags != null)
					return;
			}
			if (pageList.getSelectedIndex() < 4) {
				addButton.setEnabled(true);
				editButton.setEnabled(false);
				removeButton.setEnabled(false);
				if (flags != null)
					return;
			}
			addButton.setEnabled(true);
			editButton.setEnabled(true);
			removeButton.setEnabled(true);
		}
	}

	private static final String[] s;

	static {
		// Decodes the string table: each chunk is XOR-decoded, and every
		// following chunk is prefixed by its length character.
		String[] decoded = new String[37];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 18;
		int pos = -1;
		int seed = 76;
		boolean lastPart = false;
		while (true) {
			pos++;
			// As in the other decoder, pos first moves onto the chunk start, past a length
			// character or from -1 to 0.
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 116;
					break;
				case 1:
					key = 86;
					break;
				case 2:
					key = 84;
					break;
				case 3:
					key = 78;
					break;
				case 4:
					key = 78;
					break;
				case 5:
					key = 3;
					break;
				default:
					key = 109;
					break;
				}
				// The mask is seed XOR a key cycling every seven indices. The first part uses seed
				// 76 and the second uses seed 91.
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// After the first part runs out, the loop decodes one more part whose first chunk is
			// 12 characters long, then stops.
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
			} else if (!lastPart) {
				data = "";
				dataLength = "".length();
				chunkLength = 12;
				pos = -1;
				seed = 91;
				lastPart = true;
			} else {
				break;
			}
		}
		s = decoded;
	}
}
