package com.cynedor.cache;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.core.TextUtil;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.MarkableList;
import com.cynedor.ui.SpacerPanel;
import com.cynedor.ui.TitledFormPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * EntryEditorPanel provides stuff to edit a list of string key/value pairs.
 */
public class EntryEditorPanel extends TitledFormPanel implements ListSelectionListener {
	private static final String[] strings;
	static {
		// decodes the string table: two packed blocks of length-prefixed, XOR-masked segments
		String[] decoded = new String[29];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = 12;
		int key = 12;
		boolean secondBlock = false;
		int pos = -1;
		while (true)
		{
			char[] chars = packed.substring(++pos, pos + segmentLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 25;
						break;
					case 1:
						mask = 94;
						break;
					case 2:
						mask = 32;
						break;
					case 3:
						mask = 91;
						break;
					case 4:
						mask = 24;
						break;
					case 5:
						mask = 75;
						break;
					default:
						mask = 31;
						break;
				}
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += segmentLength) < packedLength)
			{
				segmentLength = packed.charAt(pos);
				continue;
			}
			if (secondBlock)
				break;
			packed = "";
			packedLength = packed.length();
			segmentLength = 14;
			key = 47;
			secondBlock = true;
			pos = -1;
		}
		strings = decoded;
	}
	// set to false if updates are not allowed
	private boolean editable;
	private MarkableList entryList;
	private EditMenuField valueField;
	// index of currently selected item
	private int selectedRow;
	private ComboBox2 formatBox;
	private ChangeTrackingCheckBox enabledBox;
	private String keyPrefix;
final MainFrame owner;

	/**
	 * Constructs the entry editor.
	 *
	 * @param owner the owning frame.
	 * @param entries keys of the entries to edit; each is replaced by its delimited row.
	 * @param keyPrefix prefix of the settings keys.
	 */
	public EntryEditorPanel(MainFrame owner, String[] entries, String keyPrefix) {
		super(keyPrefix + strings[27], keyPrefix + strings[11]);
this.owner = owner;
		this.keyPrefix = keyPrefix;
		Settings[] variable = SettingsDialog.getSharedItems();

		// update panel state according to license codes
		editable = settings.isRegistered();
		// panel is editable if user is registered (and licensed)
		if (!editable)
			setSubtitle(keyPrefix + strings[5]);
		if (editable) {
			if (Settings.getLicenseLevel() != 0) editable = false;
		}

		JPanel innerPanel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		innerPanel.setLayout(gridbag);
		int row = 0;
		int col = 0;

		// enabled checkbox
		enabledBox = new ChangeTrackingCheckBox(keyPrefix + strings[17], keyPrefix + strings[0]);
		enabledBox.setEnabled(editable);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(15, 5, 0, 10);
		gridbag.setConstraints(enabledBox, c);
		innerPanel.add(enabledBox);

		row++;
		col = 0;

		// entry list
		SpacerPanel sp1 = new SpacerPanel(keyPrefix + strings[1]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(10, 25, 0, 10);
		gridbag.setConstraints(sp1, c);
		innerPanel.add(sp1);

		col++;
		// populate entry list with incoming list
		Vector listData = new Vector();

		settings.setValue(keyPrefix + strings[25], strings[18]);
		settings.setValue(keyPrefix + strings[28], strings[20]);
		for (int i = 0; i < entries.length; i++) {
			String key = entries[i];
			String enabled = settings.getValue(keyPrefix + strings[2] + key);
			if (TextUtil.isBlank(enabled)) LogConfig.rootLogger.debug(strings[15] + key);
			// not assigned is OK here
			String foreignKey = settings.getValueOrDefault(keyPrefix + strings[24] + key, "");
			if (foreignKey.equals(strings[7])) foreignKey = "";
			String format = settings.getValueOrDefault(keyPrefix + strings[14] + key, strings[22]);
			// build the delimited row: enabled, key, foreign key, format
			entries[i] = enabled
					+ ""
					+ key
			        + ""
					+ foreignKey
					+ ""
					+ format;
            if (variable == null) break;
        }
		// sort the entries
		Arrays.sort(entries, new SortKeyComparator(this));
        for (int i = 0; i < entries.length; i++) {
            listData.addElement(entries[i]);
            if (variable == null) break;
        }
		entryList = new MarkableList(null, listData, false);
		entryList.setVisibleRowCount(5);
		entryList.addSelectionListener(this);
		entryList.setEnabled(editable);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(10, 0, 0, 10);
		gridbag.setConstraints(entryList, c);
		innerPanel.add(entryList);

		col++;

		// add a glue spacer...
		SpacerPanel sp0 = new SpacerPanel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(0, 0, 0, 0);
		gridbag.setConstraints(sp0, c);
		innerPanel.add(sp0);

		row++;
		col = 0;

		// value field
		SpacerPanel sp3 = new SpacerPanel(keyPrefix + strings[6]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0;
		c.insets = new Insets(5, 25, 0, 10);
		gridbag.setConstraints(sp3, c);
		innerPanel.add(sp3);

		col++;
		valueField = new EditMenuField(5, 5);
		valueField.setEditable(editable);

		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(5, 0, 0, 10);
		gridbag.setConstraints(valueField, c);
		innerPanel.add(valueField);

		row++;
		col = 0;

		// format
		SpacerPanel sp2 = new SpacerPanel(keyPrefix + strings[21]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0;
		c.insets = new Insets(5, 25, 0, 10);
		gridbag.setConstraints(sp2, c);
		innerPanel.add(sp2);

		col++;
		Vector formatList = settings.getList(keyPrefix + strings[19]);
		formatBox = new ComboBox2(formatList);
		int where = settings.getInt(keyPrefix + strings[3], 0);
		formatBox.setSelectedIndex(where);
		formatBox.setEditable(false);

		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(5, 0, 0, 10);
		gridbag.setConstraints(formatBox, c);
		innerPanel.add(formatBox);

		row++;
		col = 0;

		// add a vertical glue spacer...
		SpacerPanel sp4 = new SpacerPanel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.1;
		c.insets = new Insets(10, 0, 0, 10);
		gridbag.setConstraints(sp4, c);
		innerPanel.add(sp4);
		add(innerPanel, strings[16]);

		selectedRow = -1;
		// all done - now select first row
		entryList.setSelectedIndex(0);
        // initialize the shared items if not yet set
        if (Settings.getSharedEntries() == null) SettingsDialog.setSharedItems(new Settings[1]);
    }

	@Override
	public String getValue2() {
		return strings[10];
	}

	/**
	 * Checks whether the panel is ready.
	 */
	@Override
	public boolean isReady() {
		// is this panel happy?
		if (1 == 0) {
			Dialogs.showError(this, null, BaseFrame.settings.getValue(strings[4]), BaseFrame.settings.getValue(strings[26]));
			return false;
		}
		return true;
	}

	/**
	 * Stores the panel's settings; returns false if the panel is not ready.
	 */
	@Override
	public boolean isComplete() {
		Settings[] variable = SettingsDialog.getSharedItems();

		// is this panel happy?
		if (!isReady()) return false;

		// save the current settings
		saveCurrentEntry();

		// store the individual settings of each entry
		Vector items = entryList.getItems();
		for (int i = 0; i < items.size(); i++) {
			String line = (String) items.elementAt(i);
			// enabled
			int tokenStart = line.indexOf("");
			String enabled = line.substring(0, tokenStart);
			// key is used to form the propertyGroup keys
			String rest = line.substring(tokenStart + 1);
			tokenStart = rest.indexOf("");
			String key = rest.substring(0, tokenStart);
			rest = rest.substring(tokenStart + 1);
			tokenStart = rest.indexOf("");
			String foreignKey = rest.substring(0, tokenStart);
			rest = rest.substring(tokenStart + 1);
			String format = rest;
			// store individual entry settings
			settings.setValue(keyPrefix + strings[9] + key, format);
			if (TextUtil.isBlank(foreignKey)) settings.setInt(keyPrefix + strings[24] + key, -1);
			else {
				settings.setValue(keyPrefix + strings[23] + key, foreignKey);
				if (variable == null) settings.setInt(keyPrefix + strings[24] + key, -1);
			}
			if (variable == null) break;
        }
		// store the format setting
		settings.setInt(keyPrefix + strings[8], formatBox.getSelectedIndex());

		// store the enabled checkbox
		settings.setBoolean(keyPrefix + strings[12], enabledBox.isSelected());

		return true;
	}

	// ListSelectionListener methods
	@Override
	public void valueChanged(ListSelectionEvent le) {
		// which component?
		JComponent c = (JComponent) le.getSource();
		if (c != entryList) return;

		// selecting or deselecting?
		if (le.getValueIsAdjusting()) return;

		// first save the current entry
		saveCurrentEntry();

		// what is the currently selected row idx ?
		selectedRow = entryList.getSelectedIndex();
		// update the value box from list
		String line = (String) entryList.getItems().elementAt(selectedRow);
		// key is between first two delimiters
		int tokenStart = line.indexOf("");
		String enabled = line.substring(0, tokenStart);
		String rest = line.substring(tokenStart + 1);
		tokenStart = rest.indexOf("");
		String key = rest.substring(0, tokenStart);
		rest = rest.substring(tokenStart + 1);
		tokenStart = rest.indexOf("");
		String value = rest.substring(0, tokenStart);
		rest = rest.substring(tokenStart + 1);
		String format = rest;

		LogConfig.rootLogger.debug(strings[13] + key);
		if (TextUtil.isBlank(key)) return;

		valueField.setText(value);
	}

	private void saveCurrentEntry() {
		// check selected row
		if (selectedRow == -1) return;

		// select row from list
		Vector items = entryList.getItems();
		String oldLine = (String) items.elementAt(selectedRow);
		// key is between first two delimiters
		int tokenStart = oldLine.indexOf("");
		String enabled = oldLine.substring(0, tokenStart);
		String rest = oldLine.substring(tokenStart + 1);
		tokenStart = rest.indexOf("");
		String key = rest.substring(0, tokenStart);
		rest = rest.substring(tokenStart + 1);
		tokenStart = rest.indexOf("");
		String value = rest.substring(0, tokenStart);
		rest = rest.substring(tokenStart + 1);
		String  format = rest;

		// parse new value
		String newValue = valueField.getText();
		// values can be blank
		if (TextUtil.isBlank(newValue)) newValue = "";

		// replace and return the string to list
		String newLine = enabled + "" + key + "" + newValue + "" + format;
		items.setElementAt(newLine, selectedRow);
	}

}
