/*
 * Builds a form panel where the user can enable an entry for one kind, pick an existing file for
 * it, choose a type, enter a password, and enter a key with a multi-part serial; it then checks
 * and stores those values. Every settings key, and most labels and resource lookups, is formed by
 * putting kind in front of an entry of the string table S. The static initializer fills S once,
 * when the class loads. The constructor lays out the controls and restores them from settings. The
 * buttons and the checkbox are routed through actionPerformed and itemStateChanged. isComplete
 * calls isReady first and writes settings only when validation passes; getPublishedPath later
 * reads the stored path back.
 */
package com.cynedor.cache;

import static com.cynedor.core.TextUtil.isBlank;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui.TitledPanel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Acts as its own listener: actionPerformed handles the browse and paste buttons, and
 * itemStateChanged handles the enable checkbox.
 */
class RegistrationDialog extends TitledFormPanel implements ActionListener, ItemListener {
    public RegistrationDialog(MainFrame owner, String kind) {
        // The superclass call runs before the local copy of S below exists, so it reads the static
        // table directly.
        super(kind + S[7], kind + S[22]);

        String[] S = RegistrationDialog.S;

        this.owner = owner;
        this.kind = kind;

        int nextRow     = 0;
        int nextColumn  = 0;

        // The outer panel holds the titled group in grid row 1 and an empty filler label in row 2.
        JPanel panel 		 = new JPanel();
        GridBagLayout l 	 = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel.setLayout(l);

        nextRow   = 0;
        nextColumn = 0;

        TitledPanel groupPanel = new TitledPanel(kind + S[24]);
        GridBagLayout l2 	   = new GridBagLayout();
        GridBagConstraints c2  = new GridBagConstraints();
        groupPanel.setLayout(l2);

        // The listener is attached before the saved state is applied near the end of the
        // constructor, so restoring a selected state also reaches itemStateChanged.
        enableBox = new ChangeTrackingCheckBox(kind + S[18]);
        enableBox.addItemListener(this);
        // GridBagLayout.setConstraints stores a copy of c2, so one object is reused for every
        // control. Each block therefore resets every field it relies on, because values left over
        // from the previous control would otherwise carry into the next one.
        c2.anchor   = GridBagConstraints.NORTHWEST;
        c2.gridx    = nextColumn;
        c2.gridy    = nextRow;
        c2.fill     = GridBagConstraints.NONE;
        // REMAINDER makes the checkbox the only control in row 0, spanning the label, field and
        // button columns below it.
        c2.gridwidth  = GridBagConstraints.REMAINDER;
        c2.gridheight = 1;
        c2.insets   = new Insets(0, 5, 5, 5);
        c2.weightx  = 0.0;
        c2.weighty  = 0.0;
        l2.setConstraints(enableBox, c2);
        groupPanel.add(enableBox);

        nextRow++;

        nextColumn   = 0;

        Settings[] SharedItems = SettingsDialog.getSharedItems();

        LocalizedLabel pathPrompt = new LocalizedLabel(kind + S[39]);

        c2.anchor   = GridBagConstraints.SOUTHWEST;
        c2.gridx    = nextColumn;
        c2.gridy    = nextRow;
        c2.gridwidth  = 1;
        c2.gridheight = 1;
        c2.fill     = GridBagConstraints.VERTICAL;
        // The 20-pixel left inset indents each prompt label under the checkbox; the fields use 5.
        c2.insets   = new Insets(0, 20, 5, 5);
        c2.weightx  = 0.0;
        c2.weighty  = 0.0;
        l2.setConstraints(pathPrompt, c2);
        groupPanel.add(pathPrompt);

        nextColumn++;

        pathField = new EditMenuField(20);

        c2.anchor   = GridBagConstraints.SOUTHWEST;
        c2.gridx    = nextColumn;
        c2.gridy    = nextRow;
        c2.fill     = GridBagConstraints.HORIZONTAL;
        c2.gridwidth  = 1;
        c2.gridheight = 1;
        c2.insets   = new Insets(0, 5, 5, 5);
        // The path field and the type combo get horizontal weight 0.1, so extra width goes to
        // column 1. Fields in later rows have no weight but still fill their cell horizontally.
        c2.weightx  = 0.1;
        c2.weighty  = 0.0;
        l2.setConstraints(pathField, c2);
        groupPanel.add(pathField);

        nextColumn++;

        browseButton = new LocalizedButton(kind + S[2]);
        browseButton.addActionListener(this);

        c2.anchor   = GridBagConstraints.SOUTHWEST;
        c2.gridx    = nextColumn;
        c2.gridy    = nextRow;
        c2.fill     = GridBagConstraints.NONE;
        c2.gridwidth  = 1;
        c2.gridheight = 1;
        c2.insets   = new Insets(0, 0, 5, 10);
        c2.weightx  = 0.0;
        c2.weighty  = 0.0;
        l2.setConstraints(browseButton, c2);
        groupPanel.add(browseButton);

        nextRow++;

        nextColumn = 0;

        LocalizedLabel typePrompt = new LocalizedLabel(kind + S[8]);
        c2.anchor = GridBagConstraints.WEST;
        c2.gridx  = nextColumn;
        c2.gridy  = nextRow;
        c2.gridwidth  = 1;
        c2.gridheight = 1;
        c2.fill   = GridBagConstraints.VERTICAL;
        c2.insets = new Insets(0, 20, 5, 5);
        c2.weightx  = 0.0;
        c2.weighty  = 0.0;
        l2.setConstraints(typePrompt, c2);
        groupPanel.add(typePrompt);

        nextColumn++;

        typeCombo = new ComboBox2(AppContext.resources.getList(kind + S[6]));
        c2.anchor = GridBagConstraints.NORTHWEST;
        c2.gridx  = nextColumn;
        c2.gridy  = nextRow;
        c2.fill   = GridBagConstraints.HORIZONTAL;
        c2.gridwidth  = GridBagConstraints.REMAINDER;
        c2.gridheight = 1;
        c2.insets = new Insets(0, 5, 5, 10);
        c2.weightx = 0.1;
        c2.weighty = 0.0;
        l2.setConstraints(typeCombo, c2);
        groupPanel.add(typeCombo);

        nextRow++;

        nextColumn = 0;

        LocalizedLabel passwordPrompt = new LocalizedLabel(kind + S[28]);
        c2.anchor = GridBagConstraints.NORTHWEST;
        c2.gridx  = nextColumn;
        c2.gridy  = nextRow;
        c2.gridwidth  = 1;
        c2.gridheight = 1;
        c2.fill   = GridBagConstraints.VERTICAL;
        c2.insets = new Insets(0, 20, 5, 5);
        c2.weightx  = 0.0;
        c2.weighty  = 0.0;
        l2.setConstraints(passwordPrompt, c2);
        groupPanel.add(passwordPrompt);

        nextColumn++;

        passwordField = new JPasswordField(25);
        c2.anchor = GridBagConstraints.NORTHWEST;
        c2.gridx  = nextColumn;
        c2.gridy  = nextRow;
        c2.gridwidth  = GridBagConstraints.REMAINDER;
        c2.gridheight = 1;
        c2.fill   = GridBagConstraints.HORIZONTAL;
        c2.weightx = 0.0;
        c2.weighty = 0.0;
        c2.insets = new Insets(0, 5, 5, 10);
        l2.setConstraints(passwordField, c2);
        groupPanel.add(passwordField);

        nextRow++;

        nextColumn = 0;

        LocalizedLabel keyPrompt = new LocalizedLabel(kind + S[20]);
        c2.anchor 	= GridBagConstraints.NORTHWEST;
        c2.gridx  	= nextColumn;
        c2.gridy  	= nextRow;
        c2.gridwidth    = 1;
        c2.gridheight 	= 1;
        c2.fill   		= GridBagConstraints.VERTICAL;
        c2.weightx = 0.0;
        c2.weighty = 0.0;
        c2.insets = new Insets(0, 20, 5, 5);
        l2.setConstraints(keyPrompt, c2);
        groupPanel.add(keyPrompt, c2);

        nextColumn++;

        keyField = new EditMenuField();
        c2.anchor 	= GridBagConstraints.NORTHWEST;
        c2.gridx  	= nextColumn;
        c2.gridy  	= nextRow;
        c2.gridwidth  	= GridBagConstraints.REMAINDER;
        c2.gridheight 	= 1;
        c2.fill   		= GridBagConstraints.HORIZONTAL;
        c2.weightx = 0.0;
        c2.weighty = 0.0;
        c2.insets = new Insets(0, 5, 5, 10);
        l2.setConstraints(keyField, c2);
        groupPanel.add(keyField);

        nextRow++;

        nextColumn = 0;

        LocalizedLabel serialPrompt = new LocalizedLabel(kind + S[40]);
        c2.anchor 	= GridBagConstraints.NORTHWEST;
        c2.gridx  	= nextColumn;
        c2.gridy  	= nextRow;
        c2.gridwidth  	= 1;
        c2.gridheight 	= 1;
        c2.fill   		= GridBagConstraints.VERTICAL;
        c2.weightx = 0.0;
        c2.weighty = 0.0;
        c2.insets = new Insets(0, 20, 5, 5);
        l2.setConstraints(serialPrompt, c2);
        groupPanel.add(serialPrompt);

        nextColumn++;

        // Row 5 packs the serial into one flow panel: the fixed prefix, four segment fields
        // separated by labels, and the paste button. The grid therefore sees the whole serial as a
        // single cell spanning the remaining columns.
        JPanel p0 = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        prefixField = new EditMenuField(2, 2);
        // The prefix field is disabled here and setFieldsEnabled never touches it, so it stays
        // read-only; its text comes from the resource for kind + S[23].
        prefixField.setEnabled(false);
        prefixField.setText(AppContext.resources.getString(kind + S[23]));
        p0.add(prefixField);
        p0.add(new LocalizedLabel(kind + S[33]));
        segment1Field = new EditMenuField(6, 4);
        p0.add(segment1Field);
        p0.add(new LocalizedLabel(S[0]));
        segment2Field = new EditMenuField(6, 4);
        p0.add(segment2Field);
        p0.add(new LocalizedLabel(kind + S[51]));
        segment3Field = new EditMenuField(6, 4);
        p0.add(segment3Field);
        p0.add(new LocalizedLabel(kind + S[51]));
        segment4Field = new EditMenuField(6, 4);
        p0.add(segment4Field);
        pasteButton = new LocalizedButton(kind + S[26]);
        pasteButton.addActionListener(this);
        p0.add(pasteButton);
        c2.anchor 	= GridBagConstraints.NORTHWEST;
        c2.gridx  	= nextColumn;
        c2.gridy  	= nextRow;
        c2.fill   	= GridBagConstraints.HORIZONTAL;
        c2.gridwidth  	= GridBagConstraints.REMAINDER;
        c2.gridheight 	= 1;
        c2.weightx = 0.0;
        c2.weighty = 0.0;
        c2.insets 	= new Insets(0, 5, 5, 8);
        l2.setConstraints(p0, c2);
        groupPanel.add(p0);

        // The group goes into row 1 of the outer grid; row 0 is left empty.
        nextRow    = 1;
        nextColumn = 0;

        c.anchor 	= GridBagConstraints.NORTHWEST;
        c.gridx 	= nextColumn;
        c.gridy 	= nextRow;
        c.gridwidth  = 1;
        c.gridheight = 1;
        c.fill       = GridBagConstraints.BOTH;
        c.insets 	 = new Insets( 10, 10, 5, 10 );
        c.weightx 	 = 0.0;
        c.weighty 	 = 0.0;
        l.setConstraints( groupPanel, c );
        panel.add( groupPanel );

        nextRow++;
        nextColumn = 0;

        // The empty label takes weight 0.1 in both directions and absorbs surplus space, which
        // keeps the group at the top left.
        LocalizedLabel label2 = new LocalizedLabel();
        c.anchor 	 = GridBagConstraints.NORTHWEST;
        c.gridx 	 = nextColumn;
        c.gridy 	 = nextRow;
        c.gridwidth  = 1;
        c.gridheight = 1;
        c.fill       = GridBagConstraints.BOTH;
        c.insets 	 = new Insets( 0, 0, 0, 0 );
        c.weightx 	 = 0.1;
        c.weighty 	 = 0.1;
        l.setConstraints( label2, c );
        panel.add( label2 );

        // Restores saved values into the controls. Each settings key is kind followed by a table
        // entry, and the type index defaults to 0 when none is stored.
        enableBox.setSelected(settings.getBoolean(this.kind + S[10], false));
        pathField.setText(settings.getString(this.kind + S[46]));
        // The stored password is never put into the field; when one is saved, the field only
        // receives the table entry S[38].
        if (!isBlank(settings.getString(this.kind + S[31]))) {
            passwordField.setText(S[38]);
        }
        typeCombo.setSelectedIndex(settings.getInt(this.kind + S[30], 0));
        keyField.setText(settings.getString(this.kind + S[47]));
        String serial = settings.getString(this.kind + S[43]);
        // The stored serial is split by position. The first three characters are dropped, then
        // three four-character segments are read, each followed by one skipped separator, and
        // whatever remains goes to the fourth segment. For a 22-character value the segments start
        // at offsets 3, 8, 13 and 18, so a stored value needs at least 18 characters.
        if (!isBlank(serial)) {
            String remainingSerial = serial.substring(3) ;
            segment1Field.setText(remainingSerial.substring(0, 4));
            remainingSerial = remainingSerial.substring(5);
            segment2Field.setText(remainingSerial.substring(0, 4));
            remainingSerial = remainingSerial.substring(5);
            segment3Field.setText(remainingSerial.substring(0, 4));
            remainingSerial = remainingSerial.substring(5);
            segment4Field.setText(remainingSerial);
        }

        // This call is needed even though the checkbox has a listener. When the restored state is
        // unselected, setSelected fires no item event, and without this call the fields would stay
        // enabled.
        setFieldsEnabled(this.enableBox.isSelected());
        pathField.requestFocus();
        this.add(panel, S[36]);
        if (SharedItems == null) {
            Settings.processArguments(new String[2]);
        }
    }

    /**
     * Table of strings shared by all instances and indexed by fixed positions throughout the
     * class; it is filled once by the static initializer.
     */
    private static final String S[];
    static {
        // XOR masks applied by character position within each entry
        int[] mask = {63, 121, 93, 62, 54, 118, 26};
        // Entries are stored back to back in text, and after each entry the next character gives
        // the length of the following entry. The first entry of each block has a fixed length
        // instead: 10 here, 8 in the second block.
        String[] decoded = new String[53];
        int count = 0;
        String text = "";
        int textLength = text.length();
        int partLength = 10;
        int position = -1;
        int key = 117;
        boolean lastBlock = false;
        while (true) {
            // position starts at -1 and is incremented before reading, so it steps past the length
            // character each time; after reading an entry it points at the next length character.
            position++;
            char[] chars = text.substring(position, position + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                // The block key is combined with the mask value for the character's position, and
                // the mask pattern restarts every seven characters.
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            }
            // Entries are interned, so equal strings in the table share one instance.
            decoded[count++] = new String(chars).intern();
            position += partLength;
            // Reaching the end of the text finishes a block: after the first block the loop
            // switches to the second, and after the second it stops. decoded has room for 53
            // entries across both blocks.
            if (position < textLength) {
                partLength = text.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // the second block has its own key and starts with an entry of eight characters
            text = "";
            textLength = text.length();
            partLength = 8;
            position = -1;
            key = 79;
            lastBlock = true;
        }
        S = decoded;
    }

    /**
     * Reads the system clipboard as text, pulls a key and a serial out of it, validates them, and
     * fills keyField and the segment fields. Each failure shows an error dialog and returns.
     * keyField is filled before the serial is checked, so it can stay updated even when the serial
     * is rejected.
     */
    public void pasteFromClipboard() {
        String[] S = RegistrationDialog.S;

        Transferable transferable = Toolkit.getDefaultToolkit().getSystemClipboard().
                getContents(this);
        String text = null;
        Settings[] SharedItems = SettingsDialog.getSharedItems();
        // An empty clipboard is only logged; no dialog is shown.
        if (transferable == null) {
            LogConfig.rootLogger.debug(S[41]);
            return;
        }
        if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            try {
                text = (String)
                        transferable.getTransferData(DataFlavor.stringFlavor);
                LogConfig.rootLogger.debug(S[37] + text);
            } catch (Exception e) {
                LogConfig.rootLogger.debug(e, e);
            }

            String s1 = null;
            String s2 = null;

            // first find the key
                    int start = text.indexOf(S[21]);
                    // The key is the rest of the line, starting five characters after the start of
                    // the marker S[21], trimmed. If no newline follows, it runs to the end of the
                    // text.
                    if (start != -1) {
                        String s3 = text.substring(start + 5);
                        int end = s3.indexOf("\n");
                        if (end != -1) {
                            s3 = s3.substring(0, end);
                        }
                        s1 = s3.trim();
                    }
                    // keyField keeps its current text when no key was found.
                    if (!isBlank(s1)) {
                        keyField.setText(s1);
                    }
            // then find the serial number
                    String s4 = AppContext.resources.getString(this.kind + S[29]) + S[14];
                    // The serial is located in one of two ways. First it is looked for after the
                    // resource for kind + S[29] followed by S[14], taking the rest of that line.
                    // Otherwise it is taken from the resource for kind + S[19] onward, cut at the
                    // first newline and then at the first space, so that marker stays part of the
                    // serial.
                    start = text.indexOf(s4);
                    if (start != -1) {
                        String s5 = text.substring(start + s4.length());
                        int end = s5.indexOf("\n");
                        if (end != -1) {
                            s5 = s5.substring(0, end);
                        }
                        s2 = s5.trim();
                    } else {
                        String serialPrefix = AppContext.resources.getString(this.kind + S[19]);
                        start = text.indexOf(serialPrefix + "");
                        if (start != -1) {
                            s4 = text.substring(start);
                            int end = s4.indexOf("\n");
                            if (end != -1) {
                                s4 = s4.substring(0, end);
                            }
                            end = s4.indexOf(" ");
                            if (end != -1) {
                                s4 = s4.substring(0, end);
                            }
                            s2 = s4;
                        }
                    }
                    // A missing serial and one that does not start with the resource for kind +
                    // S[50] show the same message.
                    if (isBlank(s2)) {
                        Dialogs.showError(this, null, AppContext.resources.getString(this.kind + S[12]), AppContext.resources.getString(S[1]));
                        keyField.requestFocus();
                        return;
                    }
                    if (!s2.startsWith(AppContext.resources.getString(this.kind + S[50]) + "")) {
                        Dialogs.showError(this, null, AppContext.resources.getString(this.kind + S[12]), AppContext.resources.getString(S[1]));
                        keyField.selectAll();
                        keyField.requestFocus();
                        return;
                    }

                    // The registration data is set before isValidRegistration, as isReady also
                    // does before its own check; both callers pass false as the third argument.
                    AppContext.resources.setRegistrationData(Constants.values);
                    if (!AppContext.resources.isValidRegistration(s1, s2, false)) {
                        Dialogs.showError(this, null, AppContext.resources.getString(this.kind + S[52]), AppContext.resources.getString(S[1]));
                        keyField.selectAll();
                        keyField.requestFocus();
                        return;
                    }

                    // The first three characters are dropped before splitting, as the constructor
                    // does when parsing a stored serial.
                    String serial = s2.substring(3);
                    String remainingSerial = serial;

                    // Each of the three blocks below takes the text before the divider as the next
                    // segment and keeps the text after it for the following block; with no
                    // divider, the remainder becomes empty.
                    int divider = serial.indexOf("");
                    if (divider != -1) {
                        remainingSerial = serial.substring(0, divider);
                        serial = serial.substring(divider + 1);
                        remainingSerial = remainingSerial.trim();
                        if (SharedItems == null) {
                            serial = "";
                        }
                    } else {
                        serial = "";
                    }

                    // A segment is written only when it is exactly four characters after trimming;
                    // otherwise its field keeps its previous text.
                    if (!isBlank(remainingSerial) && remainingSerial.length() == 4)
                    {
                        segment1Field.setText(remainingSerial);
                    }

                    remainingSerial = serial;
                    divider = serial.indexOf("");
                    if (divider != -1) {
                        remainingSerial = serial.substring(0, divider);
                        serial = serial.substring(divider + 1);
                        remainingSerial = remainingSerial.trim();
                        if (SharedItems == null) {
                            serial = "";
                        }
                    } else {
                        serial = "";
                    }

                    if (!isBlank(remainingSerial) && remainingSerial.length() == 4)
                    {
                        segment2Field.setText(remainingSerial);
                    }

                    remainingSerial = serial;
                    divider = serial.indexOf("");
                    if (divider != -1) {
                        remainingSerial = serial.substring(0, divider);
                        serial = serial.substring(divider + 1);
                        remainingSerial = remainingSerial.trim();
                        if (SharedItems == null) {
                            serial = "";
                        }
                    } else {
                        serial = "";
                    }

                    if (!isBlank(remainingSerial) && remainingSerial.length() == 4)
                    {
                        segment3Field.setText(remainingSerial);
                    }
                    // The last piece is not trimmed and must be exactly four characters long, or
                    // segment4Field is left unchanged.
                    if (isBlank(serial) || serial.length() != 4)
                    {
                        return;
                    }
                    segment4Field.setText(serial);
            } else {
                // Clipboard contents that are not text show the error for kind + S[48].
                String s = AppContext.resources.getString(this.kind + S[48]);
                Dialogs.showError(this, null, s, AppContext.resources.getString(S[1]));
            }
    }

    /**
     * Validates the form without storing anything, and accepts everything when the enable box is
     * clear. Otherwise it requires an existing path with the extension for this kind. If a key was
     * entered, it also requires a valid key and serial pair.
     */
    @Override
    public boolean isReady() {
        String[] S = RegistrationDialog.S;

        AppContext.resources.setRegistrationData(Constants.values);
        if (enableBox.isSelected()) {
            String s1 = pathField.getText().trim();
            if (isBlank(s1)) {
                String s = AppContext.resources.getString(this.kind + S[17]);
                Dialogs.showError(this,  null, s, AppContext.resources.getString( S[49] ));
                pathField.requestFocus();
                return false;
            }
            else
            {
                String s2 = null;
                // The required extension is chosen by comparing kind with the three MainFrame
                // kinds; a kind that matches none of them leaves s2 null.
                if ( this.kind.equals( MainFrame.firstKind ))
                {
                    s2  = S[4];
                }
                else if ( this.kind.equals( MainFrame.secondKind ))
                {
                    s2  = S[13];
                }
                else if (this.kind.equals( MainFrame.thirdKind ))
                {
                    s2  = S[32];
                }
                // This uses the raw field text, not the trimmed s1, so leading or trailing spaces
                // count in the existence and extension checks.
                if ( !isFileAcceptable( pathField.getText(), s2 ))
                {
                    Dialogs.showError(
                        this, null, AppContext.resources.getString(this.kind + S[42]),
                        AppContext.resources.getString( S[44] )  );
                    pathField.selectAll();
                    pathField.requestFocus();
                    return false;
                }
            }
            String keyText = new String(keyField.getText());
            // A blank key skips the serial check entirely, so filled segments without a key are
            // accepted.
            if (!isBlank(keyText) )
            {
                // The serial is rebuilt from the trimmed prefix followed by the four trimmed
                // segments, in order.
                String serialText = prefixField.getText().trim() + ""  + segment1Field.getText().trim() + ""  + segment2Field.getText().trim()
                                    + ""+ segment3Field.getText().trim() +""+ segment4Field.getText().trim();
                if ( !AppContext.resources.isValidRegistration( keyText, serialText, false ))
                {
                    Dialogs.showError(
                        this,  null, AppContext.resources.getString(this.kind + S[25]),
                        AppContext.resources.getString( S[1] )  );
                    keyField.selectAll();
                    keyField.requestFocus();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Stores the form into settings only after isReady succeeds, so a failed check leaves settings
     * unchanged.
     */
    @Override
    public boolean isComplete() {
        String[] S = RegistrationDialog.S;

        Settings[] SharedItems = SettingsDialog.getSharedItems();
        if (!isReady())
        {
            return false;
        }
        settings.put(this.kind + S[5], enableBox.isSelected() + "");
        settings.put(this.kind + S[34], pathField.getText());

        // A blank password field removes the entry for kind + S[31]. Text equal to S[9] writes
        // nothing. Any other text is encoded with Settings.encodePassword and stored under kind +
        // S[15].
        String text = new String(passwordField.getPassword());
        if (!isBlank(text)) {
            if (!text.equals(S[9]))
            {
                settings.put(this.kind + S[15], Settings.encodePassword(text));
                if (SharedItems == null)
                {
                    settings.remove(this.kind + S[31]);
                }
            }
        } else {
            settings.remove(this.kind + S[31]);
        }
        // The type index is stored as text.
        settings.put(this.kind + S[45], typeCombo.getSelectedIndex() + "");
        String keyText = new String(keyField.getText());
        // The key and the rebuilt serial are stored only when a key was entered, so clearing the
        // key leaves any previously stored pair in place.
        if (!isBlank(keyText))
        {
            settings.put(this.kind + S[35], keyText);
            settings.put(this.kind + S[11], prefixField.getText().trim() + "" + segment1Field.getText().trim() + ""  + segment2Field.getText().trim()
                                          + ""+ segment3Field.getText().trim() + "" + segment4Field.getText().trim() );
        }
        return true;
    }

    /** @return the path that isComplete publishes for the kind */
    static String getPublishedPath(String kind) {
        // Goes through Settings.getInstance(), so no dialog instance is needed; the key is built
        // as in isComplete, kind followed by S[34].
        return Settings.getInstance().getString(kind + S[34]);
    }

    /**
     * Switches every editable control except the checkbox itself and the prefix field, which stays
     * disabled.
     */
    public void setFieldsEnabled(boolean b) {
        this.pathField.setEnabled(b);
        this.browseButton.setEnabled(b);
        this.passwordField.setEnabled(b);
        this.typeCombo.setEnabled(b);
        this.keyField.setEnabled(b);
        this.segment1Field.setEnabled(b);
        this.segment2Field.setEnabled(b);
        this.segment3Field.setEnabled(b);
        this.segment4Field.setEnabled(b);
        this.pasteButton.setEnabled(b);
    }

    /**
     * Accepts a path only if it is non-blank and names something that exists, which includes
     * directories. A blank ext then accepts any such path. Otherwise the suffix is compared
     * case-insensitively, so "Report.PDF" matches ".pdf".
     */
    public boolean isFileAcceptable(String filePathString, String ext) {
        if (isBlank(filePathString)) {
            return false;
        }
        File file = new File(filePathString);
        boolean flag = file.exists();
        if (!flag) {
            return false;
        }

        if ( isBlank( ext ) )
        {
            return true;
        }
        ext = ext.toLowerCase();
        filePathString = filePathString.toLowerCase();
        boolean b2 = filePathString.endsWith( ext );
        return b2;
    }

    /**
     * Opens a FileChooser on owner's frame, starting at dirPath, or at
     * Settings.getDefaultDirectory() when dirPath is blank, with type as its filter. It returns
     * null when nothing was chosen, and also when the chosen path does not exist, after showing an
     * error.
     */
    protected String chooseFile(String dirPath, int type) {
        String s;
        if (isBlank(dirPath)) {
            dirPath = Settings.getDefaultDirectory();
        }
        FileChooser fileChooser = new FileChooser(
            owner.asFrame(), AppContext.resources.getString(this.kind + S[16]), dirPath);
        fileChooser.setFilterType(type);
        fileChooser.setDialogMode(1);
        fileChooser.setUseAcceptAll(false);
        fileChooser.setAcceptAllFilterUsed(false);
        fileChooser.showDialog();
        s = fileChooser.getSelectedPath();
        if (isBlank(s)) {
            return null;
        }
        File file = new File(s);
        boolean exists = file.exists();

        if (!exists)
        {
            Dialogs.showError(this, null, AppContext.resources.getString(this.kind + S[3]), AppContext.resources.getString(S[27]));
            return null;
        } else {
            return s;
        }
    }

    @Override
    public String getValue2() {
        return null;
    }

    /**
     * Routes the two buttons by comparing the event source: browse fills pathField from
     * chooseFile, and paste calls pasteFromClipboard.
     */
    @Override
    public void actionPerformed(ActionEvent actionevent) {
        Component component = (Component) actionevent.getSource();
        Settings[] SharedItems = SettingsDialog.getSharedItems();
        actionevent.getActionCommand();

        if (component == this.browseButton) {
            // The filter type passed to chooseFile depends on kind and stays -1 when kind matches
            // none of the three MainFrame kinds.
            int filterType = -1;
            chooseFilter:
            {
                if (this.kind.equals(MainFrame.firstKind)) {
                    filterType = 17;
                    if (SharedItems != null)
                    {
                        break chooseFilter;
                    }
                }
                if (this.kind.equals(MainFrame.secondKind)) {
                    filterType = 25;
                    if (SharedItems != null) {
                        break chooseFilter;
                    }
                }
                if (this.kind.equals(MainFrame.thirdKind)) {
                    filterType = 22;
                }
            }
            String filename = chooseFile(pathField.getText(),
                filterType);
            // A cancelled or rejected choice returns null, and the current path is then kept.
            if ( !isBlank( filename ))
            {
                pathField.setText(filename);
            }
            if (SharedItems != null) {
                return;
            }
        }
        if (component == this.pasteButton)
        {
            pasteFromClipboard();
        }
    }

    /**
     * Keeps the fields' enabled state in step with the checkbox, and moves focus to the path field
     * when the box is turned on.
     */
    @Override
    public void itemStateChanged(ItemEvent itemevent) {
        Component component = (java.awt.Component) itemevent.getSource();
        boolean selected;
        selected = (itemevent.getStateChange() == ItemEvent.SELECTED);
        if (component == this.enableBox) {
            this.setFieldsEnabled( selected );
            if ( selected )
            {
                this.pathField.requestFocus();
            }
        }
    }

    /**
     * Frame used as the parent of the file chooser.
     */
    final MainFrame owner;
    protected LocalizedButton browseButton;
    protected EditMenuField pathField;
    protected EditMenuField segment1Field;
    protected EditMenuField segment2Field;
    protected EditMenuField segment3Field;
    protected EditMenuField segment4Field;
    protected EditMenuField keyField;
    protected EditMenuField prefixField;
    protected ChangeTrackingCheckBox enableBox;
    protected ComboBox2 typeCombo;
    private JPasswordField passwordField;
    protected LocalizedButton pasteButton;
    /**
     * Prefix of every settings key this form uses, and the value compared with the MainFrame kinds
     * to choose the extension and the chooser filter.
     */
    private String kind ;
}
