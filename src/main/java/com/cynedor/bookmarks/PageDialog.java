/*
 * Modal dialog that collects a name and a page number. The constructor lays out two label and
 * field rows plus a spacer in a GridBagLayout, pre-fills both fields from stored strings with
 * fallbacks, and wires the buttons. Each edit to either field reaches updateOkState through the
 * DocumentListener methods, so OK is enabled only while both fields are non-blank. Pressing OK
 * runs validateInput, and only if it passes are confirmed set, both texts saved and the dialog
 * disposed; callers then read isAccepted, getEnteredName and getPageText. Showing the dialog
 * starts a DialogFocusTask, which reaches the name field through getNameField.
 */
package com.cynedor.bookmarks;

import com.cynedor.core.DateParser;
import com.cynedor.core.Settings;
import com.cynedor.help.HelpManager;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog for entering a name and a page number.
 */
public class PageDialog extends ButtonDialog implements ActionListener, DocumentListener {
    private EditMenuField nameField;
    private EditMenuField pageField;
    private JPanel contentPanel;
    // set when the dialog was closed with OK
    private boolean confirmed;

    /**
     * False unless OK was pressed and validateInput passed, because only that branch of
     * actionPerformed sets confirmed.
     */
    @Override
    public boolean isAccepted() { return confirmed; }
    /**
     * Constructs a dialog to input a name and a page number.
     */
    public PageDialog(BaseFrame owner, String defaultName, String defaultPageText) {
        // The title is looked up with an entry of labels, which the static initializer fills
        // before any constructor can run.
        super(owner, Settings.getInstance().getString(labels[4]), true);
        centerOnOwner(400, 250);
        // setup the layout
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        contentPanel = new JPanel(gridbag);
        // first row - name label and name field
        int x = 0;
        int y = 0;
        // Read once before the layout is built; it is only used later, when the page field is
        // filled.
        boolean cacheBehaviorStrict = DatabaseManager.isStrict();
        String enteredName;
        String enteredPage;
        com.cynedor.ui.SpacerPanel nameLabel = new com.cynedor.ui.SpacerPanel(labels[7]);
        // Every component resets all fields of the shared constraints object, because
        // GridBagLayout copies the values at setConstraints, and any field left unset would carry
        // over from the previous component.
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        // A top inset of 10 separates the first row from the dialog edge; the second row uses 2.
        constraints.insets = new Insets(10, 10, 2, 10);
        gridbag.setConstraints(nameLabel, constraints);
        contentPanel.add(nameLabel);
        x = 1;
        // name field
        nameField = new com.cynedor.ui.EditMenuField(defaultName, 20);
        // Listening on the document lets every keystroke re-evaluate the OK button.
        nameField.getDocument().addDocumentListener(this);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // Only the two fields get horizontal weight, so extra width goes to column 1 while the
        // labels keep their preferred size.
        constraints.weightx = 0.10;
        constraints.weighty = 0;
        constraints.insets = new Insets(10, 10, 2, 10);
        gridbag.setConstraints(nameField, constraints);
        contentPanel.add(nameField);
        // second row - page label and page field
        y = 1;
        x = 0;
        // page label
        com.cynedor.ui.SpacerPanel pageLabel = new com.cynedor.ui.SpacerPanel(labels[5]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 10);
        gridbag.setConstraints(pageLabel, constraints);
        contentPanel.add(pageLabel);
        x = 1;
        // page field
        pageField = new EditMenuField(defaultPageText, 5, 5);
        pageField.setInputMode(1);
        pageField.getDocument().addDocumentListener(this);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.10;
        constraints.weighty = 0;
        constraints.insets = new Insets(2, 10, 2, 10);
        gridbag.setConstraints(pageField, constraints);
        contentPanel.add(pageField);
        y++;
        // spacer
        x = 0;
        com.cynedor.ui.SpacerPanel spacerPanel = new com.cynedor.ui.SpacerPanel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        // The spacer spans the remaining rows and is the only component with vertical weight, so
        // extra height collects below the two rows and keeps them at the top.
        constraints.gridheight = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0.10;
        constraints.insets = new Insets(0, 0, 0, 0);
        gridbag.setConstraints(spacerPanel, constraints);
        contentPanel.add(spacerPanel);
        // content panel and initialize the data
        getContentPane().add(contentPanel, labels[10]);
        // The name comes from one stored key and falls back to a second key when the first is
        // blank.
        enteredName = translator.getString(labels[8]);
        if (DateParser.isBlank(enteredName)) {
            enteredName = translator.getString(labels[6]);
        }
        nameField.setText(enteredName);
        enteredPage = translator.getString(labels[14]);
        if (DateParser.isBlank(enteredPage)) {
            enteredPage = translator.getString(labels[0]);
        }
        // If both page keys are blank, the field gets a fixed labels string. Otherwise the stored
        // page is shown, except that in strict mode Settings is first reinitialised with a
        // four-element array of nulls and the field is overwritten with that same fixed string.
        if (DateParser.isBlank(enteredPage)) {
            pageField.setText(labels[12]);
        } else {
            pageField.setText(enteredPage);
            if (cacheBehaviorStrict) {
                Settings.initialize(new String[4]);
                pageField.setText(labels[12]);
            }
        }
        // Settles the initial OK state from the pre-filled fields before the button listeners are
        // attached.
        updateOkState();
        okButton.addActionListener(this);
        helpButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }
    /**
     * Overrides Component.setVisible to give the name field focus when the dialog is made visible.
     * 
     * @param visible true if showing the dialog.
     */
    @Override
    public void setVisible(boolean visible) {
        // The task is started before super.setVisible because, for a modal dialog, that call
        // blocks until the dialog closes, and starting the task afterwards would come too late to
        // focus the name field.
        if (visible) {
            DialogFocusTask task = new DialogFocusTask(this);
            task.start();
        }
        super.setVisible(visible);
    }
    /**
     * Gets the name entered by the user.
     * 
     * @return name entered by user (undefined if dialog was cancelled).
     */
    public String getEnteredName() {
        return nameField.getText();
    }
    /**
     * Gets the page entered by the user.
     * 
     * @return page entered by user (undefined if dialog was cancelled).
     */
    public String getPageText() {
        return pageField.getText();
    }
    /**
     * Validates the entered name and page number, showing an error if one is invalid.
     */
    public boolean validateInput() {
        // name not blank
        if (DateParser.isBlank(nameField.getText())) {
            // The name is checked first, and a blank name ends validation before the page is
            // examined.
            Dialogs.showError(this, null, translator.getString(labels[2]), translator.getString(labels[3]));
            return false;
        }
        // page valid range
        String pageText = pageField.getText();
        boolean valid = true;
        // The page must parse as a decimal int from 0 to 65535 inclusive. For example, "70000" and
        // "-1" fail the range test and "12a" fails parsing, and all three show the same error.
        if (DateParser.isBlank(pageText)) {
            valid = false;
        } else {
            try {
                int pageNumber = Integer.parseInt(pageText);
                if (pageNumber < 0 || pageNumber > 65535) {
                    valid = false;
                }
            } catch (NumberFormatException e) {
                valid = false;
            }
        }
        if (!valid) {
            Dialogs.showError(this, null, translator.getString(labels[15]), translator.getString(labels[1]));
            return false;
        }
        return true;
    }
    /*** ACTION LISTENER ***/
    @Override
    public void actionPerformed(ActionEvent event) {
        // The cast holds because this listener is only added to the three buttons.
        Component source = (Component) event.getSource();
        if (source == okButton) {
            // On invalid input the dialog stays open and confirmed stays false.
            if (!validateInput()) {
                return;
            }
            confirmed = true;
            // Both texts are stored through translator under keys from labels before the dialog is
            // disposed.
            translator.setString(labels[11], nameField.getText());
            translator.setString(labels[9], pageField.getText());
            dispose();
        } else if (source == helpButton) {
            dispose();
        } else if (source == cancelButton) {
            HelpManager.runAltDialogTaskWithText(this, labels[13]);
        }
    }
    /*** DOCUMENT LISTENER ***/
    @Override
    public void changedUpdate(DocumentEvent e) {
        updateOkState();
    }
    @Override
    public void insertUpdate(DocumentEvent e) {
        updateOkState();
    }
    @Override
    public void removeUpdate(DocumentEvent e) {
        updateOkState();
    }
    /**
     * Updates state of the ok button.
     */
    private void updateOkState() {
        // The button only checks that both fields are non-blank; the numeric and range checks wait
        // for validateInput when OK is pressed.
        boolean state = true;
        if (DateParser.isBlank(nameField.getText())) {
            state = false;
        }
        if (DateParser.isBlank(pageField.getText())) {
            state = false;
        }
        okButton.setEnabled(state);
    }
    /**
     * Gives the focus task access to the name field.
     */
    static EditMenuField getNameField(PageDialog dialog) {
        // Static accessor in package scope that gives DialogFocusTask access to the private field.
        return dialog.nameField;
    }
    /* ENCRYPTABLE STRINGS - DO NOT EXTERNALIZE */
    private static final String[] labels;

    static {
        // Two decodeAll runs fill the sixteen slots, the second starting at the index returned by
        // the first; every labels lookup in this class depends on these indices.
        String[] decoded = new String[16];
        int count = decodeAll("", (char) 18, 96, decoded, 0);
        decodeAll("", (char) 17, 56, decoded, count);
        labels = decoded;
    }

    /**
     * Decodes a run of chunks, each after the first preceded by its length, into the target array.
     */
    private static int decodeAll(String packed, int length, int seed, String[] target, int count) {
        // The caller supplies the first chunk's length, and each later chunk is preceded by a char
        // whose numeric value is its length. With length 3, for example, chars 0 to 2 form the
        // first chunk, char 3 gives the next length n, and chars 4 to 3+n form the next chunk.
        // Decoding stops once start reaches the end of packed, and the next free index in target
        // is returned.
        int start = 0;
        while (true) {
            target[count++] = decode(packed.substring(start, start + length), seed);
            start += length;
            if (start >= packed.length()) {
                return count;
            }
            length = packed.charAt(start);
            start++;
        }
    }

    private static String decode(String text, int seed) {
        // Each char is XORed with seed XOR a key chosen by its position mod 7, so the key pattern
        // repeats every seven chars: position 0 and position 7 both use seed ^ 110.
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 29;
                    break;
                case 4:
                    key = 75;
                    break;
                case 5:
                    key = 25;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
