/*
 * Collects a directory from the user as one page of a settings wizard, then checks it and records
 * the outcome in the settings and in other wizard pages. The constructor builds the field, the
 * browse button and the check box. refresh and loadPath read a mode from the settings and, with
 * whether AppContext holds arguments, choose the caption and the starting path. Each edit of the
 * field updates the page's validity and writes the path into the settings. validate runs the
 * directory, overwrite and delete checks and writes the results into several wizard stores; every
 * key and text comes from the static strings table.
 */
package com.cynedor.ui2;

import com.cynedor.core.FileUtils;
import com.cynedor.core.Settings;
import com.cynedor.ui.ChangeTrackingCheckBox;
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

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Panel asking for a directory, with a browse button and a check box.
 */
class PagesPanel extends LabeledFieldPanel implements ActionListener,
        DocumentListener
{
    /**
     * Its document is listened to by this panel, so each insert or removal reaches changedUpdate.
     */
    protected EditMenuField pathField;
    /**
     * When unticked, validate asks before an existing file in the chosen directory is overwritten;
     * its state is saved to the settings only after all checks pass.
     */
    protected ChangeTrackingCheckBox checkBox;
    protected LocalizedButton browseButton;
    /**
     * Created on the first browse click and reused for later clicks.
     */
    protected FileChooser chooser;
    /**
     * Read from the settings by refresh and loadPath; validate uses the value last stored here and
     * does not read it again.
     */
    protected int mode;

    /**
     * Passed to the SettingsFrame helpers that return dialog parents and the sibling wizards whose
     * stores validate writes.
     */
    final SettingsFrame owner;

    /**
     * Creates a new PagesPanel.
     */
    public PagesPanel(SettingsFrame owner)
    {
        super(Settings.getInstance().getString(strings[4]), Settings.getInstance().getString(strings[27]));
        this.owner = owner;
        // Row 0 holds the label, field, button and spacer in columns 0 to 3; row 1 holds the check
        // box.
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel panel = new JPanel(layout);
        int row = 0;
        int column = 0;
        LocalizedLabel pathLabel = new LocalizedLabel(strings[5]);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(20, 10, 0, 10);
        layout.setConstraints(pathLabel, constraints);
        panel.add(pathLabel);
        column++;
        pathField = new EditMenuField(20);
        // Listening starts before any text is set, so the setText in loadPath or actionPerformed
        // also runs changedUpdate.
        pathField.getDocument().addDocumentListener(this);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        // Only the field and the spacer have horizontal weight, so extra width goes to them and
        // the label and button keep their preferred size.
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(20, 10, 0, 10);
        layout.setConstraints(pathField, constraints);
        panel.add(pathField);
        column++;
        browseButton = new LocalizedButton(strings[2]);
        browseButton.addActionListener(this);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(20, 5, 0, 10);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(browseButton, constraints);
        panel.add(browseButton);
        column++;
        LocalizedLabel spacer = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        // REMAINDER makes the spacer the last cell of row 0.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(spacer, constraints);
        panel.add(spacer);
        row++;
        // Column 1 puts the check box under the text field instead of under the label.
        column = 1;
        checkBox = new ChangeTrackingCheckBox(strings[3],
                SettingsFrame.getCheckBoxTexts().getText(strings[24]));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 10, 0, 10);
        layout.setConstraints(checkBox, constraints);
        panel.add(checkBox);
        // The grid is nested in a BorderLayout panel, and that panel is added to this one with a
        // layout constraint taken from the table.
        JPanel filler = new JPanel(new BorderLayout());
        filler.add(panel, strings[31]);
        add(filler, strings[34]);
    }

    @Override
    public void refresh()
    {
        String[] arguments = AppContext.getArguments();
        // The setting must hold an Integer. A missing value throws NullPointerException and a
        // value of another type throws ClassCastException.
        mode = ((Integer) getSettings().get(strings[22])).intValue();
        // Caption by case: mode 3 with arguments uses entry 38; mode 4 uses entry 29; mode 6 with
        // arguments uses entry 33; mode 3 or 6 without arguments sets 33 and then 29; any other
        // mode leaves the caption as it was.
        switch (mode)
        {
            case 3:
                setCaption(strings[38]);
                if (arguments == null)
                {
                    break;
                }
                // Every branch disables Finish, so this page never enables it.
                SettingsFrame.getWizard(owner).getButtonBar().setFinishEnabled(false);
                return;
            case 4:
                setCaption(strings[29]);
                SettingsFrame.getWizard(owner).getButtonBar().setFinishEnabled(false);
                return;
            case 6:
                break;
            default:
                SettingsFrame.getWizard(owner).getButtonBar().setFinishEnabled(false);
                return;
        }
        setCaption(strings[33]);
        if (arguments != null)
        {
            SettingsFrame.getWizard(owner).getButtonBar().setFinishEnabled(false);
            return;
        }
        setCaption(strings[29]);
        SettingsFrame.getWizard(owner).getButtonBar().setFinishEnabled(false);
    }

    @Override
    public String getHelpText()
    {
        String helpText = null;
        // Variants 1, 2 and 3 each have their own help entry, and any other variant gets entry 0.
        switch (AppContext.getVariant())
        {
            case 1:
                helpText = strings[20];
                break;
            case 2:
                helpText = strings[14];
                break;
            case 3:
                helpText = strings[23];
                break;
            default:
                helpText = strings[0];
                break;
        }
        return helpText;
    }

    public void loadPath()
    {
        mode = ((Integer) getSettings().get(strings[22])).intValue();
        String[] arguments = AppContext.getArguments();
        String path = "";
        // Follows the same branching as refresh. Mode 3 with arguments uses the path preferences,
        // and mode 6 with arguments uses the other path preferences. Mode 4, and mode 3 or 6
        // without arguments, use the default path preferences. Any other mode gets an empty field.
        switch (mode)
        {
            case 3:
                path = SettingsFrame.getPathPreferences().get(strings[1], "");
                if (arguments == null)
                {
                    break;
                }
                pathField.setText(path);
                return;
            case 4:
                path = SettingsFrame.getDefaultPathPreferences().get(strings[40], "");
                pathField.setText(path);
                return;
            case 6:
                break;
            default:
                pathField.setText(path);
                return;
        }
        path = SettingsFrame.getOtherPathPreferences().get(strings[17], "");
        if (arguments != null)
        {
            pathField.setText(path);
            return;
        }
        path = SettingsFrame.getDefaultPathPreferences().get(strings[40], "");
        pathField.setText(path);
    }

    @Override
    public boolean validate(boolean ok)
    {
        String[] arguments = AppContext.getArguments();
        // When called with false, it returns true at once and skips every check and every write
        // below.
        if (!ok)
        {
            return true;
        }
        File file = new File(pathField.getText());
        // The text must name an existing directory. An empty field gives File(""), which does not
        // exist, so the error is shown.
        if (!file.exists() || !file.isDirectory())
        {
            Dialogs.showError(SettingsFrame.getPathErrorParent(owner), null,
                    SettingsFrame.getPathErrorTexts().getString(strings[28]), SettingsFrame
                            .getPathErrorTitleTexts().getString(strings[6]));
            return false;
        }
        if (!checkBox.isSelected())
        {
            String fileName = "";
            String message = "";
            // With arguments, each case keeps its own name and message. Without them, modes 6 and
            // 4 fall through, so case 3's database file name and message win for modes 6, 4 and 3.
            switch (mode)
            {
                case 6:
                    fileName = SettingsFrame.getFileNameTexts().getString(strings[8]);
                    message = SettingsFrame.getOverwriteTexts().getString(strings[32]);
                    if (arguments != null)
                    {
                        break;
                    }
                    // falls through
                case 4:
                    fileName = SettingsFrame.getAlternateFileNameTexts().getString(strings[13]);
                    message = SettingsFrame.getAlternateOverwriteTexts().getString(strings[10]);
                    if (arguments != null)
                    {
                        break;
                    }
                    // falls through
                case 3:
                    fileName = AppContext.getDatabase().getFileName();
                    message = SettingsFrame.getCatalogOverwriteTexts().getString(
                            strings[9]);
                    break;
            }
            file = new File(FileUtils.joinPath(pathField.getText(), fileName));
            if (file.exists())
            {
                int result = Dialogs
                        .confirmYesNoCancel(SettingsFrame
                                .getConfirmParent(owner),
                                message,
                                SettingsFrame.getConfirmTitleTexts().getString(strings[11]));
                // Only answer 0 continues; every other answer keeps the user on this page.
                if (result != 0)
                {
                    if (result == 1)
                    {
                        return false;
                    }
                    return false;
                }
            }
        }
        // Reached only after the directory and overwrite checks pass.
        getSettings().set(strings[37], new Boolean(checkBox.isSelected()));
        // Mode 6 removes an entry under the directory, recursively, before the page is left; if
        // removal fails, an error is shown and the page stays open.
        if (mode == 6)
        {
            String actionName = SettingsFrame.getDeleteFileNameTexts().getString(strings[18]);
            file = new File(FileUtils.joinPath(pathField.getText(), actionName));
            if (file.exists())
            {
                if (!FileUtils.deleteRecursive(file))
                {
                    Dialogs
                            .showError(
                                    SettingsFrame.getDeleteErrorParent(owner),
                                    null,
                                    SettingsFrame.getDeleteErrorTexts().getString(
                                            strings[19]),
                                    SettingsFrame.getDeleteErrorTitleTexts().getString(
                                            strings[21]));
                    return false;
                }
            }
        }
        // When the setting equals 3, a value goes into the mode wizard's store; with arguments the
        // method ends here and the stores below are not touched.
        if (((Integer) getSettings().get(strings[36])).intValue() == 3)
        {
            SettingsFrame.getModeWizard(owner).getStore().set(strings[39], strings[25]);
            if (arguments != null)
            {
                return true;
            }
        }
        // When ready, three stores are set; with arguments it returns, and without them the
        // default wizard's store also gets key 26 below.
        if (SettingsFrame.isReady(owner))
        {
            SettingsFrame.getEnablingPanel(owner).getStore().set(strings[7],
                    new Boolean(true));
            SettingsFrame.getDisablingPanel(owner).getStore().set(strings[30],
                    new Boolean(false));
            SettingsFrame.getReadyWizard(owner).getStore().set(strings[26],
                    strings[16]);
            if (arguments != null)
            {
                return true;
            }
        }
        SettingsFrame.getDefaultWizard(owner).getStore().set(strings[26],
                strings[35]);
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == browseButton)
        {
            if (chooser == null)
            {
                chooser = new FileChooser(SettingsFrame.getChooserParent(owner),
                        SettingsFrame.getChooserTitleTexts().getString(strings[15]), null);
                chooser.setUseAcceptAll(false);
            }
            // The dialog chooses directories only, and files-only mode is restored once it closes.
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.resetFilters();
            chooser.setDirectory(pathField.getText());
            chooser.showDialog();
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            // A null path leaves the field as it was.
            String path = chooser.getSelectedPath();
            if (path == null)
            {
                return;
            }
            // setText fires document events, so validity and the stored path update through
            // changedUpdate.
            pathField.setText(path);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e)
    {
        Document d = e.getDocument();
        String[] arguments = AppContext.getArguments();
        if (d == pathField.getDocument())
        {
            // A non-empty path is always valid. An empty one is invalid only when AppContext holds
            // arguments. The path is written to the settings in every case, empty or not.
            String path = pathField.getText();
            if (!path.equals(""))
            {
                valid = true;
            }
            else
            {
                valid = false;
                if (arguments == null)
                {
                    valid = true;
                }
            }
            getSettings().set(strings[12], path);
            return;
        }

    }

    @Override
    public void insertUpdate(DocumentEvent e)
    {
        // Inserts and removals are treated like attribute changes, so every kind of edit takes the
        // same path.
        changedUpdate(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e)
    {
        changedUpdate(e);
    }


	/**
	 * The 41 entries are filled once by the static initializer; the constructor and the methods
	 * index into them directly.
	 */
	private static final String[] strings;

	static {
		String[] table = new String[41];
		int tableIndex = 0;
		String source = "";
		int sourceLength = "".length();
		// The initial step is the length of the first chunk. After that, the character just past
		// each chunk gives the length of the next.
		char step = 9;
		int pos = -1;
		// builds the string table from length-prefixed, xor-masked chunks
		decode: for (;;) {
			// Entries decoded from the first source use this seed.
			int seed = 114;
			pos = pos + 1;
			// pos was moved one past the length character, so the chunk starts at the first
			// character after it.
			String chunk = source.substring(pos, pos + step);
			int phase = -1;
			for (;;) {
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int k = 0;
				do {
					int mask;
					// The mask depends on k % 7, so the pattern repeats every seven characters;
					// for example, k = 9 uses the same mask as k = 2.
					switch (k % 7) {
					case 0:
						mask = 32;
						break;
					case 1:
						mask = 27;
						break;
					case 2:
						mask = 38;
						break;
					case 3:
						mask = 27;
						break;
					case 4:
						mask = 77;
						break;
					case 5:
						mask = 84;
						break;
					default:
						mask = 78;
						break;
					}
					// Each character is XORed with seed ^ mask, so the same position can give a
					// different result under the two seeds.
					chars[k] = (char) (chars[k] ^ (seed ^ mask));
					k++;
				} while (k < charCount);
				// Interning makes equal entries share one String instance.
				String value = new String(chars).intern();
				// Phase -1 covers the first source and phase 0 the second; both store the entry
				// and then read the next length.
				switch (phase) {
				case 0:
					table[tableIndex++] = value;
					pos += step;
					if (pos < sourceLength) {
						step = source.charAt(pos);
						break;
					}
					// The field is assigned only after the second source runs out, so every entry
					// is in place before any instance uses the table.
					strings = table;
					break decode;

				default:
					table[tableIndex++] = value;
					pos += step;
					if (pos < sourceLength) {
						step = source.charAt(pos);
						continue decode;
					}
					// Switches to the second source: step 3 is its first chunk length, and pos -1
					// makes the increment below land on 0.
					source = "";
					sourceLength = "".length();
					step = 3;
					pos = -1;
					break;
				}
				// Entries from the second source use seed 115, and phase 0 routes them through the
				// final branch.
				seed = 115;
				pos = pos + 1;
				chunk = source.substring(pos, pos + step);
				phase = 0;
			}
		}
	}
}
