/*
 * Builds a modal form for one item's stored reading records, with a history combo, category,
 * title, start and end dates, and a note. loadRecord fetches the item's records from the
 * MediaCache, lists their labels in the history combo and shows the first one through fillFields.
 * Choosing a history entry swaps currentRecord and refills the fields. OK validates and copies the
 * fields into currentRecord through checkAndSave, then adds or updates it, while delete removes
 * it. currentRecord stays null until loadRecord runs, so loadRecord must be called before the
 * buttons are used.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import com.cynedor.help.HelpManager;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.DatePickerField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.core.LogConfig;
import com.cynedor.core.DateParser;

/**
 * Dialog that lists the records stored for an item and lets the user add, edit or delete one.
 */
public class BookInfoDialog extends com.cynedor.ui.ButtonDialog
	implements ActionListener, ItemListener {
	private JPanel				panel8;
	protected LocalizedLabel	infoLabel;
	protected ComboBox2			historyCombo;
	private ItemComboBox		categoryCombo;
	private EditMenuField		titleField;
	protected DatePickerField	startDateField;
	protected DatePickerField	endDateField;
	private EditMenuField		noteField;
	/**
	 * Item whose records are shown, set by loadRecord and copied into currentRecord on save.
	 */
	private long				recordId;
	/**
	 * Records returned for recordId, in the same order as the first entries of the history combo,
	 * so a combo index is also an index here.
	 */
	private Vector				records;
	/**
	 * Record being edited. It is either one of records or a fresh ReadingRecord for an add.
	 */
	private ReadingRecord		currentRecord;
	private LocalizedButton		deleteButton;
	/**
	 * True when OK must add currentRecord rather than update it.
	 */
	private boolean				newRecord;
	/**
	 * Result of the last addRecord call made by OK.
	 */
	private boolean				saved = false;
	/**
	 * Upper bound on records per item. The add-new history entry is offered only while the count
	 * is below it.
	 */
	protected int				maxRecords;
	protected String			heading;
	
	/** Create the dialog. */
	public BookInfoDialog(AppContext session,String dialogTitle,int maxRecords,String heading) {
		super(session,dialogTitle,true);
		this.maxRecords = maxRecords;
		this.heading = heading;
		// A single constraints object is reused for every cell because
		// GridBagLayout.setConstraints stores a copy. Each block therefore resets every field it
		// relies on.
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		panel8 = new JPanel(layout);
		panel8.setBorder(BorderFactory.createEmptyBorder(10,0,15,0));

		infoLabel = new LocalizedLabel();
		infoLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Fields in column 1 get a nonzero weightx so they take the extra width, while labels in
		// column 0 keep weight 0.
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(10,10,5,10);
		layout.setConstraints(infoLabel,c);
		panel8.add(infoLabel);

		// History choice combo
		LocalizedLabel historyLabel = new LocalizedLabel(STRINGS[4]);

		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(15,10,5,0);
		layout.setConstraints(historyLabel,c);
		panel8.add(historyLabel);

		historyCombo = new ComboBox2(new String[] { ""});
		historyCombo.addItemListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(15,10,5,10);
		layout.setConstraints(historyCombo,c);
		panel8.add(historyCombo);

		// Category
		LocalizedLabel categoryLabel = new LocalizedLabel(STRINGS[18]);
		categoryLabel.setVerticalTextPosition(SwingConstants.TOP);

		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(7,10,5,0);

		layout.setConstraints(categoryLabel,c);
		panel8.add(categoryLabel);
		// The category choices come from the media cache, and the combo starts on the first entry.
		categoryCombo = new ItemComboBox((AppContext) parent,AppContext.getMediaCache().getList(24));
		categoryCombo.setSelectedIndex(0);
		categoryCombo.addItemListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(10,10,5,10);
		layout.setConstraints(categoryCombo,c);
		panel8.add(categoryCombo);

		// Title
		LocalizedLabel titleLabel = new LocalizedLabel(STRINGS[16]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.VERTICAL;
		c.insets = new Insets(0,10,5,0);
		layout.setConstraints(titleLabel,c);
		panel8.add(titleLabel);
		titleField = new EditMenuField(25);
		titleField.setEditMenuEnabled(true);
		// Pressing Enter in the title field reaches actionPerformed, which selects the matching
		// category text.
		titleField.addActionListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 1;
		c.gridy = 3;
		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0,10,5,10);
		layout.setConstraints(titleField,c);
		panel8.add(titleField);
		
		// Start Date
		LocalizedLabel startDateLabel = new LocalizedLabel(STRINGS[12]);

		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(10,10,5,0);
		layout.setConstraints(startDateLabel,c);
		panel8.add(startDateLabel);

		startDateField = new DatePickerField(true);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 1;
		c.gridy = 4;
		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(10,10,5,10); //top padding
		layout.setConstraints(startDateField,c);
		panel8.add(startDateField);

		// End date
		LocalizedLabel endDateLabel = new LocalizedLabel(STRINGS[21]);

		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 5;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(10,10,5,0);
		layout.setConstraints(endDateLabel,c);
		panel8.add(endDateLabel);

		endDateField = new DatePickerField(true);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 1;
		c.gridy = 5;
		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(10,10,5,10); //top padding
		layout.setConstraints(endDateField,c);
		panel8.add(endDateField);

		LocalizedLabel noteLabel = new LocalizedLabel(STRINGS[1]);

		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 6;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.VERTICAL;
		c.insets = new Insets(10,10,5,0);
		layout.setConstraints(noteLabel,c);
		panel8.add(noteLabel);
		noteField = new EditMenuField(25);
		noteField.setEditMenuEnabled(true);
		noteField.addActionListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 1;
		c.gridy = 6;
		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0;
		c.insets = new Insets(10,10,5,10);
		layout.setConstraints(noteField,c);
		panel8.add(noteField);

		getContentPane().add(panel8,STRINGS[20]);

		okButton.setText(settings.getString(STRINGS[17]));
		okButton.addActionListener(this);
		deleteButton = addExtraButton(STRINGS[7]);
		deleteButton.addActionListener(this);
		
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);

		// pack lays out the form first, then the size stored in settings replaces it, falling back
		// to 500 by 400, and the dialog is centred.
		pack();
		Dimension size = new Dimension(500,400);
		Dimension preferredSize = settings.getSize(STRINGS[24],size);
		setCenteredSize(preferredSize);
	}

	public void loadRecord(long newRecordId) {
		LogConfig.rootLogger.debug(STRINGS[8] + newRecordId);
		String[] s = AppContext.getFlags();
		this.recordId = newRecordId;
		MediaCache db = AppContext.getMediaCache();
		String[] history = s;
		// The header shows heading formatted into a localized message.
		infoLabel.setText(settings.format(STRINGS[13],new Object[] { heading }));
		int n = db.getRecordCount(recordId);
		// A nonzero count switches the buttons to edit mode and builds the history list from the
		// stored records.
		if (n != 0) {
			deleteButton.setEnabled(true);
			okButton.setText(settings.getString(STRINGS[19]));
			newRecord = false;
			records = db.getRecords(recordId);
			// Below the limit, one extra slot holds the add-new entry. For example, n = 2 and
			// maxRecords = 5 give three entries: label 0, label 1 and the add-new text. With n = 5
			// and maxRecords = 5 there are just the five labels.
			if (n < maxRecords) {
				history = new String[n + 1];
			}
			else {
				history = new String[n];
			}

			int i = 0;
			while (i < n) {
				history[i] = ((ReadingRecord) records.elementAt(i)).getLabel();
				i++;
				if (s == null) {
					break;
				}
			}

			// After the loop has run over all n records, i equals n, which is the reserved last
			// slot.
			if (n < maxRecords) {
				history[i] = settings.getString(STRINGS[3]);
			}

			currentRecord = (ReadingRecord) records.elementAt(0);
			fillFields();
		}
		else { // new bookmark
			// With no stored records, delete is disabled and a blank record is edited under a
			// single history entry.
			deleteButton.setEnabled(false);
			okButton.setText(settings.getString(STRINGS[6]));
			newRecord = true;
			history = new String[1];
			history[0] = settings.getString(STRINGS[5]);
			currentRecord = new ReadingRecord();
			fillFields();
		}
		// The model is replaced only after currentRecord and the fields are set.
		historyCombo.setModel(new DefaultComboBoxModel<>(history));
	}
	/**
	 * Fills the note with the first non-blank of newNote and newTitle, and clears it when both are
	 * blank.
	 */
	public void setNoteText(String newNote,String newTitle) {
		if (!DateParser.isBlank(newNote)) {
			noteField.setText(newNote);
		}
		else if (!DateParser.isBlank(newTitle)) {
			noteField.setText(newTitle);
		}
		else {
			noteField.setText(null);
		}
	}
	/**
	 * Copies currentRecord into the inputs. Dates missing on the record are replaced by defaults,
	 * and those defaults are written into the inputs but not into the record.
	 */
	public void fillFields() {
		categoryCombo.setSelectedKey(currentRecord.getCategory());
		titleField.setText(currentRecord.getTitle());
		// Default the start date to today
		Date date = currentRecord.getStartDate();
		if (date == null) {
			date = new Date();
		}
		startDateField.setDateValue(date);
		date = currentRecord.getEndDate();
		if (date == null) {
			date = new Date();
			// The end date defaults to today plus a configured number of days. The 24L factor
			// makes the product long: 25 days is 2,160,000,000 ms, which is past the int maximum
			// of 2,147,483,647.
			date = new Date(date.getTime() + settings.getInt(STRINGS[23]) * 24L * 60L * 60L * 1000L);
		}
		endDateField.setDateValue(date);
		noteField.setText(currentRecord.getNote());
	}
	/**
	 * Fill the current record from the input fields, flagging invalid fields.
	 */
	public boolean checkAndSave(com.cynedor.bookmarks.EditableItemComboBox combo,com.cynedor.ui.DatePickerField startField,com.cynedor.ui.DatePickerField endField) {
		// The checks run in order and stop at the first failure, showing an error and focusing
		// that input. currentRecord is left unchanged unless all three pass.
		if (combo.getEditor().getItem().equals("")) {
			Dialogs.showError(this,null,settings.getString(STRINGS[11]),settings.getString(STRINGS[15]));
			combo.requestFocus();
			return false;
		}
		// A date counts only if a value exists and the picker accepts committing its edited text.
		if (startField.getDateValue() == null || !startField.commitIfValid(true)) {
			Dialogs.showError(this,null,settings.getString(STRINGS[10]),settings.getString(STRINGS[0]));
			startField.requestFocus();
			return false;
		}
		if (endField.getDateValue() == null || !endField.commitIfValid(true)) {
			Dialogs.showError(this,null,settings.getString(STRINGS[14]),settings.getString(STRINGS[0]));
			endField.requestFocus();
			return false;
		}
		currentRecord.setRecordId(recordId);
		// The category is stored as the key matching the editor text, not as the text itself.
		currentRecord.setCategory(categoryCombo.getKeyForText(categoryCombo.getTextField().getText()));
		currentRecord.setTitle(titleField.getText());
		currentRecord.setNote(noteField.getText());
		currentRecord.setStartDate(startDateField.getDateValue());
		currentRecord.setEndDate(endDateField.getDateValue());
		return true;
	}
	public void focusInput() {
		String[] s = AppContext.getFlags();
		// A settings flag chooses whether the category editor or the title field receives focus
		// with its text selected.
		boolean focusCombo = settings.getBoolean(STRINGS[22]);
done:
		{
			if (focusCombo) {
				com.cynedor.ui.EditMenuField editor = categoryCombo.getTextField();
				editor.selectAll();
				editor.requestFocus();
				if (s != null) {
					// Leaving the labeled block here stops the title field from taking the focus
					// back.
					break done;
				}
			}
			titleField.selectAll();
			titleField.requestFocus();
		}
	}
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// The position is computed before the superclass shows the dialog.
			new DialogPositioner(this).position();
		}
		super.setVisible(visible);
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		String[] s = AppContext.getFlags();
		Component target = (Component) e.getSource();
		if (target == titleField) {
			categoryCombo.selectText(titleField.getText());
		}
		else if (target == okButton) {
			// On a validation failure the dialog stays open with the faulty input focused.
			if (!checkAndSave(categoryCombo,startDateField,endDateField)) {
				return;
			}
			if (newRecord) {
				// A new record is added, and the result is kept in saved. Existing records are
				// updated in place.
				saved = AppContext.getMediaCache().addRecord(currentRecord,true);
				if (s == null) {
					AppContext.getMediaCache().updateRecord(currentRecord);
				}
			}
			else {
				AppContext.getMediaCache().updateRecord(currentRecord);
			}
			// The current size is stored in settings before the dialog hides.
			settings.putDimension(STRINGS[2],getSize());
			setVisible(false);
			if (s != null) {
				return;
			}
		}
		else if (target == deleteButton) {
			// Deletes whichever record is currently selected in the history combo, then hides the
			// dialog.
			AppContext.getMediaCache().deleteRecord(currentRecord);
			settings.putDimension(STRINGS[24],getSize());
			setVisible(false);
			if (s != null) {
				return;
			}
		}
		else if (target == helpButton) {
			setVisible(false);
			if (s != null) {
				return;
			}
		}
		else if (target == cancelButton) {
			HelpManager.runAltDialogTaskWithText(this,STRINGS[25]);
		}
	}
	@Override
	public void itemStateChanged(ItemEvent e) {
		String[] s = AppContext.getFlags();
		int stateChange = e.getStateChange();
		// A combo fires a DESELECTED event for the old item and a SELECTED event for the new one.
		// Only the latter is handled, so each change is processed once.
		if (stateChange != ItemEvent.SELECTED) {
			return;
		}
		Component target = (Component) e.getSource();
		if (target == historyCombo) {
			int row = historyCombo.getSelectedIndex();
			// An index of -1 means nothing is selected, so there is nothing to load.
			if (row == -1) {
				return;
			}
			Object selected = historyCombo.getSelectedItem();
select:
			{
				// The add-new entry is recognised by its localized text and starts a blank record
				// with delete disabled.
				if (selected.equals(settings.getString(STRINGS[3]))) {
					deleteButton.setEnabled(false);
					okButton.setText(settings.getString(STRINGS[17]));
					newRecord = true;
					currentRecord = new ReadingRecord();
					fillFields();
					if (s != null) {
						break select;
					}
				}
				deleteButton.setEnabled(true);
				okButton.setText(settings.getString(STRINGS[9]));
				newRecord = false;
				// row picks the record directly, because loadRecord placed the labels at the same
				// indices as records.
				currentRecord = (ReadingRecord) records.elementAt(row);
				fillFields();
			}
			// After a switch, focus moves back to the input chosen by settings.
			focusInput();
			if (s != null) {
				return;
			}
		}
		if (target == categoryCombo) {
			if (categoryCombo.getSelectedIndex() == -1) {
				return;
			}
			KeyedItem item = (KeyedItem) categoryCombo.getSelectedItem();
			// Choosing a category copies its key into the title field.
			titleField.setText(item.getKey());
		}
	}

	/**
	 * Localized keys, settings names and message texts used throughout the dialog, built once when
	 * the class loads.
	 */
	private static final String[] STRINGS;

	static
	{
		String[] strings = new String[26];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 17;
		int position = -1;
		int key = 62;
		boolean lastPart = false;
		// Each pass takes one piece of data and changes every char by an XOR with key ^ mask,
		// where mask cycles through seven values by char index. It then interns the result and
		// stores it in the next slot.
		while (true) {
			position++;
			String chunk = data.substring(position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 73;
					break;
				case 1:
					mask = 45;
					break;
				case 2:
					mask = 103;
					break;
				case 3:
					mask = 126;
					break;
				case 4:
					mask = 7;
					break;
				case 5:
					mask = 32;
					break;
				default:
					mask = 29;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				// The char right after a piece gives the length of the next piece.
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			// Continue with the second part of the table
			data = "";
			dataLength = data.length();
			chunkLength = 14;
			position = -1;
			key = 16;
			lastPart = true;
		}
		STRINGS = strings;
	}
}
