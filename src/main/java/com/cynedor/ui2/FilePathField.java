/*
 * Builds a row of two buttons and a stretching text field for entering a path, and keeps
 * clearButton enabled only while the field holds non-blank text. The browse button opens a
 * FileChooser that starts from the current text or a stored setting, then writes the chosen path
 * into the field and into Settings. clearButton passes the current path either to a SoundPlayer or
 * to Launcher.openFile, depending on useViewer. The panel and the field are both drop targets, so
 * a dropped file list or text replaces the field's contents. Labels, keys and log prefixes all
 * come from the strings table, which the static initializer fills once.
 */
package com.cynedor.ui2;

import com.cynedor.core.DateParser;
import com.cynedor.core.Launcher;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.sound.SoundPlayer;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.Reader;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FilePathField
        extends JPanel
        implements ActionListener, DocumentListener, DropTargetListener {


    /**
     * Shared by all instances and set in the static initializer, so initComponents can use it from
     * the first construction.
     */
    protected static Settings resources;

    private EditMenuField textField;
    private LocalizedButton browseButton;
    private LocalizedButton clearButton;
    private boolean useViewer;
    /**
     * Stays null when SoundPlayer's classes cannot be loaded at runtime (see the catch in
     * initComponents).
     */
    private SoundPlayer viewer;
    /**
     * Every use below reads a fixed index, so the two blocks must keep their order and lengths.
     */
    private static final String[] strings;

    // the strings are stored as two packed blocks of length-prefixed, scrambled segments
    static {
        String[] result = new String[24];
        // unpack returns the next free slot, so the second block is appended right after the
        // first.
        int n = unpack("", '\r', 114, result, 0);
        unpack("", '\r', 76, result, n);
        strings = result;
        resources = Settings.getInstance();
    }

    /**
    * Unpacks one block of length-prefixed segments into the result, starting at n.
    * @return the next free index in the result
    */
    private static int unpack(String packed, char firstLength, int mask, String[] result, int n) {
        // Only the first segment's length is passed in; each later segment is preceded by one char
        // holding its length. For example, with firstLength 3 and a 9-char block, chars 0-2 form
        // the first segment, char 3 holds 5, and chars 4-8 form the second; i then reaches 9 and
        // the method returns n+2.
        int length = packed.length();
        char segmentLength = firstLength;
        int i = -1;
        for (;;) {
            // Starting i at -1 lets this step land on 0 for the first segment, and on later passes
            // it skips the length char that the previous pass stopped on.
            i++;
            result[n++] = _toOriginal(packed.substring(i, i + segmentLength), mask);
            i += segmentLength;
            if (i >= length) return n;
            segmentLength = packed.charAt(i);
        }
    }

    private static String _toOriginal(String segment, int mask) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int k;
            // k repeats in a cycle of seven by position. For example, index 9 gives 9 % 7 = 2, so
            // k = 7, and with mask 114 that char is XORed with 114 ^ 7 = 117.
            switch (i % 7) {
            case 0: k = 62; break;
            case 1: k = 126; break;
            case 2: k = 7; break;
            case 3: k = 68; break;
            case 4: k = 49; break;
            case 5: k = 20; break;
            default: k = 103; break;
            }
            chars[i] = (char) (chars[i] ^ (mask ^ k));
            i++;
        } while (i < chars.length);
        // Interned so that equal table entries share one instance.
        return new String(chars).intern();
    }

    // Constructors
    // ------------

    /**
     * Creates a new FilePathField with default size.
     */
    public FilePathField() {
        initComponents();
    }

    /**
    * Creates a new FilePathField with the specified size.
    */
    public FilePathField(int columns, int maxChars) {
        // textField only exists after initComponents, so columns and maxChars must be applied
        // afterwards; the default constructor keeps the 30 columns set there.
        initComponents();
        textField.setColumns(columns);
        textField.setMaxLength(maxChars);
    }

    private void initComponents() {

        if (resources.getPlatform()==3) setOpaque(true);

        GridBagLayout gbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        // All three cells reuse one constraints object, so each block below resets every field it
        // relies on.
        setLayout(gbag);

        // clear button
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(0, 0, 0, 2);
        clearButton = new LocalizedButton();
        clearButton.putClientProperty(strings[1], strings[9]);
        clearButton.setIcon(resources.getIcon(strings[18]));
        clearButton.setDisabledIcon(resources.getIcon(strings[20]));
        clearButton.setTooltip(strings[13], strings[17]);
        clearButton.setIconTextGap(0);
        clearButton.setMargin(new Insets(0, 0, 0, 0));
        clearButton.setFocusPainted(false);
        clearButton.setDefaultCapable(false);
        // Starts disabled because the field is empty; the document listener enables it once text
        // appears.
        clearButton.setEnabled(false);
        // Both buttons share this listener; actionPerformed tells them apart by event source.
        clearButton.addActionListener(this);

        gbag.setConstraints(clearButton, gbc);
        add(clearButton);

        // browse button
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(0, 0, 0, 2);
        browseButton = new LocalizedButton(strings[22]);
        browseButton.putClientProperty(strings[2], strings[21]);
        browseButton.setTooltip(strings[0], strings[19]);
        browseButton.setIconTextGap(0);
        browseButton.setMargin(new Insets(0, 0, 0, 0));
        browseButton.setFocusPainted(false);
        browseButton.setDefaultCapable(false);
        browseButton.addActionListener(this);
        gbag.setConstraints(browseButton, gbc);
        add(browseButton);

        // text field
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Only the field has non-zero weightx, so it takes all extra width while the buttons keep
        // their preferred size.
        gbc.weightx = 0.1;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(0, 0, 0, 0);

        textField = new EditMenuField(30);
        textField.getDocument().addDocumentListener(this);
        gbag.setConstraints(textField, gbc);
        add(textField);

        // check for viewer library
        try { viewer = new SoundPlayer();  }
        catch(NoClassDefFoundError e) { viewer = null; }
        // Set to true even when viewer is null, so clearButton clicks return without action until
        // setUseViewer(false) is called.
        useViewer = true;

        // set up as drop target
        new DropTarget(this, this);
        // Registering on both the panel and the field sends drops over either one to drop().
        new DropTarget(textField, this);
    }

    /**
    * Gets the current path.
    */
    public String getText() {
        return textField.getText();
    }

    public void setText(String newText) {
        // Goes through the document, so clearButton's enabled state follows the new text.
        textField.setText(newText);
    }

    /**
    * Sets the text field editable.
    */
    public void setTextEditable(boolean editable) {
        textField.setEditable(editable);
    }

    public void setBorderless(boolean val) {
        textField.setBorder(null);
    }

    /**
    * Sets the filepath field components editable/non-editable.
    */
    public void setEditable(boolean editable) {
        textField.setEditable(editable);
        // Only the browse button is toggled; clearButton's state still depends on the text alone.
        browseButton.setEnabled(editable);

    }

    /**
    * Sets the font.
    */
    @Override
    public void setFont(Font font) {
        // JPanel's constructor can call setFont and setBackground before initComponents has
        // created textField, hence the null checks.
        if (textField!=null) textField.setFont(font);
    }

    /**
    * Returns true if the value has changed.
    */
    public boolean isRequired() {
        // Reports textField.isModified().
        return textField.isModified();
    }

    /**
    * Forwards the flag to the text field.
    */
    public void setRequired(boolean newVal) {
        // Forwards to textField.saveText, the same call the browse handler makes after a pick.
        textField.saveText(newVal);
    }

    public void setUseViewer(boolean val) {
        useViewer = val;
    }

    /**
    * Sets the background color.
    */
    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        if (textField!=null) textField.setBackground(color);
    }

    // --------------
    // Event Handlers
    // --------------
    @Override
    public void actionPerformed(ActionEvent ev) {
        Object src = ev.getSource();
        if (src==browseButton) {
            String startDir = textField.getText();
            // A blank field falls back to a directory stored in the settings.
            if (DateParser.isBlank(startDir)) startDir = resources.getString(strings[8]);
            if (!DateParser.isBlank(startDir)) {
                File f = new File(startDir);
                // A file path starts the chooser in its parent directory, so "/music/a.mp3" starts
                // it in "/music".
                if (!f.isDirectory())
                    startDir = f.getParent();
            }
            FileChooser chooser = new FileChooser(null, resources.getString(strings[12]), startDir);
            chooser.setDialogMode(1);
            chooser.showDialog();
            String newPath = chooser.getSelectedPath();
            // A null result from the chooser leaves both the field and the settings untouched.
            if (newPath==null) return;
            textField.setText(newPath);
            textField.saveText(true);
            // also store the chosen path in the settings
            resources.setString(strings[16], newPath);
        }
        else if (src==clearButton) {
            String dirpath = textField.getText();
            if (!DateParser.isBlank(dirpath)) {
                // With useViewer set, the path goes to the SoundPlayer; otherwise
                // Launcher.openFile receives it.
                if (useViewer) {
                    if (viewer==null) return;
                    viewer.playFile(dirpath);
                }
                else Launcher.openFile(dirpath);
            }
        }
    }

    // Disable clear button if text field is blank, enable otherwise
    @Override
    public void changedUpdate(DocumentEvent ev) {
        if (DateParser.isBlank(textField.getText())) clearButton.setEnabled(false);
        else clearButton.setEnabled(true);
    }

    /**
     * Inserts and removals reuse changedUpdate, so every edit refreshes clearButton.
     */
    @Override
    public void insertUpdate(DocumentEvent ev) { changedUpdate(ev); }
    @Override
    public void removeUpdate(DocumentEvent ev) { changedUpdate(ev); }

    // -------------------------------
    // Implementation of DropTargetListener
    // Sets the dropped path as the text
    // -------------------------------
    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        LogConfig.rootLogger.debug(strings[23]+dtde.getDropAction());
        DataFlavor[] flavs = dtde.getCurrentDataFlavors();
        for (int i=0; i<flavs.length; ++i) {
            String s = flavs[i].getHumanPresentableName();
            LogConfig.rootLogger.debug(strings[10]+s);
        }
        // Every drag is accepted as a copy whatever its flavors; drop() filters what it can
        // actually use.
        dtde.acceptDrag(DnDConstants.ACTION_COPY);
    }

    @Override
    public void dragExit(DropTargetEvent dte) {}

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        dtde.acceptDrag(DnDConstants.ACTION_COPY);
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
        LogConfig.rootLogger.debug(strings[14]+dtde.getDropAction());
        DataFlavor[] flavs = dtde.getCurrentDataFlavors();
        LogConfig.rootLogger.debug(strings[3]+flavs.length);
        for (int i=0; i<flavs.length; ++i) {
            String s = flavs[i].getHumanPresentableName();
            LogConfig.rootLogger.debug(strings[11]+s);
            // File-list flavors are tried in a first pass over all flavors, before any text
            // flavor.
            if (flavs[i].isFlavorJavaFileListType()) {
                try {
                    dtde.acceptDrop(DnDConstants.ACTION_COPY);
                    List filedrop = (List) dtde.getTransferable().getTransferData(flavs[i]);
                    // Only the first dropped file is used; getCanonicalPath can throw IOException,
                    // which the catch below handles.
                    String path = ((File)filedrop.get(0)).getCanonicalPath();
                    dtde.dropComplete(true);
                    LogConfig.rootLogger.debug(strings[7]+path+"");
                    this.textField.setText(path);
                    return;
                }
                catch (Exception e) {
                    LogConfig.rootLogger.debug(e, e);
                    dtde.dropComplete(false);
                }
            }
        }

        // fall back to text flavors
        for (int i=0; i< flavs.length;i++) {
            String op=flavs[i].getHumanPresentableName();
            LogConfig.rootLogger.debug(strings[11]+op);
            // A text flavor qualifies only if its presentable name equals one of three table
            // entries.
            if (op.equals(strings[4])||op.equals(strings[5])||op.equals(strings[6])) {
                try{
                    dtde.acceptDrop(DnDConstants.ACTION_COPY);
                    Reader r = flavs[i].getReaderForText(dtde.getTransferable());
                    // At most 1024 chars are read, so longer text is cut off. Unfilled slots stay
                    // '\0', which trim() strips: a 20-char path leaves 1004 trailing '\0' chars,
                    // and all of them are removed.
                    char[] charData = new char[1024];
                    r.read(charData, 0, 1024);
                    String path = new String(charData).trim();
                    dtde.dropComplete(true);
                    LogConfig.rootLogger.debug(strings[15]+path+"");
                    this.textField.setText(path);
                    return;
                }
                catch (Exception e){
                    LogConfig.rootLogger.debug(e,e);
                    dtde.dropComplete(false);
                }
            }
        }
        // Reached only when no flavor produced a path and neither pass returned.
        dtde.rejectDrop();
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {}

}
