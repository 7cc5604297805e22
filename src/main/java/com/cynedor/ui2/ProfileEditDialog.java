/*
 * Builds a settings form in which the user edits a list of format entries plus a few options, and
 * writes the result back to the shared settings. The constructor reads each key's label,
 * description and value into one combined string per list row. It also lays the widgets out on a
 * grid and fills them from the settings. Selecting a row copies its description into the text
 * field. commitSelection writes the field back into the previously selected row, so selectedIndex
 * must name that row or be -1. isComplete commits the current row, splits every row again and
 * stores the parts and the option values under settings keys.
 */
package com.cynedor.ui2;

import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Profiles;
import com.cynedor.core.Settings;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.MarkableList;
import com.cynedor.ui.TitledFormPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel for editing the format entries and related settings<br>
 *
 */
public class ProfileEditDialog extends TitledFormPanel implements ItemListener, ListSelectionListener {

	public ProfileEditDialog() {

		super(labels[14], labels[9]);
		String[] availableFormats = AppContext.getAvailableFormats();

		// Tell the user if the settings can't be written
		 {
			// Starts from whether the settings can be written; the run count check below narrows
			// it further, and every input widget is enabled only when the final value is true.
			editable = settings.isWritable();

			if (!editable) {
				setSubtitle(labels[30]);
			}
		}

		// If we've run before, the format configuration is frozen
		editable = editable && (Settings.getRunCount() == 0);

		// Layout the panel
		JPanel formPanel = new JPanel();
		 {

			// Rows are, top to bottom: formats list, description, format combo, enabled box,
			// profile combo and note. A spacer ends the first row with REMAINDER width and
			// horizontal weight. A last spacer takes the vertical weight, so extra room gathers
			// below the form.
			GridBagLayout gb = new GridBagLayout();
			GridBagConstraints c = new GridBagConstraints();

			formPanel.setLayout(gb);

			int row = 0;
			int col = 0;

			LocalizedLabel formatsLabel = new LocalizedLabel(labels[17]);

			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridx = col;
			c.gridy = row;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.VERTICAL;
			c.weightx = 0;
			c.weighty = 0;
			c.insets = new Insets(10, 0, 0, 10);
			gb.setConstraints(formatsLabel, c);
			formPanel.add(formatsLabel);
			col++;

			// Each list entry holds label, key, description and value
			Vector entries = new Vector();
			// Category 3 takes its keys from VideoObject and any other category from BookObject;
			// each array slot is overwritten with that key's combined entry.
			String[] formatKeys = AppContext.getCategory() == 3 ? com.cynedor.episode.VideoObject.getDefinition() : com.cynedor.chapter.BookObject.getDefinition();
			settings.setValue(labels[28], labels[7]);
			settings.setValue(labels[26], labels[20]);
			for (int i = 0; i < formatKeys.length; i++) {
				String key = formatKeys[i];
				String label = settings.getValue(labels[10] + key);
				// A missing label is only logged; the entry is still built.
				if (DateParser.isBlank(label)) {
					LogConfig.rootLogger.debug(labels[24] + key);
				}
				String description = settings.getValueOrDefault(labels[6] + key, "");
				// A description equal to this marker string is treated as having none.
				if (description.equals(labels[16])) {
					description = "";
				}
				String value = settings.getValueOrDefault(labels[1] + key, labels[8]);
				formatKeys[i] = label + "" + key + "" + description + "" + value;

				// When getAvailableFormats returns null, the loop stops after the first key, and
				// the copy loop below likewise adds just the first sorted element.
				if (availableFormats == null)
					break;
			}
			// Sorting works on the combined strings, not the bare keys, so the comparator sees the
			// label part first.
			Arrays.sort(formatKeys, new KeyComparator(this));
			for (int i = 0; i < formatKeys.length; i++) {
				entries.addElement(formatKeys[i]);

				if (availableFormats == null)
					break;
			}

			entryList = new MarkableList(null, entries, false);
			entryList.setRowCount(5);
			entryList.addSelectionListener(this);
			entryList.setEnabled(editable);

			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridx = col;
			c.gridy = row;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			c.weighty = 0;
			c.insets = new Insets(10, 0, 0, 10);
			gb.setConstraints(entryList, c);
			formPanel.add(entryList);
			col++;

			LocalizedLabel spacer = new LocalizedLabel();
			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridx = col;
			c.gridy = row;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.gridheight = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 0.1;
			c.gridheight = 1;
			c.weighty = 0;
			c.insets = new Insets(0, 0, 0, 0);
			gb.setConstraints(spacer, c);
			formPanel.add(spacer);

			row++;

			col = 0;
			LocalizedLabel descLabel = new LocalizedLabel(labels[13]);

			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridx = col;
			c.gridy = row;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.VERTICAL;
			c.weightx = 0;
			c.weighty = 0;
			c.insets = new Insets(5, 0, 0, 10);
			gb.setConstraints(descLabel, c);
			formPanel.add(descLabel);
			col++;

			descriptionField = new EditMenuField(5, 5);
			descriptionField.setEditable(editable);
			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridx = col;
			c.gridy = row;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			c.weighty = 0;
			c.insets = new Insets(5, 0, 0, 10);
			gb.setConstraints(descriptionField, c);
			formPanel.add(descriptionField);

			row++;

			col = 0;
			LocalizedLabel vLabel = new LocalizedLabel(labels[19]);

			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridx = col;
			c.gridy = row;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.VERTICAL;
			c.weightx = 0;
			c.weighty = 0;
			c.insets = new Insets(5, 0, 0, 10);
			gb.setConstraints(vLabel, c);
			formPanel.add(vLabel);
			col++;

			// The format choices come from a settings list, and the initial choice is an index
			// read from the settings.
			Vector combolist = this.settings.getList(labels[3]);

			formatCombo = new ComboBox2(combolist);
			int selectedIndex = this.settings.getInt(labels[22]);
			formatCombo.setSelectedIndex(selectedIndex);
			formatCombo.setEditable(false);

			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridx = col;
			c.gridy = row;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			c.weighty = 0;
			c.insets = new Insets(5, 0, 0, 10);
			gb.setConstraints(formatCombo, c);
			formPanel.add(formatCombo);

			row++;
			col = 0;

			// This form listens to the box so the note field follows its state; see
			// itemStateChanged.
			enabledBox = new ChangeTrackingCheckBox(labels[0], labels[23]);
			enabledBox.addItemListener(this);
			enabledBox.setEnabled(editable);

			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridx = col;
			c.gridy = row;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			c.weighty = 0;
			c.insets = new Insets(15, 0, 0, 10);
			gb.setConstraints(enabledBox, c);
			formPanel.add(enabledBox);

			row++;
			col = 0;

			LocalizedLabel profileLabel = new LocalizedLabel(labels[29]);

			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridx = col;
			c.gridy = row;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.VERTICAL;
			c.weightx = 0;
			c.weighty = 0;
			c.insets = new Insets(5, 0, 0, 10);
			gb.setConstraints(profileLabel, c);
			formPanel.add(profileLabel);
			col++;

			profileCombo = new ComboBox2();
			profileCombo.setEditable(false);

			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridx = col;
			c.gridy = row;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			c.weighty = 0;
			c.insets = new Insets(5, 0, 0, 10);
			gb.setConstraints(profileCombo, c);
			formPanel.add(profileCombo);

			row++;
			col = 0;

			LocalizedLabel noteLabel = new LocalizedLabel(labels[25]);

			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridx = col;
			c.gridy = row;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.VERTICAL;
			c.weightx = 0;
			c.weighty = 0;
			c.insets = new Insets(5, 0, 0, 10);
			gb.setConstraints(noteLabel, c);
			formPanel.add(noteLabel);
			col++;

			noteField = new EditMenuField(5, 5);
			// Falls back to an empty note when nothing is stored.
			noteField.setText(this.settings.getValueOrDefault(labels[27], ""));
			noteField.setEditable(editable);

			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridx = col;
			c.gridy = row;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			c.weighty = 0;
			c.insets = new Insets(5, 0, 0, 10);
			gb.setConstraints(noteField, c);
			formPanel.add(noteField);

			row++;
			col = 0;

			LocalizedLabel spacer2 = new LocalizedLabel();
			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridx = col;
			c.gridy = row;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.gridheight = 1;
			c.fill = GridBagConstraints.VERTICAL;
			c.weightx = 0;
			c.weighty = 0.1;
			c.insets = new Insets(0, 0, 0, 0);
			gb.setConstraints(spacer2, c);
			formPanel.add(spacer2);
		}
		this.add(formPanel, labels[15]);

		// With no row marked as selected, the commit done while row 0 is selected finds nothing to
		// store. The empty description field is therefore not written into row 0 before the field
		// is filled from it.
		selectedIndex = -1;
		entryList.setSelectedIndex(0);
		// Matches itemStateChanged: the note can only be typed while the box is checked.
		if (!this.enabledBox.isSelected()) {
			this.noteField.setEnabled(false);
		}

		// Read the list of existing profiles
			final String[] profileList = Profiles.localAddresses();
			// The profile combo keeps its empty model when no local addresses are returned.
			if (!DateParser.isNullOrEmpty(profileList)) {
				profileCombo.setModel(new DefaultComboBoxModel<String>(profileList));
				profileCombo.setSelectedIndex(0);
			}

	}

	@Override
	public String getValue2() {

		// Returns a fixed string from the label table.
		return labels[2];
	}

	/**
	 * Stores the edited entries and options in the settings.
	 * 
	 * @return false if the panel is not ready
	 */
	@Override
	public boolean isComplete() {
		String[] availableFormats = AppContext.getAvailableFormats();
		// Nothing is written while the form is not ready.
		if (!isReady()) {
			return false;
		}
		// Pulls the text still in the description field into the selected row before the rows are
		// read.
		commitSelection();

		Vector vList = entryList.getItems();

		for (int i = 0; i < vList.size(); i++) {
			// Each list entry holds label, key, description and value
			final String listItem = (String) vList.elementAt(i);

			// The first part is skipped; the second is used as the settings key suffix, the third
			// as description and the fourth as value.
			int separator = listItem.indexOf("");
			listItem.substring(0, separator);
			String values = listItem.substring(separator + 1);
			separator = values.indexOf("");
			String keyDesc = values.substring(0, separator);
			values = values.substring(separator + 1);
			separator = values.indexOf("");
			String description = values.substring(0, separator);
			final String propValue = values.substring(separator + 1);

			settings.setValue(labels[5] + keyDesc, propValue);
			// A non-blank description is stored under one prefix. A blank one instead sets the
			// integer -1 under the prefix the constructor reads descriptions from.
			if ( !(DateParser.isBlank(description)) ) {
				settings.setValue(labels[11] + keyDesc, description);
			} else {
				settings.setInt(labels[6] + keyDesc, -1);
			}

			if (availableFormats == null) 
				break;
			
		}

		settings.setInt(labels[21], formatCombo.getSelectedIndex());

		settings.setBoolean(labels[4], this.enabledBox.isSelected());
		// A blank note is not written, so whatever note was stored before stays in the settings.
		if ( !(DateParser.isBlank(noteField.getText())) ) {
			settings.setValue(labels[18], this.noteField.getText());
		}
		return true;
	}

	/**
	 * Fires when the user selects a different list entry
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Only events from the entry list are handled, and only once the selection has settled.
		JComponent source = (JComponent) e.getSource();
		if (source != entryList)

			return;
		if (e.getValueIsAdjusting())

			return;
		// Stores the field's text into the row that was selected before this change, and only then
		// moves selectedIndex to the new row.
		commitSelection();

		selectedIndex = entryList.getSelectedIndex();
		String listItem = (String) entryList.getItems().elementAt(selectedIndex);

		int separator = listItem.indexOf("");
		listItem.substring(0, separator);
		String values = listItem.substring(separator + 1);
		separator = values.indexOf("");
		String keyDesc = values.substring(0, separator);
		values = values.substring(separator + 1);
		separator = values.indexOf("");
		String description = values.substring(0, separator);
		values.substring(separator + 1);

		 {
			LogConfig.rootLogger.debug(labels[12] + keyDesc);
		}

		// When the key part is blank the description field keeps its previous text.
		if (DateParser.isBlank(keyDesc))
			return;
		descriptionField.setText(description);
	}

	/**
	 * Fires when the user changes enabled status
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		String[] availableFormats = AppContext.getAvailableFormats();
		Component source = (Component) e.getSource();
		if (source == enabledBox) {
			// Checking the box enables the note field. When getAvailableFormats returns null,
			// control falls through, and the field is disabled again even though the box is
			// checked.
			if (enabledBox.isSelected()) {
				noteField.setEnabled(true);
				if (availableFormats != null) 
					return;
			}
			noteField.setEnabled(false);
		}
	}

	/** Drops the edit of the selected entry: it is not stored. */
	public void clear() {
		// With -1 the next commitSelection returns at once, so the field's text never reaches the
		// list.
		selectedIndex = -1;
	}

	/** Goes back to the values the settings keep: a new page reads them as this one did when it was made. */
	public void revert() {
		// The fresh instance rereads the settings exactly as the constructor did, and its widget
		// values are copied over this form's widgets.
		ProfileEditDialog saved = new ProfileEditDialog();
		// Clears the pending row first, so nothing from the old field is committed while the items
		// are replaced.
		clear();
		entryList.setItems(saved.entryList.getItems());
		formatCombo.setSelectedIndex(saved.formatCombo.getSelectedIndex());
		enabledBox.setSelected(saved.enabledBox.isSelected());
		noteField.setText(saved.noteField.getText());
		descriptionField.setText(saved.descriptionField.getText());
		selectedIndex = saved.selectedIndex;
	}

	/** Stores the entries and options in the settings. */
	public void apply() {
		// The true/false result is ignored, so nothing is stored when the form is not ready.
		isComplete();
	}

	/**
	 * Updates the selected entry with any changes to the description
	 */
	private void commitSelection() {
		// -1 means no row is open for editing.
		if (selectedIndex == -1)

			return;
		Vector vList = entryList.getItems();

		String listItem = (String) vList.elementAt(selectedIndex);

		// The row is split into four parts; the first two are kept as they are.
		int separator = listItem.indexOf("");
		String key = listItem.substring(0, separator);

		String remainder = listItem.substring(separator + 1);
		separator = remainder.indexOf("");
		String desc = remainder.substring(0, separator);
		remainder = remainder.substring(separator + 1);
		separator = remainder.indexOf("");
		remainder.substring(0, separator);
		String formatProperty = remainder.substring(separator + 1);

		// For the description we just overwrite it with the new one, unless it
		// is blank, in which case it is cleared
		String newDesc = descriptionField.getText();
		if (DateParser.isBlank(newDesc))
			newDesc = "";

			// Rebuilds the row with the third part replaced by the field text and the fourth kept,
			// writing it back into the list's own vector at the same index.
			listItem = key + "" + desc + "" + newDesc + "" + formatProperty;
			vList.setElementAt(listItem, selectedIndex);
	}

	/**
	 * True only when the settings are writable and the program has not run before.
	 */
	private boolean editable;

	private MarkableList entryList;

	private EditMenuField descriptionField;

	/**
	 * Index of the row whose description is shown in the field, or -1 when none is.
	 */
	private int selectedIndex;

	private ComboBox2 formatCombo;

	private ChangeTrackingCheckBox enabledBox;

	private ComboBox2 profileCombo;

	private EditMenuField noteField;


	/**
	 * Filled once by the static block below and indexed throughout the class.
	 */
	private static final String[] labels;

	static {
		String[] strings = new String[31];
		// The first call fills from slot 0, and the second continues at the index the first
		// returns; the table has room for 31 strings.
		int count = unpack("", 98, strings, 0);
		unpack("", 50, strings, count);
		labels = strings;
	}

	/**
	 * Splits a packed literal into its parts and decodes each of them. The
	 * first part is 16 characters long; every later part is preceded by a
	 * character holding its length.
	 * 
	 * @return the index after the last stored part
	 */
	private static int unpack(String packed, int key, String[] target, int index) {
		// Each length is read as the numeric value of a single char. A part may therefore be up to
		// 65535 characters long.
		int length = packed.length();
		int chunkLength = 16;
		int pos = 0;
		while (true) {
			// Every part is run through decode with the same key before being stored.
			target[index++] = decode(packed.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if (pos >= length)
				return index;
			chunkLength = packed.charAt(pos);
			pos++;
		}
	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(String encoded, int key) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 36;
				break;
			case 1:
				mask = 23;
				break;
			case 2:
				mask = 98;
				break;
			case 3:
				mask = 27;
				break;
			case 4:
				mask = 80;
				break;
			case 5:
				mask = 72;
				break;
			default:
				mask = 58;
				break;
			}
			// Each char is XORed with the key XORed with a mask picked by position modulo 7; since
			// XOR undoes itself, the same key and masks turn the text back. For example, position
			// 8 uses the mask of case 1.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}

}
