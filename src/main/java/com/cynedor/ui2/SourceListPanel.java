package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.cynedor.core.DateParser;
import com.cynedor.core.IsbnTools;
import com.cynedor.core.Settings;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.ListItem;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.SelectableList;
import com.cynedor.ui.layout.LabeledFieldPanel;

// a dialog panel for specifying the source list
class SourceListPanel extends LabeledFieldPanel implements ActionListener, ListSelectionListener {

private static final String[] strings;
static {
	String[] decoded = new String[45];
	int count = 0;
	String data = "";
	int dataLength = data.length();
	char chunkLength = '\u0002';
	int pos = -1;
	int key = 58;
	boolean lastPart = false;
	while (true) {
		pos++;
		char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 105;
				break;
			case 1:
				mask = 18;
				break;
			case 2:
				mask = 66;
				break;
			case 3:
				mask = 126;
				break;
			case 4:
				mask = 104;
				break;
			case 5:
				mask = 95;
				break;
			default:
				mask = 3;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		decoded[count++] = new String(chars).intern();
		if ((pos += chunkLength) < dataLength) {
			chunkLength = data.charAt(pos);
			continue;
		}
		if (lastPart)
			break;
		// switch to the second encoded block
		data = "";
		dataLength = data.length();
		chunkLength = '\f';
		pos = -1;
		key = 89;
		lastPart = true;
	}
	strings = decoded;
}

	private boolean confirmed;
	private int choice;

	protected ChangeTrackingCheckBox rememberBox;
	private LocalizedButton openButton;
	private LocalizedButton recentButton;
	private LocalizedButton browseButton;
	private LocalizedButton removeButton;

	final LibraryDialog owner;

	// constructor
	public SourceListPanel(LibraryDialog owner) {
		super(Settings.getInstance().getString(strings[13]),
				Settings.getInstance().getString(strings[11]));
		this.owner = owner;
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel gridPanel = new JPanel(gridbag);
		gridPanel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
		int y = 0;
		owner.pathField = new EditMenuField(25);
		owner.pathField.setFireOnEnter(true);
		owner.pathField.addActionListener(this);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 0, 3, 0);
		c.weightx = 0.1;
		c.weighty = 0.0;
		gridbag.setConstraints(owner.pathField, c);
		gridPanel.add(owner.pathField);

		JPanel buttonPanel = new JPanel(new GridLayout(4, 0));
		openButton = new LocalizedButton(LibraryDialog.getOpenLabels().getString(strings[27]));
		openButton.addActionListener(this);
		buttonPanel.add(openButton);
		recentButton = new LocalizedButton(LibraryDialog.getRecentLabels()
				.getString(strings[40]));
		recentButton.addActionListener(this);
		buttonPanel.add(recentButton);
		browseButton = new LocalizedButton(LibraryDialog.getBrowseLabels()
				.getString(strings[30]));
		browseButton.addActionListener(this);
		buttonPanel.add(browseButton);
		removeButton = new LocalizedButton(LibraryDialog.getRemoveLabels()
				.getString(strings[6]));
		removeButton.setEnabled(false);
		removeButton.addActionListener(this);
		buttonPanel.add(removeButton);
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 1;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 2;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(0, 5, 3, 0);
		c.weightx = 0.0;
		c.weighty = 0.0;
		gridbag.setConstraints(buttonPanel, c);
		gridPanel.add(buttonPanel, c);

		// create the source list
		y += 1;
		owner.listModel = new DefaultListModel<ListItem>(); // create an empty
																// model
		owner.sourceList = new SelectableList(owner.listModel); // create list
		owner.sourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // select
																				// one
																				// source
		owner.sourceList.setSelectionEnabled(true); // allow selection

		owner.sourceList.addListSelectionListener(this); // listen for list
															// selections

		// add the default sources
		owner.sourceItems = new Vector<ListItem>(10); // there are 10 default
														// sources
		owner.sourceItems.addElement(new ListItem(LibraryDialog.getSourceLabels()
				.getIcon(strings[9]), 0));
		owner.sourceItems.addElement(new ListItem(LibraryDialog.getLocalLabels()
				.getIcon(strings[19]), 1));
		owner.sourceItems.addElement(new ListItem(LibraryDialog.getNetLabels()
				.getIcon(strings[15]), 2));
		owner.sourceItems.addElement(new ListItem(LibraryDialog.getZipLabels()
				.getIcon(strings[43]), 3));
		owner.sourceItems.addElement(new ListItem(LibraryDialog.getDirLabels()
				.getIcon(strings[18]), 4));
		owner.sourceItems.addElement(new ListItem(LibraryDialog.getDiscLabels()
				.getIcon(strings[29]), 5));
		owner.sourceItems.addElement(new ListItem(LibraryDialog.getTextLabels()
				.getIcon(strings[37]), 6));
		owner.sourceItems.addElement(new ListItem(LibraryDialog.getTitleLabels()
				.getIcon(strings[17]), 7));
		owner.sourceItems.addElement(new ListItem(LibraryDialog.getPageLabels()
				.getIcon(strings[33]), 8));
		owner.sourceItems.addElement(new ListItem(LibraryDialog.getHelpLabels()
				.getIcon(strings[38]), 9));
		owner.sourceList.setItems(owner.sourceItems); // set the list items

		owner.listScroll = new JScrollPane(owner.sourceList);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 0, 3, 0);
		c.weightx = 0.1;
		c.weighty = 0.1;
		gridbag.setConstraints(owner.listScroll, c);
		gridPanel.add(owner.listScroll);

		// add the remember-list check-box, if not suppressed;
		if (!LibraryDialog.getPrefs().isSet(strings[24])) {
			y += 1;
			rememberBox = new ChangeTrackingCheckBox(strings[28], strings[44]);
			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridx = 0;
			c.gridy = y;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.fill = GridBagConstraints.NONE;
			c.insets = new Insets(0, 0, 3, 0);
			c.weightx = 0.0;
			c.weighty = 0.0;
			gridbag.setConstraints(rememberBox, c);
			gridPanel.add(rememberBox);
		}

		// lay out dialog
		add(gridPanel, strings[16]);

		// setup tooltips;
		LibraryDialog.helperFor(owner).getModel().put(strings[41], strings[32]);

		// intialize our state
		confirmed = false;
		choice = ConfirmDialog.RESULT_YES;
	}

	@Override
	public void refresh() {
		LibraryDialog.getPanelFor(owner).getButtonBar().setFinishEnabled(false);
		new PageLoader(this).launch();
	}

	// return the help text
	@Override
	public String getHelpText() {
		return strings[8];
	}

	// save our settings to the user interface settings
	@Override
	public boolean validate(boolean checkOnly) {
		String[] flags = ControlFlags.get();
		if (checkOnly)
			owner.addSource(owner.sourceList, owner.path);
		Settings uiSettings = LibraryDialog.getSettings();
		boolean suppressed = uiSettings.isSet(strings[24]);
		if (!suppressed) {
			getSettings().set(strings[12],
					new Boolean(rememberBox.isSelected()));
			if (flags != null)
				return true;
		}
		getSettings().set(strings[5], new Boolean(false));
		return true;
	}

	// listen for editing actions
	@Override
	public void actionPerformed(ActionEvent e) {
		Object object = e.getSource();
		String[] flags = ControlFlags.get();
		if (object == openButton) {
			if (!new File(owner.path).exists()) {
				FileListDialog parentWindow = owner.getParentWindow();
				Dialogs.showError(parentWindow, null,
						LibraryDialog.getErrorLabels().getString(strings[34]),
						LibraryDialog.getWarnLabels().getString(strings[4]));
				if (flags != null)
					owner.addSource(owner.path);
			} else
				owner.addSource(owner.path);
			if (flags != null)
				return;
		}
		if (object == recentButton) {
			owner.showRecent();
			if (flags != null)
				return;
		}
		if (object == browseButton) {
			owner.chooser = new FileChooser(owner.getParentWindow(), LibraryDialog
					.getChooserLabels().getString(strings[22]), LibraryDialog
					.getFilterLabels().getString(strings[23]));
			owner.chooser.setFilterType(2);
			owner.chooser.setDialogMode(1);
			owner.chooser.showDialog();
			if (owner.chooser.getSelectedPath() == null)
				return;
			owner.addSource(owner.chooser.getSelectedPath());
			if (flags != null)
				return;
		}
		if (object == removeButton) {
			FileChooser chooser = new FileChooser(owner.getParentWindow(),
					LibraryDialog.getRemoveChooserLabels().getString(strings[14]),
					LibraryDialog.getFileLabels().getString(strings[3]));
			chooser.setFilterType(2);
			chooser.setDialogMode(2);
			chooser.showDialog();
			if (chooser.getSelectedPath() == null)
				return;
			String selectedPath = chooser.getSelectedPath();
			LibraryDialog.getStore().putString(strings[3],
					chooser.getDirectory().getPath());
			if (flags == null)
				return;
			owner.addSource(owner.sourceList, selectedPath);
			if (flags != null)
				return;
		}
		if (object == owner.pathField) {
			// validate book codes/ISBNs entered in the text field
			String displayText = null;
			// reject blank entries
			if (DateParser.isBlank(owner.pathField.getText())) {
				if (owner.status != null && LibraryDialog.getBlankHintPrefs().isSet(strings[25]))
					owner.status.setMessage(strings[42]); // show tip
				owner.pathField.requestFocus(); // set focus
				owner.pathField.selectAll(); // select
				return;
			}

			/* @formatter:off */
			String text;
			ListItem item;
			resolve: {
				if (owner.isbnMode) {
					// resolve the book code from the text field
					text = IsbnTools.resolveBookCode(owner.getParentWindow(),
							owner.pathField.getText());
					if (text != null) {
						displayText = IsbnTools.groupIsbnDigits(text);
						item = new ListItem(displayText, 8);
					} else {
						text = IsbnTools.resolveIsbn(owner.getParentWindow(),
								owner.pathField.getText());
						item = new ListItem(text, 1);
						if (text != null) {
							// show the resolved text in the text field
							owner.pathField.setText(text);
							String normalized = IsbnTools.normalizeIsbn(text);
							if (normalized == null) {
								// confirm the invalid ISBN
								if (!confirmed) {
									Object args[] = { text };
									ConfirmDialog dialog = new ConfirmDialog(
											owner.getParentWindow(), strings[39],
											LibraryDialog.getFormatter().format(strings[21], args),
											ConfirmDialog.MODE_READONLY);
									dialog.setVisible(true);
									choice = dialog.getResult();
									confirmed = dialog.isChecked();
								}
								if (choice == ConfirmDialog.RESULT_NO)
									text = null;
							} else
								text = normalized;
						}
						if (text != null) {
							text = IsbnTools.stripSeparators(text);
							displayText = IsbnTools.formatIsbn(text);
							// if there are hyphens, list the alternate style
							if (!displayText.equals(text)) {
								String decimal = IsbnTools.toIsbnKey(text);
								if (!decimal.equals(text)) {
									item = new ListItem(displayText + strings[0]
											+ decimal, 7);
									if (flags != null)
										break resolve;
								}
								item = new ListItem(displayText, 7);
							}
						}
					}
				} else {
					text = IsbnTools.completeIsbn(owner.pathField.getText());
					owner.pathField.setText(text);
					if (IsbnTools.isValidIsbn(text)) {
						displayText = text;
						item = new ListItem(displayText, 7);
					} else { // confirm invalid ISBN
						if (!confirmed) {
							Object args[] = { text };
							ConfirmDialog dialog =
									new ConfirmDialog(owner.getParentWindow(),
									strings[39], LibraryDialog.getCodeFormatter().format(strings[36], args),
											ConfirmDialog.MODE_READONLY);
							dialog.setVisible(true);
							choice = dialog.getResult();
							confirmed = dialog.isChecked();
						}
						if (choice == ConfirmDialog.RESULT_NO)
							text = null;
						else
							displayText = text;
						item = new ListItem(displayText, 1);
					}
				}
			}
			if (text == null) {
				if (owner.status != null
						&& LibraryDialog.getInvalidHintPrefs().isSet(strings[26]))
					owner.status.setMessage(strings[31]);
				owner.pathField.requestFocus();
				owner.pathField.selectAll();
				return;
			}
			// Now we check the source list for duplicates
			if (!LibraryDialog.getDuplicatePrefs().isSet(strings[7])
					&& (rememberBox == null || !rememberBox.isSelected())
					&& owner.listModel.contains(item)) {
				if (owner.status != null
						&& LibraryDialog.getDuplicateHintPrefs().isSet(strings[20]))
					owner.status.setMessage(strings[2]);
				owner.pathField.setText(displayText);
				// reselect the text and quit
				owner.pathField.requestFocus();
				owner.pathField.selectAll();
				return;
			}
			// add the source
			owner.listModel.addElement(item); // append the item
			owner.sourceList.setSelectedIndex(owner.listModel.size() - 1);
			// scroll to the last source
			owner.sourceList.ensureIndexIsVisible(owner.listModel.size() - 1);
			owner.pathField.setText(displayText); // show the cleaned ISBN
			owner.pathField.requestFocus(); // restore focus
			owner.pathField.selectAll(); // reselect the text
			if (owner.status != null
					&& LibraryDialog.getAddedHintPrefs().isSet(strings[35]))
				owner.status.setMessage(strings[1]); // show tip
			/* @formatter:on */
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		String[] flags = ControlFlags.get();
		// enable source remove button only if sources exist
		if (owner.sourceList.getModel().getSize() == 0) {
			valid = false;
			removeButton.setEnabled(false);
			if (flags == null) {
				valid = true;
				removeButton.setEnabled(true);
			}
		} else {
			valid = true;
			removeButton.setEnabled(true);
		}
		// save source count
		getSettings().set(strings[10], "" + owner.sourceList.getModel().getSize());
	}

	// return true if the source list is empty, else return false
	public boolean isEmpty() {
		return owner.sourceList.getModel().getSize() == 0;
	}

	@Override
	public boolean isEditable() {
		return owner.isComplete();
	}
} // end of class SourceListPanel
