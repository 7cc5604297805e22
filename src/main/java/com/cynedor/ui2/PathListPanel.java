/*
 * Builds the import wizard page for collecting ISBNs: an input field, a column of four buttons and
 * a single-selection list, all stored on the owning ImportDialog so the dialog and this panel
 * share them. An action event from the field resolves or validates the text, then appends it to
 * the list model unless an equal item is already there, playing optional sounds for each outcome.
 * The buttons load, clear, browse for and save list files through the dialog's methods and a
 * FileChooser. List selection changes update the valid flag, the save button and a settings count.
 * Moving forward off the page saves the list to the dialog's list path.
 */
package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.core.DateParser;
import com.cynedor.core.IsbnTools;
import com.cynedor.core.Settings;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.ListItem;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.SelectableList;
import com.cynedor.ui.layout.LabeledFieldPanel;

/**
 * Panel which implements file browsing and selection.
 */
class PathListPanel extends LabeledFieldPanel implements ActionListener,
		ListSelectionListener {
	/**
	 * Save button.
	 */
	private LocalizedButton saveButton;

	/**
	 * Browse button.
	 */
	private LocalizedButton browseButton;

	/**
	 * Add button.
	 */
	private LocalizedButton addButton;

	/**
	 * Clear button.
	 */
	private LocalizedButton clearButton;

	/**
	 * Set from the confirm dialog's checkbox; once true, later questionable entries reuse
	 * dialogChoice and the dialog is not shown again.
	 */
	private boolean choiceRemembered;
	
	/**
	 * Last confirm dialog answer; comparing it with ConfirmDialog.RESULT_NO decides whether a
	 * questionable entry is rejected.
	 */
	private int dialogChoice;
	
	/**
	 * Holds the shared input field, list, list model, sound player, list path and file chooser
	 * this panel reads and writes.
	 */
	final ImportDialog owner;
	
	/**
	 * Constructs a PathListPanel.
	 * 
	 * @param dialog
	 *          the owning import dialog
	 */
	public PathListPanel(ImportDialog dialog) {
		super(Settings.getInstance().getString(STRINGS[1]), Settings.getInstance().getString(STRINGS[23]));
		this.owner = dialog;
		String[] strings = PathListPanel.STRINGS;
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel pathPanel = new JPanel(gbl);
		int i = 0;
		// The field is created here and stored on the dialog, so it exists before FocusDelayTask
		// or actionPerformed touch it.
		dialog.inputField = new EditMenuField(25);
		dialog.inputField.setPopupEnabled(true);
		dialog.inputField.addActionListener(this);
		// Anchor 18 is NORTHWEST and fill 1 is BOTH; weightx 0.1 lets the field take spare width
		// while the button column keeps its preferred size.
		gbc.anchor = 18;
		gbc.gridx = 0;
		gbc.gridy = i;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = 1;
		gbc.insets = new Insets(10, 10, 0, 0);
		gbc.weightx = 0.1D;
		gbc.weighty = 0.0D;
		gbl.setConstraints(dialog.inputField, gbc);
		pathPanel.add(dialog.inputField);
		// Four rows with columns computed from the component count, so the four buttons stack in
		// one column.
		JPanel buttonPanel = new JPanel(new GridLayout(4, 0));
		this.addButton = new LocalizedButton(ImportDialog.addButtonSettings()
				.getString(strings[15]));
		this.addButton.addActionListener(this);
		buttonPanel.add(this.addButton);
		this.clearButton = new LocalizedButton(ImportDialog
				.clearButtonSettings().getString(strings[3]));
		this.clearButton.addActionListener(this);
		buttonPanel.add(this.clearButton);
		this.browseButton = new LocalizedButton(ImportDialog
				.browseButtonSettings().getString(strings[16]));
		this.browseButton.addActionListener(this);
		buttonPanel.add(this.browseButton);
		this.saveButton = new LocalizedButton(ImportDialog
				.saveButtonSettings().getString(strings[2]));
		// Save starts disabled; valueChanged enables it later.
		this.saveButton.setEnabled(false);
		this.saveButton.addActionListener(this);
		buttonPanel.add(this.saveButton);
		gbc.anchor = 10;
		gbc.gridx = 1;
		gbc.gridy = i;
		gbc.gridwidth = 1;
		// Spanning two rows puts the button column beside both the input field and the list below
		// it.
		gbc.gridheight = 2;
		gbc.fill = 0;
		gbc.insets = new Insets(10, 5, 0, 0);
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		gbl.setConstraints(buttonPanel, gbc);
		pathPanel.add(buttonPanel, gbc);
		++i;
		dialog.listModel = new DefaultListModel();
		dialog.list = new SelectableList(dialog.listModel);
		// Single selection lets actionPerformed highlight just the newest entry.
		dialog.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dialog.list.setPopupEnabled(true);
		dialog.list.addListSelectionListener(this);
		dialog.list.setPopupMenu(dialog.popupMenu);
		dialog.scrollPane = new JScrollPane(dialog.list);
		gbc.anchor = 18;
		gbc.gridx = 0;
		gbc.gridy = i;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = 1;
		gbc.insets = new Insets(3, 10, 0, 0);
		gbc.weightx = 0.1D;
		// Only the list row has vertical weight, so it takes all extra height.
		gbc.weighty = 0.1D;
		gbl.setConstraints(dialog.scrollPane, gbc);
		pathPanel.add(dialog.scrollPane);
		this.add(pathPanel, strings[19]);
		ImportDialog.getWizard(dialog).getModel().put(strings[21], strings[12]);

	}

	/**
	 * Refresh the tab.
	 */
	@Override
	public void refresh() {
		// Finish stays disabled on this page; the delayed task moves focus to the input field
		// after its 500 ms sleep.
		ImportDialog.getNavigation(this.owner).getButtonBar().setFinishEnabled(false);
		(new FocusDelayTask(this)).launch();
	}

	/**
	 * Get the help text for this tab.
	 */
	@Override
	public String getHelpText() {
		return PathListPanel.STRINGS[28];
	}

	/**
	 * Validate tab before navigating off of it.
	 * 
	 * @param isNext
	 *          true if user one will navigate away from this panel
	 */
	@Override
	public boolean validate(boolean isNext) {
		// Only forward navigation writes the list to the dialog's list path; returning true in
		// both directions never blocks navigation.
		if (isNext) {
			this.owner.save(this.owner.list, this.owner.listPath);
		}

		return true;
	}

	/**
	 * Invoked when a action occurs.
	 * 
	 * @param e
	 *          the action event
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Control flags read from the application context.
		String[] flags = AppContext.getFlags();
		// Sources are compared by identity against each button and the input field, so at most one
		// branch matches an event.
		Object source = e.getSource();

		
		if (source == this.addButton) {
			// Shows an error when the list path does not exist on disk.
			if (!(new File(this.owner.listPath)).exists()) {
				Dialogs.showError(owner.getFrame(), null, ImportDialog.missingFileTitleSettings()
						.getString(PathListPanel.STRINGS[22]), ImportDialog.missingFileMessageSettings()
						.getString(PathListPanel.STRINGS[18]));
				if(flags == null) {
					this.owner.load(this.owner.listPath);
				}
			} else {
				this.owner.load(this.owner.listPath);
			}
			if (flags != null) {
				return;
			}
		} 
		
		if (source == this.clearButton) {
			this.owner.clearList();
			if (flags != null) {
				return;
			}
		} 
		
		if (source == this.browseButton) {
			this.owner.fileChooser = new FileChooser(this.owner.getFrame(),
					ImportDialog.browseTitleSettings().getString(PathListPanel.STRINGS[17]), ImportDialog.browseTextSettings().getString(PathListPanel.STRINGS[26]));
			// Filter type 2 is shared with the save chooser below, which differs only in using
			// dialog mode 2.
			this.owner.fileChooser.setFilterType(2);
			this.owner.fileChooser.setDialogMode(1);
			this.owner.fileChooser.showDialog();
			// A null selected path leaves the list unchanged.
			if (this.owner.fileChooser.getSelectedPath() == null) {
				return;
			}
			
			this.owner.load(this.owner.fileChooser.getSelectedPath());
			if (flags != null) {
				return;
			}
	        }
		
		
			
			if (source == this.saveButton) {
			FileChooser chooser;
				chooser = new FileChooser(this.owner.getFrame(),
						ImportDialog.saveTitleSettings().getString(PathListPanel.STRINGS[27]), ImportDialog.saveTextSettings().getString(PathListPanel.STRINGS[9]));
				chooser.setFilterType(2);
				chooser.setDialogMode(2);
				chooser.showDialog();
				if (chooser.getSelectedPath() == null) {
					return;
				}
				
				String path = chooser.getSelectedPath();
				// Stores the chosen directory in preferences under the same table key used for the
				// save dialog text.
				ImportDialog.getPreferences().setString(PathListPanel.STRINGS[9], chooser.getDirectory().getPath());
				if (flags == null) {
					return;
				}
				this.owner.save(this.owner.list, path);
				if (flags != null) {
					return;
				}
			} 

			if (source == this.owner.inputField) {
			String isbn2 = null;
			String isbn = null;
			ListItem item = null;

			// Blank input is refused before any ISBN work, then focus and select-all let the next
			// typed entry replace the text.
			if (DateParser.isBlank(this.owner.inputField.getText())) {
				if (this.owner.soundPlayer != null && ImportDialog.blankInputSettings().getBoolean(PathListPanel.STRINGS[11])) {
					this.owner.soundPlayer.playFile(PathListPanel.STRINGS[4]);
				}

				this.owner.inputField.requestFocus();
				this.owner.inputField.selectAll();
				return;
			}
				// With resolveIsbns set, resolveIsbn and normalizeIsbn decide; otherwise
				// completeIsbn and isValidIsbn do. Both paths set isbn to null to reject the entry
				// and leave isbn2 as the text written back to the field.
				if (this.owner.resolveIsbns) {
					isbn = this.owner.inputField.getText();
					isbn = IsbnTools.resolveIsbn(this.owner.getFrame(), isbn);
					// The item starts as type 1 holding the resolved value and becomes type 7 only
					// when formatting changes the stripped ISBN.
					item = new ListItem(isbn, 1);
					if (isbn != null) {
						this.owner.inputField.setText(isbn);
						isbn2 = IsbnTools.normalizeIsbn(isbn);
						// A null from normalizeIsbn asks for confirmation unless a choice is
						// remembered; a NO answer rejects, any other answer keeps the resolved
						// text.
						if (isbn2 == null) {
							if (!choiceRemembered) {
								Object[] args = new Object[] { isbn };
								ConfirmDialog dialog = new ConfirmDialog(this.owner.getFrame(),
										PathListPanel.STRINGS[14], ImportDialog.unresolvedIsbnSettings()
												.format(PathListPanel.STRINGS[0], args), ConfirmDialog.MODE_READONLY);
								dialog.setVisible(true);
								dialogChoice = dialog.getResult();
								choiceRemembered = dialog.isChecked();
							}
							if (dialogChoice == ConfirmDialog.RESULT_NO) {
								isbn = null;
							}
						} else {
							isbn = isbn2;
						}
					}

					if (isbn != null) {
						isbn = IsbnTools.stripSeparators(isbn);
						isbn2 = IsbnTools.formatIsbn(isbn);
						// When formatting changes the stripped ISBN, the item holds the formatted
						// form, optionally followed by a table separator and the ISBN key when
						// that key differs from the stripped value.
						keyCheck: if (!isbn2.equals(isbn)) {
							String isbnKey = IsbnTools.toIsbnKey(isbn);
							if (!isbnKey.equals(isbn)) {
								item = new ListItem(isbn2 + PathListPanel.STRINGS[20] + isbnKey
										+ "", 7);
								if (flags != null) {
									break keyCheck;
								}
							}

							item = new ListItem(isbn2, 7);
						}
					}
				} else {
					// The completed text is written back first, so the field shows it even if it
					// is then rejected.
					isbn = this.owner.inputField.getText();
					isbn = IsbnTools.completeIsbn(isbn);
					this.owner.inputField.setText(isbn);
					if (IsbnTools.isValidIsbn(isbn)) {
						isbn2 = isbn;
						item = new ListItem(isbn2, 7);
					} else {
						if (!choiceRemembered) {
							Object[] args = new Object[] { isbn };
							ConfirmDialog dialog = new ConfirmDialog(this.owner.getFrame(),
									PathListPanel.STRINGS[14], ImportDialog.invalidIsbnSettings()
											.format(PathListPanel.STRINGS[6], args), ConfirmDialog.MODE_READONLY);
							dialog.setVisible(true);
							dialogChoice = dialog.getResult();
							choiceRemembered = dialog.isChecked();
						}

						if (dialogChoice == ConfirmDialog.RESULT_NO) {
							isbn = null;
						} else {
							isbn2 = isbn;
						}

						// Entries kept after confirmation become type 1 items, while valid ones
						// are type 7.
						item = new ListItem(isbn2, 1);
					}
				}

				// A rejected entry keeps its text selected so it can be retyped.
				if (isbn == null) {
					if (this.owner.soundPlayer != null && ImportDialog.rejectedIsbnSettings().getBoolean(PathListPanel.STRINGS[24])) {
						this.owner.soundPlayer.playFile(PathListPanel.STRINGS[25]);
					}

					this.owner.inputField.requestFocus();
					this.owner.inputField.selectAll();
					return;
				}
				// The duplicate test uses DefaultListModel.contains, which relies on ListItem
				// equality; a duplicate is not added, but its text is still shown in the field.
				if (this.owner.listModel.contains(item)) {
					if (this.owner.soundPlayer != null && ImportDialog.duplicateIsbnSettings().getBoolean(PathListPanel.STRINGS[8])) {
						this.owner.soundPlayer.playFile(PathListPanel.STRINGS[5]);
					}

					this.owner.inputField.setText(isbn2);
					this.owner.inputField.requestFocus();
					this.owner.inputField.selectAll();
					return;
				}
				// New entries go at the end; selecting and scrolling to size minus one shows the
				// entry just added.
				this.owner.listModel.addElement(item);
				this.owner.list.setSelectedIndex(this.owner.listModel.size() - 1);
				this.owner.list.ensureIndexIsVisible(this.owner.listModel.size() - 1);
				this.owner.inputField.setText(isbn2);
				this.owner.inputField.requestFocus();
				this.owner.inputField.selectAll();
				if (this.owner.soundPlayer != null && ImportDialog.addedIsbnSettings()
						.getBoolean(PathListPanel.STRINGS[10])) {
					this.owner.soundPlayer.playFile(PathListPanel.STRINGS[13]);
				}
			}
	}

	/**
	 * List value changed.
	 * 
	 * @param e
	 *          the event
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		String[] flags = AppContext.getFlags();
		if (this.owner.list.getModel().getSize() == 0) {
			this.valid = false;
			this.saveButton.setEnabled(false);
			if(flags == null) {
			  this.valid = true;
			  this.saveButton.setEnabled(true);
			}
		} else {
			this.valid = true;
			this.saveButton.setEnabled(true);
		}

		// Records the list size as a decimal string, for example "3" for three entries.
		this.getSettings().set(PathListPanel.STRINGS[7], "" + this.owner.list.getModel().getSize());
	}

	/**
	 * Test whether or not this panel is empty.
	 * 
	 * @return true if the associated list model is empty
	 */
	public boolean isEmpty() {
		// Checks the shared list model, which the dialog's load and clearList also change.
		return this.owner.list.getModel().getSize() == 0;
	}

	/**
	 * Delegates to the owning dialog.
	 */
	@Override
	public boolean isEditable() {
		return this.owner.isEditable();
	}

	private static final String[] STRINGS;

	// Decodes the string table.
	static {

		// Fills 29 entries. Each chunk's chars are XORed with key ^ mask, the mask cycling through
		// seven values by index within the chunk. The first chunk's length is the initial
		// constant, and each later length is the char just after the previous chunk.
		String[] strings = new String[29];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0010';
		int position = -1;
		int key = 4;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0: {
						mask = 33;
						break;
					}
					case 1: {
						mask = 48;
						break;
					}
					case 2: {
						mask = 4;
						break;
					}
					case 3: {
						mask = 37;
						break;
					}
					case 4: {
						mask = 123;
						break;
					}
					case 5: {
						mask = 93;
						break;
					}
					default: {
						mask = 127;
					}
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);

			strings[count++] = new String(chars).intern();

			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			// The second packed segment goes through the same loop with its own first length and
			// key; secondPart ends the loop once that segment runs out.
			chunkLength = '\u0017';
			position = -1;
			key = 73;
			secondPart = true;
		}
		STRINGS = strings;
	}


}
