/*
 * Wizard page where the user chooses a zip file path, either by typing into a text field or
 * through a browse dialog. Every edit to the field's document recomputes the inherited valid flag
 * from whether the text is blank. The constructor lays out a single label, field and button row
 * and fills in a default path from preferences. When validate is asked to finish, it checks the
 * path in sequence and stores it in the owner's backupPath only if every check passes, while
 * refresh turns off the Finish button and clears ready.
 */
package com.cynedor.ui2;

import com.cynedor.core.DateParser;
import com.cynedor.core.Settings;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.layout.LabeledFieldPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel for selecting a dbBackup
 */
class ZipPathPanel extends LabeledFieldPanel implements ActionListener, DocumentListener {

    /**
     * Builds a one-row GridBag layout of label, path field and browse button. The document
     * listener is attached before setDefaultPath runs, so the initial text already sets valid.
     */
    public ZipPathPanel(final ConfigurationFrame owner) {
        super(Settings.getInstance().getString(labels[5]),
                Settings.getInstance().getString(labels[10]));
        this.owner = owner;

        // select path panel
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel selectPanel = new JPanel(layout);
        LocalizedLabel selectDirLabel = new LocalizedLabel(labels[0]);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 10, 0, 10);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(selectDirLabel, constraints);
        selectPanel.add(selectDirLabel);
        pathField = new EditMenuField(20);
        pathField.getDocument().addDocumentListener(this);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 10, 0, 0);
        // The path field is the only column with a nonzero weightx, so it takes all extra
        // horizontal space.
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        layout.setConstraints(pathField, constraints);
        selectPanel.add(pathField);
        browseButton = new LocalizedButton(ConfigurationFrame.accessBrowseStrings().getString(labels[16]));
        browseButton.addActionListener(this);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 5, 0, 10);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(browseButton, constraints);
        selectPanel.add(browseButton);
        JPanel basePanel = new JPanel(new BorderLayout());
        basePanel.add(selectPanel, labels[12]);
        this.add(basePanel, labels[18]);
        // Fills the field after the listener is registered, so that changedUpdate fires for the
        // default text.
        setDefaultPath();
        ConfigurationFrame.accessWizard(owner).getModel().put(labels[4], labels[7]);
    }

    @Override
    public void refresh() {
        // Runs on every refresh call and leaves Finish disabled and ready false until other code
        // changes them.
        ConfigurationFrame.accessButtonBar(owner).setFinishEnabled(false);
        ready = false;
    }

    @Override
    public String getHelpText() {
        return labels[17];
    }

    /**
     * Uses the stored preference under labels[15] and falls back to the backup defaults path when
     * that preference is absent.
     */
    public void setDefaultPath() {
        pathField.setText(ConfigurationFrame.accessPreferences().get(labels[15], ConfigurationFrame.accessBackupDefaults().getPath()));
    }

    /**
     * When tryFinish is false this returns true with no checks. Otherwise each failed check shows
     * an error dialog and returns false: the path is a directory, the file does not exist, the zip
     * lacks the required entry, or the zip cannot be read.
     */
    @Override
    public boolean validate(final boolean tryFinish) {
        if (tryFinish) {
            String fileName = pathField.getText();
            File zipFile = new File(fileName);
            // a directory is rejected
            if (zipFile.isDirectory()) {
                Dialogs.showError(ConfigurationFrame.accessDirectoryErrorParent(owner), null, ConfigurationFrame.accessDirectoryErrorStrings().getString(labels[1]), ConfigurationFrame.accessDirectoryErrorTitleStrings().getString(labels[13]));
                return false;
            }
            if (fileName.lastIndexOf("") == -1) {
                fileName = fileName + "" + FileChooser.getExtension(18);
                pathField.setText(fileName);
            }
            // Rebuilds the File from the field, because the text may have been rewritten a few
            // lines above.
            zipFile = new File(pathField.getText());
            if (!zipFile.exists()) {
                Dialogs.showError(ConfigurationFrame.accessMissingFileParent(owner), null, ConfigurationFrame.accessMissingFileStrings().getString(labels[9]), ConfigurationFrame.accessMissingFileTitleStrings().getString(labels[2]));
                return false;
            }
            // Try-with-resources closes the ZipFile on every path; a file that is not a readable
            // zip raises a ZipException, an IOException, and ends up in the read-error branch.
            try (ZipFile dbBackupFile = new ZipFile(fileName)) {
                if (dbBackupFile.getEntry(ConfigurationFrame.accessEntryNameStrings().getString(labels[14])) == null) {
                    Dialogs.showError(ConfigurationFrame.accessInvalidBackupParent(owner), null, ConfigurationFrame.accessInvalidBackupStrings().getString(labels[6]), ConfigurationFrame.accessInvalidBackupTitleStrings().getString(labels[2]));
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                Dialogs.showError(ConfigurationFrame.accessReadErrorParent(owner), null, ConfigurationFrame.accessReadErrorStrings().getString(labels[11]), ConfigurationFrame.accessReadErrorTitleStrings().getString(labels[2]));
                return false;
            }
            // This is reached only after every check has passed, so backupPath is never set from a
            // rejected path.
            owner.backupPath = pathField.getText();
        }
        return true;
    }

    /**
     * Handles only the browse button and ignores events from any other source.
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if (source == browseButton) {
            FileChooser fc = new FileChooser(
                    ConfigurationFrame.accessChooserParent(owner), ConfigurationFrame.accessChooserStrings().getString(labels[3]), null);
            fc.setUseAcceptAll(false);
            
            fc.setTitle(ConfigurationFrame.accessChooserTitleStrings().getString(labels[8]));
            fc.resetFilters();
            fc.setFilterType(18);
            fc.setDialogMode(1);
            // Chooses where the dialog starts: a non-blank existing directory is opened, any other
            // non-blank path is preselected as a file, and a blank field uses the chooser defaults
            // path.
            String path = pathField.getText();
            if (!DateParser.isBlank(path)) {
                File tempFile = new File(path);
                // an existing directory becomes the starting directory
                if (tempFile.isDirectory()) {
                    fc.setDirectory(tempFile);
                } else {
                    // otherwise select the file
                    fc.setSelectedFile(tempFile);
                }
            } else {
                path = ConfigurationFrame.accessChooserDefaults().getPath();
                fc.setDirectoryPath(path);
            }

            fc.showDialog();
            String filePath = fc.getSelectedPath();
            // A null result leaves the field untouched; setting the text otherwise triggers the
            // document listener, which updates valid.
            if (filePath == null) {
                return;
            } else {
                pathField.setText(filePath);
            }
        }
    }

    /**
     * valid becomes true exactly when the field text is not blank according to DateParser.isBlank.
     * Events from other documents are ignored.
     */
    @Override
    public void changedUpdate(final DocumentEvent e) {
        if (e.getDocument() == pathField.getDocument()) {
            if (DateParser.isBlank(pathField.getText())) {
                this.valid = false;

            } else {
                this.valid = true;
            }
        }
    }

    /**
     * Insert and remove delegate here, so every kind of edit recomputes valid the same way.
     */
    @Override
    public void insertUpdate(final DocumentEvent e) {
        changedUpdate(e);
    }

    @Override
    public void removeUpdate(final DocumentEvent e) {
        changedUpdate(e);
    }
    protected EditMenuField pathField;
    protected LocalizedButton browseButton;
    /**
     * The wizard frame whose accessors provide strings, dialogs, preferences and the button bar;
     * validate writes backupPath back to it.
     */
    final ConfigurationFrame owner;
    private final static String[] labels;

    static {
        // Nineteen slots are filled by two decodeStrings calls, and the second call starts at the
        // index that the first one returns.
        String[] decoded = new String[19];
        int count = decodeStrings(decoded, 0, "", '\f', 113);
        decodeStrings(decoded, count, "", '\t', 124);
        labels = decoded;
    }

    // The packed text holds length-prefixed chunks; each character is masked with the key and a seven-step cycle.
    private static int decodeStrings(String[] target, int index, String encoded, int firstLength, int key) {
        // The first chunk's length comes from firstLength, and each later chunk's length is the
        // single character just before that chunk. Every character is XORed with key ^
        // mask(offset), where offset restarts at 0 for each chunk. The method returns the next
        // free index. For key 113 at offset 9, 9 % 7 = 2 gives mask 26, so the character is XORed
        // with 113 ^ 26 = 107.
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = encoded.substring(position, position + length).toCharArray();
            int offset = 0;
            do {
                chars[offset] = (char) (chars[offset] ^ (key ^ mask(offset)));
                offset++;
            } while (offset < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return index;
            }
            // The loop stops as soon as position reaches the end of the text, so no length prefix
            // is read beyond it.
            length = encoded.charAt(position);
            position++;
        }
    }

    /**
     * Returns one of seven values chosen by offset % 7, so the pattern repeats every seven
     * characters; offsets 0, 7, 14 all yield 21.
     */
    private static int mask(int offset) {
        switch (offset % 7) {
            case 0:
                return 21;
            case 1:
                return 126;
            case 2:
                return 26;
            case 3:
                return 62;
            case 4:
                return 26;
            case 5:
                return 96;
            default:
                return 34;
        }
    }
}
