/*
 * A wizard step that lets the user type or browse for a file path, keeping the step's validity in
 * step with the text field. Every edit to the field runs changedUpdate, which marks the step valid
 * only for non-blank text and asks the dialog's button bar to refresh. refresh disables Finish and
 * refills an empty field from the saved settings. validate stores the path, asking for a yes/no
 * confirmation first when MediaCache reports a conflict. browseForPath fills the field from a file
 * chooser, and every setting key and label text comes from the keys table built once by the static
 * initializer.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import com.cynedor.core.DateParser;
import com.cynedor.core.FileUtils;
import com.cynedor.core.TextUtil;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.layout.LabeledFieldPanel;

/**
 * Listens both to the Browse button and to the path field's document; the constructor registers
 * this same instance with each.
 */
class FilePathPanel2 extends LabeledFieldPanel implements ActionListener,DocumentListener{

    final FileFilterDialog owner;
    protected EditMenuField pathField;
    protected LocalizedButton browseButton;
    /**
     * Assigned only at the end of the static initializer, which finishes before any constructor
     * runs, so the constructor's super call can already index it.
     */
    private static final String[]keys;

    public FilePathPanel2(FileFilterDialog dialog) {
       // The superclass receives two values read from the Settings singleton under entries of
       // keys, not the keys themselves.
       super(com.cynedor.core.Settings.getInstance().get(keys[4]),com.cynedor.core.Settings.getInstance().get(keys[9]));
       owner=dialog;
        // Layout the panel
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel panel = new JPanel(layout);

        // Prompt label
        LocalizedLabel label = new LocalizedLabel(keys[3]);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(20, 10, 0, 10);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(label, constraints);
        panel.add(label);

        // File Path text field
        pathField = new EditMenuField(20);
        // Registered before any text is set, so every later setText, including the ones in
        // restoreSavedPath and browseForPath, also runs the validity check in changedUpdate.
        pathField.getDocument().addDocumentListener(this);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(20, 10, 0, 0);
        // The text field is the only component in the row with horizontal weight, so it alone
        // takes extra width when the panel grows.
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        layout.setConstraints(pathField, constraints);
        panel.add(pathField);

        // Browse button
        String text = FileFilterDialog.messages().get(keys[14]);
        browseButton = new LocalizedButton(text);
        browseButton.addActionListener(this);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(20, 5, 0, 10);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(browseButton, constraints);
        panel.add(browseButton);

        // Filler label at the bottom
        label = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 1;
        // This empty label in row 1 takes the vertical weight, which pushes the prompt row to the
        // top of the panel instead of centring it.
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.gridwidth = 1;
        constraints.gridheight = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.weightx = 0.0;
        constraints.weighty = 0.1;
        layout.setConstraints(label, constraints);
        panel.add(label);

        // Wrap the panel
        JPanel labelPanel = new JPanel(new BorderLayout());
        labelPanel.add(panel, keys[2]);
        add(labelPanel, keys[17]);
    }

    @Override
    public void refresh() {
		// Finish stays off on this step, and the field is refilled from settings only when it is
		// blank, so a path the user has typed is never overwritten.
		FileFilterDialog.getToolbar(owner).getButtonBar().setFinishEnabled(false);
        String path = pathField.getText();
        if (DateParser.isBlank(path)) {
            // Restore the previous path
			restoreSavedPath();
        }
		FileFilterDialog.getPathBar(owner).getModel().put(keys[16]
				,keys[15]);
    }

    @Override
    public String getHelpText() {
        return keys[0];
    }

    /**
     * Leaves the field untouched when the stored path is missing or blank.
     */
    public void restoreSavedPath() {
        String path = (String) getSettings().get(keys[8]);
        if (!DateParser.isBlank(path)) {
            pathField.setText(path);
        }
    }

    /** Apply the entered path */
    @Override
    public boolean validate(boolean modified) {
        // An unchanged step is accepted without touching settings; for a changed one the removal
        // below happens before any check, so it takes effect even when validation then fails.
        if (!modified) {
			return true;
		}
		getSettings().remove(keys[6]);
		// Path must not be blank
        String path = pathField.getText();
        if (DateParser.isBlank(path)) {
			return false;
		}
        // On a conflict with the current database type a flag is written to settings before
        // asking; answering no rejects the step without storing the path, but the flag stays set.
        if (MediaCache.conflicts(path, AppContext.getDatabaseType())) {
			getSettings().set(keys[10]
					,keys[7]);
			if (!Dialogs.confirmYesNo(
					FileFilterDialog.getParentWindow(owner)
					,FileFilterDialog.titles().get(keys[19])
					,FileFilterDialog.texts().get(keys[5]))) {
				return false;
			}
		}
		// Store the path
		getSettings().set(keys[13]
				,path);
        return true;
    }

    /**
    Browse to a file system directory
    */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Browse button
        if (event.getSource() == browseButton) {
            // The returned path is not needed here, because browseForPath already writes it into
            // the field.
            browseForPath();
        }
    }

    /**
    Validate the path field
    */
    @Override
    public void changedUpdate(DocumentEvent e) {
        Document document = e.getDocument();
        // Validity is recalculated only for the path field's own document, but the button bar is
        // refreshed for every document event this listener receives.
        if (document == pathField.getDocument()) {
            // Path must not be blank
            if (DateParser.isBlank(pathField.getText())) {
                valid = false;
            }
            else {
                valid = true;
            }
        }
		FileFilterDialog.getStatus(owner).getButtonBar().refreshButtons(keys[11]);
    }

    /**
    Validate the path field
    */
    @Override
    public void insertUpdate(DocumentEvent e) {
        // Insertions take the same route as attribute changes, so typing and pasting revalidate
        // the step.
        changedUpdate(e);
    }

    /**
    Validate the path field
    */
    @Override
    public void removeUpdate(DocumentEvent e) {
        // Removals take the same route as well, so deleting text can turn the step invalid again.
        changedUpdate(e);
    }

    /**
    Browse to a file system directory
    */
    public String browseForPath() {
        // Show the file chooser
        FileChooser chooser = new FileChooser(
        	FileFilterDialog.getOwnerDialog(owner),
        	FileFilterDialog.getSettings().get(keys[18])
        	, null);
        chooser.setUseAcceptAll(false);
        chooser.setTitle(FileFilterDialog.dialogTitles().get(keys[1]));
        chooser.resetFilters();
		// The chooser starts in the current database's directory, but a blank path, or one
		// containing the keys[12] text, switches it to the application's default directory; any
		// other path preselects its parent directory instead.
		chooser.setDirectory(AppContext.getDatabase().getDirectory());
        chooser.setDialogMode(2);
        String path = pathField.getText();
        if (DateParser.isBlank(path) || -1 != TextUtil.indexOfIgnoreCase(path
        	, keys[12])) {
            path = com.cynedor.core.Settings.defaultDirectory();
			chooser.setDirectory(path);
		} else {
            chooser.setSelectedFile(FileUtils.parentDirectory(new File(path)));
		}
		// Show the dialog
        chooser.showDialog();
        // Cancelling or choosing nothing returns null and leaves the field as it was.
        path = chooser.getSelectedPath();
        if (DateParser.isBlank(path)) {
            return null;
        }
        // Build the file path from the selected file
        File library = new File(path);
        String baseFolder = library.getParent();
        String baseName = library.getName();
        int index = baseName.indexOf("");
        if (index != -1) {
            baseName = baseName.substring(0, index);
        }
        // The name gets the description from FileChooser.describeDialogType for the current
        // database type appended, and is then joined to the selected file's parent folder to form
        // an absolute path.
        baseName = baseName + ""
        		+ FileChooser.describeDialogType(AppContext.getDatabaseType());
        index = baseName.lastIndexOf("");
        if (index != -1) {
            baseName = baseName.substring(0, index);
        }
        path = new File(baseFolder
        		, baseName).getAbsolutePath();
        // Setting the text fires the document listener, so validity and buttons update as if the
        // user had typed the path.
        pathField.setText(path);
        return path;
    }

    // Decode the string table
    static {
        // Builds the keys table: each chunk of the packed text is XORed character by character
        // with key ^ mask, the mask cycling through seven values by position within the chunk, and
        // the interned result becomes the next entry.
        String[] decoded = new String[20];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 7;
        int offset = -1;
        int key = 60;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 83;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character right after a chunk gives the next chunk's length; when the text runs
            // out, the loop switches once to a second packed text with its own start length and
            // key, and stops after finishing that part.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 20;
            offset = -1;
            key = 95;
            lastPart = true;
        }
        keys = decoded;
    }
}
