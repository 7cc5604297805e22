/*
 * Shows a trial-period dialog that counts the days since a start date kept in the application
 * settings and shows the count as text and in a progress bar. It offers buttons to buy, enter a
 * registration key, open help or close. All of its UI text, settings keys and action commands are
 * read from a string table that a static initializer fills once. The constructor builds two panels
 * that share one GridBagLayout and shows the message panel first; showKeyEntry, or the matching
 * button, swaps in the key panel with its own row of save, cancel and back buttons. On the key
 * panel, pasteKey splits clipboard text into the name and code fields, and submitKey passes them
 * to the settings object, which decides whether registration succeeds. actionPerformed routes
 * button clicks by action command and disposes the dialog once a choice is final.
 */
package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.help.HelpManager;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;

public class TrialDialog extends BaseDialog implements ActionListener {

    /**
     * Cleared and refilled in place whenever the view switches: it holds either the five trial
     * buttons or save, cancel and back.
     */
    protected JPanel buttonPanel;
    /**
     * Shown first; removed from the content pane while the key panel is displayed.
     */
    private JPanel messagePanel;
    /**
     * Displays the trial day count computed in the constructor.
     */
    protected JProgressBar progressBar;
    /**
     * Stays empty unless the day count passes 30 or 40, when a notice is written into it.
     */
    protected LocalizedLabel messageArea;
    /**
     * Its initial state comes from a stored integer, and actionPerformed writes its state back as
     * 1 or 0.
     */
    protected ChangeTrackingCheckBox rememberBox;
    protected LocalizedButton buyButton;
    protected LocalizedButton enterKeyButton;
    protected LocalizedButton activateButton;
    protected LocalizedButton helpButton;
    protected LocalizedButton closeButton;

    /**
     * Created by the constructor but added to buttonPanel only when the key panel is shown.
     */
    protected LocalizedButton saveButton;
    protected LocalizedButton cancelButton;
    protected LocalizedButton backButton;

    private JPanel keyPanel;
    /**
     * Holds the registration name; pasteKey fills it from the clipboard, and submitKey passes it
     * to the settings and stores it trimmed.
     */
    protected EditMenuField keyField;
    /**
     * The first of five code parts, joined in order by submitKey; the first part is disabled and
     * prefilled.
     */
    protected EditMenuField keyPart1;
    protected EditMenuField keyPart2;
    protected EditMenuField keyPart3;
    protected EditMenuField keyPart4;
    protected EditMenuField keyPart5;
    /**
     * Receives status and error text from pasteKey and submitKey.
     */
    protected LocalizedLabel statusLabel;
    /**
     * Starts false and becomes true only in the actionPerformed branch that disposes and confirms.
     */
    protected boolean confirmed;
    /**
     * When true, the return action closes the dialog instead of going back to the message panel.
     */
    protected boolean keyMode;
    /**
     * The strings used by this dialog, decoded when the class is loaded.
     */
    private static final String[] strings;

    static {
        // Room for 62 entries; count goes up by one for each decoded entry, so the two blocks
        // together must yield no more than that.
        String[] s = new String[62];
        int count = 0;
        String m = "";
        int length = m.length();
        int keyLen = 16;
        int offset = -1;
        int seed = 54;
        boolean lastPart = false;
        // the strings are stored in two encoded blocks; each entry is prefixed by its length
        while (true) {
            ++offset;
            // Each entry is the next keyLen characters after the current offset; the first entry
            // in a block uses the block's fixed starting length, and later entries use the length
            // character that comes before them.
            char[] keyParts = m.substring(offset, offset + keyLen).toCharArray();
            int index = 0;
            do {
                int key;
                // The mask cycles through seven characters by position in the entry, and each is
                // XORed with the block's seed, so a decoded character depends on its index and on
                // which block it is in.
                switch (index % 7) {
                    case 0:
                        key = 'O';
                        break;
                    case 1:
                        key = 'c';
                        break;
                    case 2:
                        key = '\n';
                        break;
                    case 3:
                        key = '\t';
                        break;
                    case 4:
                        key = 'b';
                        break;
                    case 5:
                        key = '?';
                        break;
                    default:
                        key = 'n';
                        break;
                }
                keyParts[index] = (char) (keyParts[index] ^ (seed ^ key));
                index++;
            } while (index < keyParts.length);
            // Interned so that equal entries are the same String object; action commands are still
            // compared with equals.
            s[count++] = new String(keyParts).intern();
            offset += keyLen;
            // Another length character after this entry means more entries follow; otherwise the
            // current block is finished.
            if (offset < length) {
                keyLen = m.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // After the first block, the loop resets to read the second with its own starting
            // length and seed; lastPart makes the end of that block stop the loop.
            m = "";
            length = m.length();
            keyLen = 13;
            offset = -1;
            seed = 78;
            lastPart = true;
        }
        strings = s;
    }
    /**
     * Constructs the trial dialog
     */
    public TrialDialog(AppContext context) {
        super(context, strings[39], true);
        addWindowListener(
                new TrialDialogWindowListener(this));
        this.centerOnOwner(600, 500);
        // Defaults to now, so on a first run the trial starts today.
        Date startDate = new Date() ;
        String sdate = translator.getString(strings[25], (String) null);
        if (sdate == null) {
// no start date stored yet: record one
            if (translator.getString(strings[6], (String) null) != null) {
                // When this other setting is present, the start date is parsed from a fixed
                // numeric entry of the string table instead; a non-numeric entry would throw
                // NumberFormatException here.
                startDate = new Date(Long.parseLong(strings[1]));
            }
            // Stored as epoch milliseconds in decimal text, the same form that Long.parseLong
            // reads back on later runs.
            translator.setString(strings[26], "" + startDate.getTime());
            translator.setString(strings[18], "");
        } else {
            startDate = new Date(Long.parseLong(sdate));
        }
// if the start date lies after the max date, use the max date instead
        Date maxDate = AppContext.getCurrent().getMaxDate();
        // A compareTo result above zero means the start lies after maxDate. The clamped value is
        // written and then read back through the settings, so the rest of the constructor uses
        // exactly what was stored.
        if (maxDate != null && startDate.compareTo(maxDate) > 0) {
            translator.setString(strings[26], "" + maxDate.getTime());
            sdate = translator.getString(strings[26], (String) null);
            startDate = new Date(Long.parseLong(sdate));
        }
        Date curDate = new Date();
        long diff = curDate.getTime() - startDate.getTime();
        // Elapsed whole days are truncated and one is added, so the first day counts as day 1. For
        // example, 0 ms gives 1, 29.5 days gives 1 + 29 = 30, and 41 full days gives 42. A start
        // less than a day in the future truncates toward zero and still gives 1.
        int nDays = 1 + (int) (diff / (1000 * 60 * 60 * 24));
        Object[] args = {context.getApplicationName(), new Integer(nDays)};
        // The format arguments are the application name and the day count, in that order.
        String message = translator.format(strings[35], args);
// set up the activation panel
        GridBagLayout gridbag = new GridBagLayout();
        // One constraints object is reused for every component, so each step resets all of its
        // fields. setConstraints and add copy the values, so later changes do not affect
        // components already placed.
        GridBagConstraints c = new GridBagConstraints();
        messagePanel = new JPanel(gridbag);
        int grid = 0;
        LocalizedLabel label1 = new LocalizedLabel(message, 0);

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = grid;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.1;
        c.weighty = 0;
        // The label's left and right insets match the other full-width rows of this panel.
        c.insets = new Insets(0, 10, 10, 10);
        gridbag.setConstraints(label1, c);
        messagePanel.add(label1, c);
        ++grid;
        // The range is 1 to 30. Swing's default range model clamps values above the maximum, so
        // every day past the thirtieth shows a full bar.
        progressBar = new JProgressBar(1, 30);

        progressBar.setValue(nDays);
        c.anchor = GridBagConstraints.NORTH;
        c.gridx = 0;
        c.gridy = grid;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0;
        c.weighty = 0;
        // The wide side insets keep the bar narrower than the text rows.
        c.insets = new Insets(0, 100, 5, 100);
        gridbag.setConstraints(progressBar, c);
        messagePanel.add(progressBar, c);
        ++grid;
        LocalizedLabel label2 = new LocalizedLabel(strings[49]);

        label2.setVerticalAlignment(SwingConstants.TOP);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = grid;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.1;
        // The nonzero weighty values on this label and on messageArea give extra height to these
        // rows rather than to the checkbox or the buttons.
        c.weighty = 0.2;
        c.insets = new Insets(5, 10, 0, 10);
        gridbag.setConstraints(label2, c);
        messagePanel.add(label2, c);
        ++grid;
        messageArea = new LocalizedLabel();
        messageArea.setVerticalAlignment(SwingConstants.TOP);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = grid;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.1;
        c.weighty = .1;
        c.insets = new Insets(0, 10, 10, 10);
        gridbag.setConstraints(messageArea, c);
        messagePanel.add(messageArea, c);
        ++grid;
        int m = 0;
        // Starts checked only when the stored integer equals 1; a missing value falls back to 0
        // and leaves the box clear.
        rememberBox = new ChangeTrackingCheckBox(
                strings[47], (translator.getInt(strings[9], 0) == 1));

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = grid;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(10, 20, 0, 0);
        gridbag.setConstraints(rememberBox, c);
        messagePanel.add(rememberBox, c);
        ++grid;
        int n = 0;
        LocalizedLabel label3 = new LocalizedLabel(strings[10]);

        label2.setVerticalAlignment(SwingConstants.TOP);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = grid;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(0, 40, 15, 10);
        gridbag.setConstraints(label3, c);
        messagePanel.add(label3, c);
        // The second argument is the constraint passed to the content pane's layout manager.
        getContentPane().add(messagePanel, strings[12]);
// set up the button panel
        buttonPanel = new JPanel();
        // For each button, actionPerformed matches on the action command set here, and this dialog
        // is the listener.
        buyButton = new LocalizedButton(
                this.translator.translate(strings[29]));

        // Lets the buy button serve as the root pane's default button, as set at the end of the
        // constructor.
        buyButton.setDefaultCapable(true);
        buyButton.setActionCommand(strings[32]);
        buyButton.addActionListener(this);
        enterKeyButton = new LocalizedButton(
                this.translator.translate(strings[19]));

        enterKeyButton.setActionCommand(strings[20]);
        enterKeyButton.addActionListener(this);
        activateButton = new LocalizedButton(
                this.translator.translate(strings[51]));

        activateButton.setActionCommand(strings[37]);
        activateButton.addActionListener(this);
        helpButton = new LocalizedButton(
                this.translator.translate(strings[3]));

        helpButton.setActionCommand(strings[14]);
        helpButton.addActionListener(this);
        closeButton = new LocalizedButton(
                this.translator.translate(strings[2]));

        closeButton.setActionCommand(strings[28]);
        closeButton.addActionListener(this);
        buttonPanel.add(buyButton);
        buttonPanel.add(enterKeyButton);
        buttonPanel.add(activateButton);
        buttonPanel.add(helpButton);
        buttonPanel.add(closeButton);
        getContentPane().add(buttonPanel, strings[30]);
// more than 30 days: show a notice
        if (nDays > 30) {
            messageArea.setLocalizedText(strings[34]);
        }
// more than 40 days: show a notice and disable the buy button
        if (nDays > 40) {
            messageArea.setLocalizedText(strings[54]);
            buyButton.setEnabled(false);
        }
// set up the registration code entry panel
        keyPanel = new JPanel(gridbag);
        m = 0;
        label1 = new LocalizedLabel(
                strings[36], 0);

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = m;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.1;
        c.weighty = 0;
        c.insets = new Insets(10, 10, 10, 10);
        gridbag.setConstraints(label1, c);
        keyPanel.add(label1, c);
        ++m;
        n = 0;
        label2 = new LocalizedLabel(strings[21]);

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = n;
        c.gridy = m;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(10, 10, 10, 5);
        gridbag.setConstraints(label2, c);
        keyPanel.add(label2, c);
        ++n;
        keyField = new EditMenuField();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = n;
        c.gridy = m;
        // Spans nine columns, so the name field lines up across the row of code parts and
        // separators below it.
        c.gridwidth = 9;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(10, 5, 10, 10);
        gridbag.setConstraints(keyField, c);
        // Added without constraints; the setConstraints call just above has already registered
        // them with the layout. The code parts below rely on the same pattern.
        keyPanel.add(keyField);
        ++m;
        n = 0;
        label2 = new LocalizedLabel(
                strings[11]);

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = n;
        c.gridy = m;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(10, 10, 10, 5);
        gridbag.setConstraints(label2, c);
        keyPanel.add(label2, c);
        ++n;
        keyPart1 = new EditMenuField(2, 2);
        // Disabled and prefilled from a translated entry, so the user types only the remaining
        // four parts; submitKey still includes this text as the first part.
        keyPart1.setEnabled(false);
        keyPart1.setText(translator.translate(strings[4]));
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = n;
        c.gridy = m;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.1;
        c.weighty = 0;
        c.insets = new Insets(10, 10, 10, 1);
        gridbag.setConstraints(keyPart1, c);
        keyPanel.add(keyPart1);
        ++n;
        label2 = new LocalizedLabel(strings[27]);

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = n;
        c.gridy = m;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(10, 1, 10, 1);
        gridbag.setConstraints(label2, c);
        keyPanel.add(label2, c);
        ++n;
        // The four editable parts share the same construction and weightx, so they take equal
        // shares of the extra width.
        keyPart2 = new EditMenuField(6, 4);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = n;
        c.gridy = m;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.1;
        c.weighty = 0;
        c.insets = new Insets(10, 1, 10, 1);
        gridbag.setConstraints(keyPart2, c);
        keyPanel.add(keyPart2);
        ++n;
        label2 = new LocalizedLabel(strings[0]);

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = n;
        c.gridy = m;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(10, 1, 10, 1);
        gridbag.setConstraints(label2, c);
        keyPanel.add(label2, c);
        ++n;
        keyPart3 = new EditMenuField(6, 4);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = n;
        c.gridy = m;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.1;
        c.weighty = 0;
        c.insets = new Insets(10, 1, 10, 1);
        gridbag.setConstraints(keyPart3, c);
        keyPanel.add(keyPart3);
        ++n;
        label2 = new LocalizedLabel(strings[0]);

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = n;
        c.gridy = m;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(10, 1, 10, 1);
        gridbag.setConstraints(label2, c);
        keyPanel.add(label2, c);
        ++n;
        keyPart4 = new EditMenuField(6, 4);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = n;
        c.gridy = m;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.1;
        c.weighty = 0;
        c.insets = new Insets(10, 1, 10, 1);
        gridbag.setConstraints(keyPart4, c);
        keyPanel.add(keyPart4);
        ++n;
        label2 = new LocalizedLabel(strings[0]);

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = n;
        c.gridy = m;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(10, 1, 10, 1);
        gridbag.setConstraints(label2, c);
        keyPanel.add(label2, c);
        ++n;
        keyPart5 = new EditMenuField(6, 4);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = n;
        c.gridy = m;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.1;
        c.weighty = 0;
        c.insets = new Insets(10, 1, 10, 10);
        gridbag.setConstraints(keyPart5, c);
        keyPanel.add(keyPart5);
        ++n;
        // An empty label with weightx 0.2 at the end of the row absorbs leftover width, so the
        // code fields do not spread across the whole panel.
        LocalizedLabel dummy = new LocalizedLabel();

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = n;
        c.gridy = m;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.2;
        c.weighty = 0;
        c.insets = new Insets(0, 0, 0, 0);
        gridbag.setConstraints(dummy, c);
        keyPanel.add(dummy, c);
        ++m;
        n = 0;
        label3 = new LocalizedLabel(strings[41]);

        label3.setVerticalAlignment(SwingConstants.TOP);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = n;
        c.gridy = m;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.2;
        c.weighty = 0.2;
        c.insets = new Insets(0, 10, 10, 10);
        gridbag.setConstraints(label3, c);
        keyPanel.add(label3, c);
        ++m;
        n = 0;
        statusLabel = new LocalizedLabel();

        statusLabel.setVerticalAlignment(SwingConstants.TOP);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = n;
        c.gridy = m;
        c.gridwidth = GridBagConstraints.REMAINDER;
        // REMAINDER height makes the status label the last row, taking the remaining vertical
        // space.
        c.gridheight = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.2;
        c.weighty = .1;
        c.insets = new Insets(0, 10, 10, 10);
        gridbag.setConstraints(statusLabel, c);
        keyPanel.add(statusLabel, c);
// set up the button panel
        saveButton = new LocalizedButton(
                strings[44]);

        saveButton.setDefaultCapable(true);
        saveButton.setActionCommand(strings[53]);
        saveButton.addActionListener(this);
        cancelButton = new LocalizedButton(
                this.translator.translate(strings[59]));

        cancelButton.setActionCommand(strings[17]);
        cancelButton.addActionListener(this);
        backButton = new LocalizedButton(
                strings[60]);

        backButton.setActionCommand(strings[5]);
        backButton.addActionListener(this);
        // Both flags start false; showKeyEntry and the confirm action change them later.
        confirmed = false;
        keyMode = false;
        // Escape is bound on the root pane for any focused descendant and delivered to a
        // ClickRelay built from this dialog.
        ClickRelay relay = new ClickRelay(this);
        getRootPane().registerKeyboardAction(relay,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Keyboard focus and the Enter key both go to the buy button at first.
        buyButton.requestFocus();
        getRootPane().setDefaultButton(buyButton);
        // When Settings reports no flags, a new three-element array is installed through
        // AppContext.
        if (Settings.getFlags() == null) {
            AppContext.setFlags(new String[3]);
        }
    }

    /**
     * Return whether the dialog was confirmed
     * @return status  <b>true</b> if confirmed.  Otherwise returns <b>false</b>
     */
    public boolean isConfirmed() {
        // Stays false unless the confirm branch of actionPerformed ran before the dialog closed.
        return confirmed;
    }

    /** @return true once a valid registration key was entered and stored */
    public boolean keyEntered() {
        // Delegates to the settings object; submitKey uses the same check right after passing in
        // the name and key.
        return translator.isRegistered();
    }
    /**
     * Show the key entry screen
     * @param  mode <b>true</b> if launched in key entry mode
     */
    public void showKeyEntry(boolean mode) {
        // The panels swap only when mode is true and the key panel is not already in the content
        // pane, so repeated calls do not add it twice. Passing false only records keyMode.
        keyMode = mode;
        if ((keyMode) && (!(getContentPane().isAncestorOf(keyPanel)))) {
            buttonPanel.removeAll();
            buttonPanel.add(saveButton);
            buttonPanel.add(cancelButton);
            buttonPanel.add(backButton);
            getContentPane().remove(messagePanel);
            getContentPane().add(keyPanel, strings[31]);
            getRootPane().setDefaultButton(saveButton);
            // validate lays the dialog out again after the remove and add, and the explicit
            // repaint covers the whole dialog area.
            validate();
            repaint(0, 0, getSize().width, getSize().height);
            keyField.requestFocus();
        }
    }
    /**
     * Load the key data from the paste buffer
     */
    public void pasteKey() {

        // Reads the system clipboard, passing this dialog as the requestor.
        Transferable content = Toolkit.getDefaultToolkit().getSystemClipboard().
                getContents(this);

        // An empty clipboard is logged here and then falls through to the else branch, which sets
        // a status message.
        if (content == null) {
            LogConfig.rootLogger.debug(strings[55]);
        }
        if (content != null && content.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            String text = null;
            // If reading fails, the exception is only logged and text stays null.
            try {
                text = (String) content.
                        getTransferData(DataFlavor.stringFlavor);
                LogConfig.rootLogger.debug(strings[46] + text);
            }
            catch (Exception e) {
                LogConfig.rootLogger.debug(e, e);
            }
// try to extract the user's name
            String userName = null;

            // The name runs from five characters past the marker to the end of that line and is
            // trimmed; a blank result leaves keyField as it was.
            int userPos = text.indexOf(strings[33]);
            if (userPos != -1) {
                userName = text.substring(userPos + 5);
                int crpos = userName.indexOf("\n");
                if (crpos != -1) {
                    userName = userName.substring(0, crpos);
                }
                userName = userName.trim();
            }
            if (!(DateParser.isBlank(userName)))
                keyField.setText(userName);
// try to extract the reg code
            String regCode = null;
            Settings tmpTranslator = translator;
            // The code marker is a translated entry followed by a fixed one. When it is found, the
            // code is the rest of that line, trimmed.
            String head = tmpTranslator.translate(strings[22]) +
                    strings[24];

            userPos = text.indexOf(head);
            if (userPos != -1) {
                regCode = text.substring(userPos + head.length());
                int crpos = regCode.indexOf("\n");
                if (crpos != -1) {
                    regCode = regCode.substring(0, crpos);
                }
                regCode = regCode.trim();
            } else {
                // Otherwise the code starts at the first occurrence of the prefix itself and ends
                // at the end of the line or the first space, whichever comes first.
                head = translator.translate(strings[45]) + "";
                userPos = text.indexOf(head);
                if (userPos != -1) {
                    regCode = text.substring(userPos);
                    int crpos = regCode.indexOf("\n");
                    if (crpos != -1) {
                        regCode = regCode.substring(0, crpos);
                    }
                    int spacepos = regCode.indexOf(" ");
                    if (spacepos != -1) {
                        regCode = regCode.substring(0, spacepos);
                    }
                }
            }
            // A missing code, or one without the prefix, sets the same error status and returns
            // before any code part is touched.
            if (DateParser.isBlank(regCode)) {
                statusLabel.setLocalizedText(strings[40]);
                return;
            }
            String prefix = translator.translate(strings[45]) + "";
            if (!(regCode.startsWith(prefix))) {
                statusLabel.setLocalizedText(strings[40]);
                return;
            }
            // The first three characters are dropped before the remainder is split into parts.
            regCode = regCode.substring(3);
            int dashpos = regCode.indexOf("");
            String text1 = regCode;
            String rest = "";
            if (dashpos != -1) {
                text1 = regCode.substring(0, dashpos);
                rest = regCode.substring(1 + dashpos);
                text1 = text1.trim();
            }
            // Each piece is written to its field only when it is non-blank and exactly four
            // characters long; any other piece leaves that field's previous text in place.
            if ((!(DateParser.isBlank(text1))) &&
                    (text1.length() == 4)) {
                keyPart2.setText(text1);
            }
            dashpos = rest.indexOf("");
            text1 = rest;
            if (dashpos != -1) {
                text1 = rest.substring(0, dashpos);
                rest = rest.substring(1 + dashpos);
                text1 = text1.trim();
            } else {
                rest = "";
            }
            if ((!(DateParser.isBlank(text1))) &&
                    (text1.length() == 4)) {
                keyPart3.setText(text1);
            }
            dashpos = rest.indexOf("");
            text1 = rest;
            if (dashpos != -1) {
                text1 = rest.substring(0, dashpos);
                rest = rest.substring(1 + dashpos);
                text1 = text1.trim();
            } else {
                rest = "";
            }
            if ((!(DateParser.isBlank(text1))) &&
                    (text1.length() == 4)) {
                keyPart4.setText(text1);
            }
            if ((!(DateParser.isBlank(rest))) &&
                    (rest.length() == 4)) {
                keyPart5.setText(rest);
            }
            // Clears any earlier error once parsing has finished.
            statusLabel.setLocalizedText("");
        } else {
            statusLabel.setLocalizedText(strings[56]);
        }
    }
    /**
     * Verify that the key is valid and store it
     * @return <b>true</b> if valid
     */
    public boolean submitKey() {
        // The five parts are joined with nothing between them, and the first is the disabled,
        // prefilled part.
        String key = keyPart1.getText() + "" + keyPart2.
                getText() + "" + keyPart3.getText() + "" + keyPart4.getText() + "" + keyPart5.getText();

        // The settings object checks the name and key, and the outcome is read back through
        // isRegistered.
        translator.setRegistration(keyField.getText(), key, true);
        if (!(translator.isRegistered())) {
            statusLabel.setLocalizedText(strings[8]);
            return false;
        }
        // The name and key below are stored, both trimmed, only after registration succeeds; a
        // failed attempt returns before writing either setting.
        Settings tmpTranslator = translator;
        tmpTranslator.setString(strings[15], keyField.getText().trim());
        tmpTranslator = translator;
        tmpTranslator.setString(strings[16], key.trim());
        // When the edition string ends with a fixed suffix, the integer setting that the
        // remember-box branch of actionPerformed writes is set to 1.
        if (translator.getEdition().endsWith(strings[61])) {
            translator.setInt(strings[42], 1);
        }
        return true;
    }

    /**
     * Performs action when the user selects the button or menu item
     * @param  ev  the system event indicating user selection
     */
    @Override
    public void actionPerformed(ActionEvent ev) {

        String action = ev.getActionCommand();
        // Blank commands are ignored.
        if (DateParser.isBlank(action)) {
            return;
        }
        // Stores the remember box as 1 when checked and 0 otherwise, then closes the dialog.
        if (action.equals(strings[52])) {
            if (rememberBox.isSelected()) {
                translator.setInt(strings[42], 1);
            } else {
                translator.setInt(strings[42], 0);
            }
            dispose();
            return;
        }
        if (action.equals(strings[57])) {
            // Opens a help document named by a string-table entry; the dialog stays open.
            HelpManager.openDocument(
                    strings[38]);
            return;
        }
        // Performs the same swap as showKeyEntry, but without the check that the key panel is
        // already shown and without changing keyMode.
        if (action.equals(strings[7])) {
            buttonPanel.removeAll();
            buttonPanel.add(saveButton);
            buttonPanel.add(cancelButton);
            buttonPanel.add(backButton);
            getContentPane().remove(messagePanel);
            getContentPane().add(keyPanel, strings[31]);
            getRootPane().setDefaultButton(saveButton);
            validate();
            repaint(0, 0, getSize().width, getSize().height);
            keyField.requestFocus();
            return;
        }
        if (action.equals(strings[13])) {
            HelpManager.openDocument(
                    strings[58]);
            return;
        }
        if (action.equals(strings[23])) {
            // confirmed is set after dispose; callers read it through isConfirmed.
            dispose();
            confirmed = true;
            return;
        }
        if (action.equals(strings[48])) {
            // An invalid key keeps the dialog open, showing the error status set by submitKey.
            if (!(submitKey()))
                return;
            else
                dispose();
            return;
        }
        if (action.equals(strings[50])) {
            pasteKey();
            return;
        }
        if (action.equals(strings[43])) {
            // When keyMode is set, this action closes the dialog; otherwise it restores the five
            // trial buttons and the message panel.
            if (keyMode) {
                dispose();
                return;
            }
            buttonPanel.removeAll();
            buttonPanel.add(buyButton);
            buttonPanel.add(enterKeyButton);
            buttonPanel.add(activateButton);
            buttonPanel.add(helpButton);
            buttonPanel.add(closeButton);
            // Fetches the key panel through the static accessor, which reads the same private
            // field.
            getContentPane().remove(getKeyPanel(this));
            getContentPane().add(messagePanel, strings[31]);
            buyButton.requestFocus();
            getRootPane().setDefaultButton(buyButton);
            validate();
            repaint(0, 0, getSize().width, getSize().height);
            return;
        }
    }

    /**
     * Gives package-level code access to a given dialog's private key panel.
     */
    static JPanel getKeyPanel(TrialDialog dialog) {
        return dialog.keyPanel;
    }
}
