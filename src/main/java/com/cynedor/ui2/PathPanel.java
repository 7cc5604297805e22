package com.cynedor.ui2;

import com.cynedor.core.DateParser;
import com.cynedor.core.IsbnTools;
import com.cynedor.core.Settings;
import com.cynedor.sound.SoundPlayer;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.ListItem;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.SelectableList;
import com.cynedor.ui.layout.LabeledFieldPanel;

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

/**
 * Book/ISBN tab.<p>
*/
class PathPanel extends LabeledFieldPanel implements ActionListener, ListSelectionListener {
/** buttons */
	private LocalizedButton openButton, resetButton;
	private LocalizedButton browseButton, selectButton;
	
	/** multiple instances mode */
	protected ChangeTrackingCheckBox checkBox;
	
	/** feedback player */
	private SoundPlayer feedback;
	
	/** command answer */
	private boolean answered;
	private int choice;
	
	/** owner */
	final AppFrame owner;
	
	// strings
	private static final String strings[];
	
	// decode the string table
	static {
		String[] decoded = new String[32];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0011';
		int position = -1;
		int seed = 120;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 40;
						break;
					case 1:
						key = 27;
						break;
					case 2:
						key = 105;
						break;
					case 3:
						key = 20;
						break;
					case 4:
						key = 15;
						break;
					case 5:
						key = 2;
						break;
					default:
						key = 121;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			
			// the next part's length precedes it
			position += partLength;
			if (position < dataLength) {
				partLength = data.charAt(position);
			} else if (!lastBlock) {
				data = "";
				dataLength = "".length();
				partLength = '\u0010';
				position = -1;
				seed = 108;
				lastBlock = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}
	
	/** 
	 * Creates an isbn/book tab for the current application window.
	 *
	 * @param frame owning frame
	 */
	public PathPanel(AppFrame frame) {
		super(Settings.getInstance().getString(strings[2]), 
			Settings.getInstance().getString(strings[7]));
		this.owner = frame;
		
		// create the components
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel panel = new JPanel(layout);
		
		int row = 0;
		
		// create the filename field
		frame.pathField = new EditMenuField(25);
		frame.pathField.setFireOnEnter(true);
		frame.pathField.addActionListener(this);
		
		// initialize boring constraints
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		layout.setConstraints(frame.pathField, constraints);
		panel.add(frame.pathField);
	
		// create the buttons column
		JPanel buttonPanel = new JPanel(new GridLayout(4, 0));
		openButton = new LocalizedButton(Settings.getInstance().getString(strings[20]));
		openButton.addActionListener(this);
		buttonPanel.add(openButton);
		resetButton = new LocalizedButton(Settings.getInstance().getString(strings[14]));
		resetButton.addActionListener(this);
		buttonPanel.add(resetButton);
		browseButton = new LocalizedButton(Settings.getInstance().getString(strings[11]));
		browseButton.addActionListener(this);
		buttonPanel.add(browseButton);
		selectButton = new LocalizedButton(Settings.getInstance().getString(strings[9]));
		selectButton.setEnabled(false);  // initially disabled
		selectButton.addActionListener(this);
		buttonPanel.add(selectButton);

		// redo constraints
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.gridx = 1;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 2;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 5, 0, 0);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(buttonPanel, constraints);
		panel.add(buttonPanel, constraints);
		++row;
		
		// create the path list component
		frame.pathModel = new DefaultListModel<ListItem>();
		frame.pathList = new SelectableList<ListItem>(frame.pathModel);
		frame.pathList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		frame.pathList.setSelectionEnabled(true);
		frame.pathList.addListSelectionListener(this);  // enable/disable select button
		frame.pathList.setCellRenderer(frame.cellRenderer);
		frame.listScroll = new JScrollPane(frame.pathList);
		
		// redo constraints
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(5, 0, 0, 0);
		constraints.weightx = 0.1;
		constraints.weighty = 0.1;
		layout.setConstraints(frame.listScroll, constraints);
		panel.add(frame.listScroll);
		++row;
		
		// create the multiple books per file checkBox
		checkBox = new ChangeTrackingCheckBox(strings[27],
			strings[13]);
			
		// reinitialize constraints
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(checkBox, constraints);
		panel.add(checkBox);
		
		// add 
		add(panel, strings[23]);
		
		// add settings
		AppFrame.getWizard(frame).getModel().put(strings[31],
			strings[24]);
		
		// create a sound player
		try {
			feedback = new SoundPlayer();  // could throw NoClassDefFoundError
		} catch (NoClassDefFoundError e) {
			feedback = null;  // not supported
		}
	}
	
	/** 
	 * Refreshes this panel.
	 */
	@Override
	public void refresh() {
		AppFrame.getWizard(owner).getButtonBar().setFinishEnabled(false);
		new FocusListTask(this).start();
	}
	
	/** 
	 * Gets help text for this tab panel.
	 *
	 * @return help text
	 */
	@Override
	public String getHelpText() {
		return strings[18];
	}
	
	/**
	 * Stores the panel state, updating the owner's path first when asked.
	 *
	 * @param save whether to update the path
	 * @return always true
	 */
	@Override
	public boolean validate(boolean save) {
		if (save) {
			owner.updatePath(owner.pathList, owner.path);
		}
		
		// store the check box state
		getSettings().set(strings[8],
			new Boolean(checkBox.isSelected()));
		
		return true;
	}
	
	/**
	 * Handles user actions for this panel.
	 *
	 * @param e action event
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String isbn = null;
		String isbnKey;

		// says if user has pressed function buttons
		if (e.getSource() == openButton) {
			// test for path
			File f = new File(owner.path);
			if (!f.exists()) {
				Dialogs.showError(owner.getDialog(), null, 
					Settings.getInstance().getString(strings[5]),
					Settings.getInstance().getString(strings[26]));
			} else 
				owner.openPath(owner.path);
		} else
		if (e.getSource() == resetButton) {
			owner.clearPath();
		} else
		if (e.getSource() == browseButton) {
			// show a file chooser
			owner.fileChooser = new FileChooser(owner.getDialog(), 
				Settings.getInstance().getString(strings[19]),
				Settings.getInstance().getString(strings[21]));
			owner.fileChooser.setFilterType(2);
			owner.fileChooser.setDialogMode(1);
			owner.fileChooser.showDialog();
			
			// make sure chooser not cancelled
			if (owner.fileChooser.getSelectedPath() == null)
				return;
			
			// open the selected path
			owner.openPath(owner.fileChooser.getSelectedPath());
		} else
		if (e.getSource() == selectButton) {
			// show a file chooser
			FileChooser chooser = new FileChooser(owner.getDialog(), 
				Settings.getInstance().getString(strings[22]),
				Settings.getInstance().getString(strings[30]));
			chooser.setFilterType(2);
			chooser.setDialogMode(2);
			chooser.showDialog();
			
			// get the path if it exists
			if (chooser.getSelectedPath() == null)
				return;
				
			// save dialog directory for later
			String p = chooser.getSelectedPath();
			Settings.getInstance().put(
				strings[30],
				chooser.getDirectory().getPath());
				
			// add the contents of the currently selected path to the list
			owner.updatePath(owner.pathList, p);
		} else
		if (e.getSource() == owner.pathField) {
			ListItem item;
			String str;
			
			// test for blank input
			if (DateParser.isBlank(owner.pathField.getText())) {
				// play an error blip if supported
				if (feedback != null && Settings.getInstance().getBoolean(strings[3])) 
					feedback.playFile(strings[10]);
					
				// refocus
				owner.pathField.requestFocus();
				owner.pathField.selectAll();
				return;
			}
			
			// cleanse content based on current mode
			if (owner.isbnMode) {
				str = IsbnTools.resolveIsbn(owner.getDialog(), owner.pathField.getText());
				item = new ListItem(str, 1);
				if (str != null) {
					// update the pathfield for clarity
					owner.pathField.setText(str);
					
					// normalize the isbn
					String normalized = IsbnTools.normalizeIsbn(str);
					if (normalized == null) {
						if (!answered) {
							// prompt user for retry
							Object args[] = { str };
							FileListDialog dialog = owner.getDialog();
							ConfirmDialog prompt = new ConfirmDialog(dialog,
								strings[0],
								Settings.getInstance().format(strings[28], args),
								ConfirmDialog.MODE_READONLY);
							prompt.setVisible(true);
							
							// get response
							choice = prompt.getResult();
							answered = prompt.isChecked();
						}
						
						// not valid
						if (choice == ConfirmDialog.RESULT_NO)
							str = null;
					} else
						str = normalized;
				}
				
				// make a properly formatted ISBN
				if (str != null) {
					str = IsbnTools.stripSeparators(str);
					isbn = IsbnTools.formatIsbn(str);
					if (!isbn.equals(str)) {
						isbnKey = IsbnTools.toIsbnKey(str);
						if (!isbnKey.equals(str)) {
							item = new ListItem(isbn +  
								strings[4]  +
								isbnKey + "", 2);
						} else
							item = new ListItem(isbn, 2);
					}
				}
			} else {
				str = IsbnTools.completeIsbn(owner.pathField.getText());
				owner.pathField.setText(str);
				if (IsbnTools.isValidIsbn(str)) {
					isbn = str;
					item = new ListItem(isbn, 2);
				} else {
					if (!answered) {
						// prompt user for retry
						Object args[] = { str };
						FileListDialog dialog = owner.getDialog();
						ConfirmDialog prompt = new ConfirmDialog(dialog,
							strings[0],
							Settings.getInstance().format(strings[29], args),
							ConfirmDialog.MODE_READONLY);
						prompt.setVisible(true);
						
						// get response
						choice = prompt.getResult();
						answered = prompt.isChecked();
					}
					
					// not valid
					if (choice == ConfirmDialog.RESULT_NO)
						str = null;
					else
						isbn = str;
					item = new ListItem(isbn, 1);
				}
			}
			
			if (str == null) {
				// play an error blip if supported
				if (feedback != null && Settings.getInstance().getBoolean(strings[16])) 
					feedback.playFile(strings[6]);
					
				// refocus
				owner.pathField.requestFocus();
				owner.pathField.selectAll();
				return;
			}
				
			// check for duplicates
			if (!checkBox.isSelected()) {
				if (owner.pathModel.contains(item)) {	
					// play an error blip if supported
					if (feedback != null && Settings.getInstance().getBoolean(strings[17])) 
						feedback.playFile(strings[12]);
						
					// refocus
					owner.pathField.setText(isbn);
					owner.pathField.requestFocus();
					owner.pathField.selectAll();
					return;
				}
			}
			
			// add the list item
			owner.pathModel.addElement(item);
			int size = owner.pathModel.size();
			owner.pathList.setSelectedIndex(size - 1);
			owner.pathList.ensureIndexIsVisible(size - 1);
			
			// show the formatted isbn
			owner.pathField.setText(isbn);
			
			// refocus
			owner.pathField.requestFocus();
			owner.pathField.selectAll();
			
			// play a sound blip if supported
			if (feedback != null && Settings.getInstance().getBoolean(strings[1])) 
				feedback.playFile(strings[15]);
		}
	}
	
	/** 
	 * Process list selection events from the list.
	 *
	 * @param e list selection event
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// enable the select button only if list contains items
		if (owner.pathList.getModel().getSize() == 0) {
			valid = false;
			selectButton.setEnabled(false);
		} else {
			valid = true;
			selectButton.setEnabled(true);
		}
		getSettings().set(strings[25],
			""+ owner.pathList.getModel().getSize());
	}

	/**
	 * Returns the status of the list.
	 *
	 * @return true if list is empty
	 */
	public boolean isListEmpty() {
		return (owner.pathList.getModel().getSize() == 0);
	}
	
	/**
	 * Returns whether the owner's path is editable.
	 *
	 * @return true if editable
	 */
	@Override
	public boolean isEditable() {
		return owner.isPathEditable();
	}
}
