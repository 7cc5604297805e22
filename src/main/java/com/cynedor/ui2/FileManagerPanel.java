/*
 * Builds an options page that reads its starting selections from the shared settings, lets the
 * user manage the files kept in a data folder, and writes every selection back to the settings
 * when isComplete is called. The constructor stacks titled groups in a one-column GridBagLayout
 * and fills the file list through refreshFileList, which lists the folder using this class's own
 * accept filter. The add and delete buttons route through actionPerformed to addFile and
 * deleteSelectedFile, which rebuild the list after a copy or a deletion. All setting keys and
 * label texts come from the static strings10 table, which is filled when the class is initialized,
 * before any constructor runs.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FilenameFilter;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

import com.cynedor.bookmarks.ItemComboBox;
import com.cynedor.core.DateParser;
import com.cynedor.core.FileUtils;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.TitledPanel;

/** Options panel with selection lists, check boxes and a list of the files kept
 *  in a data folder, where files can be added and deleted.
 */
public class FileManagerPanel extends EntryListPanel implements ActionListener, FilenameFilter {

   /* ============================================================================================
    * Fields
    * ============================================================================================
    */
   private ButtonDialog owner;
   private ComboBox2 firstCombo;
   private ComboBox2 secondCombo;
   private ChangeTrackingCheckBox flagBox;

   private ComboBox2 thirdCombo;
   /**
    * Names of the files in the data folder; it gets a new model on every refreshFileList call.
    */
   protected ComboBox2 fileCombo;
   protected LocalizedButton addButton;
   protected LocalizedButton deleteButton;
   /**
    * Choices loaded from a database lookup; its selected id, not its index, is what gets stored.
    */
   private ItemComboBox sizeSelector;

   private ChangeTrackingCheckBox flagBoxTwo;
   private ChangeTrackingCheckBox flagBoxThree;

/* ============================================================================================
 * Constructors
 * ============================================================================================
 */
/** Constructor.
*  @param owner The dialog that owns this component.
*/
public FileManagerPanel(ButtonDialog owner) {
   // strings10 is already filled here because the static initializer runs when the class is
   // initialized, before any constructor call.
   super(strings10[0], strings10[42]);

   this.owner = owner;

   JPanel fieldsPanel = new JPanel();
   GridBagLayout layout = new GridBagLayout();
   GridBagConstraints c = new GridBagConstraints();
   fieldsPanel.setLayout(layout);

   TitledPanel generalPanel = new TitledPanel(new java.awt.BorderLayout(), strings10[27]);

   JPanel subjPanel = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 10, 2));
   subjPanel.add(new LocalizedLabel(strings10[26]));
   firstCombo = new ComboBox2(settings.getList(strings10[3]));
   firstCombo.setSelectedIndex(settings.getInt(strings10[19],0));
   subjPanel.add(firstCombo);
   subjPanel.add(new LocalizedLabel(strings10[16]));
   secondCombo = new ComboBox2(settings.getList(strings10[41]));
   secondCombo.setSelectedIndex(settings.getInt(strings10[14],0));
   subjPanel.add(secondCombo);
   generalPanel.add(subjPanel,strings10[39]);
   flagBox = new ChangeTrackingCheckBox(strings10[37],strings10[5]);
   generalPanel.add(flagBox,strings10[2]);

   TitledPanel formatPanel = new TitledPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT),strings10[7]);
   thirdCombo = new ComboBox2(settings.getList(strings10[46]));
   thirdCombo.setSelectedIndex(settings.getInt(strings10[40],0));
   formatPanel.add(thirdCombo);

   TitledPanel filePanel = new TitledPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT),strings10[35]);
   fileCombo = new ComboBox2();
   addButton = new LocalizedButton(strings10[32]);
   addButton.addActionListener(this);
   deleteButton = new LocalizedButton(strings10[8]);
   deleteButton.addActionListener(this);
   // Must run after deleteButton is created, since refreshFileList enables or disables that
   // button.
   refreshFileList();
   filePanel.add(fileCombo);
   filePanel.add(addButton);
   filePanel.add(deleteButton);

   TitledPanel sizePanel = new TitledPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT), strings10[31]);
   // The lookup is made read-only and is opened on the application database before its combo model
   // is taken.
   DatabaseLookup dbl = new DatabaseLookup(strings10[29], 32, settings.getString(strings10[9]));
   dbl.setEditable(false);
   dbl.setAddable(false);
   dbl.open(AppContext.getDatabase());
   DefaultComboBoxModel model = dbl.toComboBoxModel();
   // The first model element is removed before the selector is built, so the user can never pick
   // it.
   model.removeElementAt(0);
   dbl.rebuildIndex();
   sizeSelector = new ItemComboBox(dbl, model);
   // Falls back to id 3 when the setting is absent; selecting by id matches isComplete, which
   // stores getSelectedId.
   sizeSelector.selectById(settings.getInt(strings10[21], 3));
   sizePanel.add(sizeSelector);

   TitledPanel boolPanel = new TitledPanel(new java.awt.GridLayout(2,1),strings10[4]);
   flagBoxTwo = new ChangeTrackingCheckBox(strings10[17],strings10[28]);
   boolPanel.add(flagBoxTwo);
   flagBoxThree = new ChangeTrackingCheckBox(strings10[10],strings10[45]);
   boolPanel.add(flagBoxThree);

   // This single column will expand horizontally to fit
   // the overall width of the panel
   int inset = 10;
   int row = 0;
   // The same constraints object is reused for every row; GridBagLayout.setConstraints stores a
   // copy, so later changes to c do not affect panels already placed.
   c.anchor =  GridBagConstraints.NORTHWEST;
   c.gridx = 0;
   c.gridy = row;
   // The first row spans the remainder of the row while later rows take one cell; with only column
   // 0 in use, both end up the full width.
   c.gridwidth = GridBagConstraints.REMAINDER;
   c.gridheight = 1;
   c.fill = GridBagConstraints.HORIZONTAL;
   c.weightx = 0.1;
   c.weighty = 0.0;
   c.insets = new Insets(inset,inset,inset/2,inset);
   layout.setConstraints(generalPanel, c);
   fieldsPanel.add(generalPanel);

   ++row;
   c.anchor =  GridBagConstraints.NORTHWEST;
   c.gridx = 0;
   c.gridy = row;
   c.gridwidth = 1;
   c.gridheight = 1;
   c.fill = GridBagConstraints.HORIZONTAL;
   c.weightx = 0.1;
   c.weighty = 0.0;
   c.insets = new Insets(inset,inset,inset/2,inset);
   layout.setConstraints(formatPanel, c);
   fieldsPanel.add(formatPanel);

   ++row;
   c.anchor =  GridBagConstraints.NORTHWEST;
   c.gridx = 0;
   c.gridy = row;
   c.gridwidth = 1;
   c.gridheight = 1;
   c.fill = GridBagConstraints.HORIZONTAL;
   c.weightx = 0.1;
   c.weighty = 0.0;
   c.insets = new Insets(inset,inset,inset/2,inset);
   layout.setConstraints(filePanel, c);
   fieldsPanel.add(filePanel);

   ++row;
   c.anchor =  GridBagConstraints.NORTHWEST;
   c.gridx = 0;
   c.gridy = row;
   c.gridwidth = 1;
   c.gridheight = 1;
   c.fill = GridBagConstraints.HORIZONTAL;
   c.weightx = 0.1;
   c.weighty = 0.0;
   c.insets = new Insets(inset,inset,inset/2,inset);
   layout.setConstraints(sizePanel, c);
   fieldsPanel.add(sizePanel);

   ++row;
   c.anchor =  GridBagConstraints.NORTHWEST;
   c.gridx = 0;
   c.gridy = row;
   c.gridwidth = 1;
   c.gridheight = 1;
   c.fill = GridBagConstraints.HORIZONTAL;
   c.weightx = 0.1;
   c.weighty = 0.0;
   c.insets = new Insets(inset,inset,inset/2,inset);
   layout.setConstraints(boolPanel, c);
   fieldsPanel.add(boolPanel);

   // Use a label to fill the bottom
   // edge of the panel with "grab" space.
   ++row;
   LocalizedLabel label = new LocalizedLabel();
   c.anchor =  GridBagConstraints.NORTHWEST;
   c.gridx = 0;
   c.gridy = row;
   c.gridwidth = GridBagConstraints.REMAINDER;
   c.gridheight = 1;
   c.fill = GridBagConstraints.VERTICAL;
   c.weightx = 0.0;
   // Only this label has a vertical weight, so all spare height goes to it and the groups stay
   // packed at the top.
   c.weighty = 0.1;
   c.insets = new Insets(0,0,0,0);
   layout.setConstraints(label, c);
   fieldsPanel.add(label);

   add(fieldsPanel, strings10[36]);

  }

public void refreshFileList() {

	  // The folder path is built by plain concatenation of the data path and a folder setting.
	  java.io.File folder = new java.io.File(settings.getDataPath()+settings.getString(strings10[1]));

	  // Only names that pass accept below are returned, so directories and hidden files are left
	  // out.
	  String[] files = folder.list(this);
	  // File.list returns null when the folder is missing or unreadable; an empty array leaves the
	  // combo valid but with no entries.
	  if (files == null) files = new String[0];
	  fileCombo.setModel(new DefaultComboBoxModel(files));

	  if (fileCombo.getItemCount() != 0) {
		  // Reselects the name saved in the settings after the model has been replaced.
		  fileCombo.setSelectedItem(settings.getString(strings10[44]));
	  }

	  // Deleting is only allowed while more than one file is listed
	  if (fileCombo.getItemCount() > 1) {
		  // With files a and b listed the button is enabled; after b is deleted only a remains, so
		  // the next refresh disables it.
		  deleteButton.setEnabled(true);
	  } else {
		  deleteButton.setEnabled(false);
	  }
}

/** Lets the user choose a file and copies it into the file folder.
 */
public void addFile() {
	FileChooser chooser = new FileChooser(owner,settings.getString(strings10[12]),settings.getString(strings10[22]));

    chooser.setMode(6);
    chooser.setSelectionMode(1);
    chooser.setMultiSelectionEnabled(false);
    chooser.showDialog();
    // A cancelled dialog leaves no selected file, so nothing is copied.
    if (chooser.getSelectedFile() == null) return;

	String outPath = FileUtils.joinPath(settings.getDataPath(),settings.getString(strings10[30]));

	try {
      // The copy keeps the chosen file's own name inside the data folder.
      FileUtils.copyFile(chooser.getSelectedFile(),FileUtils.joinPath(outPath,chooser.getFileName()));
	  refreshFileList();
	  // Selects the new file once the rebuilt list contains it.
	  fileCombo.setSelectedItem(chooser.getFileName());

   } catch(IOException ie) {
	   Object[] args = {chooser.getSelectedFile(),ie.getMessage()};
       // A null exception message becomes an empty string before the error text is formatted.
       if (args[1] == null) args[1] = "";
       Dialogs.showError(owner,null,settings.format(strings10[20],args),settings.getString(strings10[23]));
   }
}

/** Confirm and delete the selected file. */
public void deleteSelectedFile() {
	String file = (String)fileCombo.getSelectedItem();

	// Returns without asking when DateParser.isEmpty reports the selected name empty.
	if (DateParser.isEmpty(file)) return;

	Object[] args = {file};
	// The dialog names the file, and nothing is removed unless the user confirms.
	boolean del = Dialogs.confirm(this,settings.format(strings10[18],args),settings.getString(strings10[38]));
    if (!del) return;

	String outPath = FileUtils.joinPath(settings.getDataPath(),settings.getString(strings10[30]));

	java.io.File f = new java.io.File(outPath,file);

	// A file that is already gone is skipped; the list is refreshed either way.
	if (f.exists()) f.delete();

	refreshFileList();
}

/** Invoked when an action occurs.  Handles the add and delete buttons. */
@Override
public void actionPerformed(ActionEvent e) {
	// Buttons are told apart by the identity of the event source; this listener is registered only
	// on addButton and deleteButton.
	final Component c = (Component)e.getSource();

	if (c == addButton) {
		addFile();
	}

	if (c == deleteButton) {
		deleteSelectedFile();
	}
}

/**
 * Filter used by folder.list in refreshFileList: a name is accepted only if it is neither a
 * directory nor hidden.
 */
@Override
public boolean accept(java.io.File dir, java.lang.String name) {

	java.io.File file = new java.io.File(dir,name);
	if (file.isDirectory()) return false;
	if (file.isHidden()) return false;
	return true;

}

@Override
public String getValue2() {
   // Returns a fixed entry of the string table.
   return strings10[34];
}

// the page's input check, as the other option pages test isReady() before they store
private boolean isInputValid() { return isReady(); }

/**	Stores the selections in the settings.
*	@return false when the base check fails, otherwise true.
*/
@Override
public boolean isComplete() {
// When the check fails nothing is written, so the settings keep their earlier values.
if (!isInputValid()) return false;

	settings.putInt(strings10[15], firstCombo.getSelectedIndex());
	settings.putInt(strings10[6], secondCombo.getSelectedIndex());
	settings.putBoolean(strings10[11], flagBox.isSelected());
	settings.putInt(strings10[24], thirdCombo.getSelectedIndex());
	settings.putString(strings10[33], (String)fileCombo.getSelectedItem());
	// The id is narrowed to int before it is stored, matching the getInt read in the constructor.
	settings.putInt(strings10[43], (int)sizeSelector.getSelectedId());

	settings.putBoolean(strings10[25], flagBoxTwo.isSelected());
	settings.putBoolean(strings10[13], flagBoxThree.isSelected());
	return true;
}

   	private static java.lang.String[] strings10;
   	static {
   		// Fills a table of 47 strings from two encoded runs.
   		String strings[] = new String[47];
   		int scount = 0;
   		java.lang.String szEncoded = "";
   		int szEncodedlen = szEncoded.length();
   		// Length of the first entry; each later length is read from the character just before its
   		// entry in the run.
   		char _xorStartChar = 19;
   		int rcount = -1;
   		int rkey = 120;
   		// The strings come in two encoded runs, each decoded with its own key
   		for (int run = 0; run < 2; run++) {
   			while (true) {
   				rcount++;
   				char rc[] = szEncoded.substring(rcount, rcount + _xorStartChar).toCharArray();
   				int i = 0;
   				do {
   					int mask;
   					// The mask cycles through seven values by position, so characters 0, 7 and 14
   					// share one mask.
   					switch (i % 7) {
   						case 0:
   							mask = 124;
   							break;
   						case 1:
   							mask = 119;
   							break;
   						case 2:
   							mask = 35;
   							break;
   						case 3:
   							mask = 68;
   							break;
   						case 4:
   							mask = 93;
   							break;
   						case 5:
   							mask = 28;
   							break;
   						default:
   							mask = 126;
   							break;
   					}
   					// Each character is XORed with the run key combined with the positional mask;
   					// for i = 8, i % 7 is 1, so the mask is 119.
   					rc[i] = (char)(rc[i] ^ (rkey ^ mask));
   					i++;
   				} while (i < rc.length);
   				strings[scount++] = new String(rc).intern();
   				// Moves past the entry just decoded; the character there, if any, holds the length
   				// of the next entry.
   				rcount += _xorStartChar;
   				if (rcount < szEncodedlen) {
   					_xorStartChar = szEncoded.charAt(rcount);
   				} else {
   					break;
   				}
   			}
   			// Before the second run, the source, starting length, position and key are all reset.
   			if (run == 0) {
   				szEncoded = "";
   				szEncodedlen = szEncoded.length();
   				_xorStartChar = 16;
   				rcount = -1;
   				rkey = 124;
   			}
   		}
   		strings10 = strings;
   	}

   }
