/*
 * Builds a scrollable Swing form for one Book record and moves data between its fields and the
 * database. The constructor lays out the form once. loadRecord fills the fields from a record
 * looked up by id. save checks the name and the uniqueness of the code field, copies the fields
 * into the record and writes it. delete removes the current row. The record field is the shared
 * state: it is null for a new entry, set by loadRecord or save, and reset to null by delete. Label
 * keys, log text and the delete SQL prefix come from the strings array, which the static
 * initializer builds once.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.core.DateParser;
import com.cynedor.core.ErrorReporter;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.LocalizedLabel;

/**
 * RecordEditPanel is used to display editable Book record data.
 */
public class RecordEditPanel extends JPanel {

    /**
     * Shared by every instance and assigned in buildLayout. applyFont and save rely on it, so a
     * panel must be constructed before either is used.
     */
    protected static Settings settings;
    protected AppContext app;
    /**
     * Null means the next save adds a new row. loadRecord, save and delete are the only methods
     * that change it.
     */
    protected Book record;
    /**
     * Parent window for the validation error dialogs shown by save.
     */
    protected BaseDialog ownerWindow;

    private EditMenuField nameField;
    private EditMenuField subtitleField;
    private EditMenuField codeField;
    private ComboBox2 statusBox;

    private EditMenuField publisherField;
    private EditMenuField yearField;
    private EditMenuField editionField;
    private EditMenuField seriesField;

    private EditMenuField languageField;
    private EditMenuField pagesField;
    private EditMenuField isbnField;
    private EditMenuField formatField;

    private EditMenuField volumeField;
    private EditMenuField notesField;

    /**
     * Read by hasChanges together with three fields' modified flags. It is set to false by
     * buildLayout and clearFields.
     */
    private boolean changed;

    /**
     * Holds 22 entries filled by the static initializer. Every use picks its entry by a fixed
     * index, so reordering the entries would change every label, message and SQL prefix that
     * refers to them.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[22];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first chunk's length comes from this initial value. Each later chunk's length is
        // read as the char at pos, just before that chunk.
        char chunkLength = '\f';
        int pos = -1;
        outer: while (true) {
            int key = 58;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int index = 0;
                // chunks longer than one character are checked for completion before decoding
                boolean check = length > 1;
                while (true) {
                    if (check) {
                        if (length <= index) {
                            String value = new String(chars).intern();
                            // Mode -1 covers the first data segment, which uses key 58. When that
                            // segment runs out, the code switches to a second segment with key 54
                            // and mode 0. Only the end of the second segment stores the collected
                            // array in strings and leaves the loop.
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    pos += chunkLength;
                                    if (pos >= dataLength) {
                                        strings = decoded;
                                        break outer;
                                    }
                                    chunkLength = data.charAt(pos);
                                    break;
                                default:
                                    decoded[count++] = value;
                                    pos += chunkLength;
                                    if (pos < dataLength) {
                                        chunkLength = data.charAt(pos);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = data.length();
                                    chunkLength = 17;
                                    pos = -1;
                                    break;
                            }
                            // Reached after a mode-0 chunk or after the switch to the second
                            // segment, so every chunk from then on uses key 54.
                            key = 54;
                            pos++;
                            chunk = data.substring(pos, pos + chunkLength);
                            mode = 0;
                            break;
                        }
                        check = false;
                    } else {
                        // Each char is XORed with the key combined with a value chosen by index %
                        // 7. For example, at index 9, 9 % 7 = 2 selects 90, so that char is XORed
                        // with key ^ 90, which is 58 ^ 90 in the first segment.
                        chars[index] = (char) (chars[index] ^ (key ^ ((index % 7 != 0 ? index % 7 != 1 ? index % 7 != 2 ? index % 7 != 3 ? index % 7 != 4 ? index % 7 != 5 ? 34 : 57 : 4 : 71 : 90 : 68 : 63))));
                        index++;
                        check = true;
                    }
                }
            }
        }
    }

    /**
     * Constructs the panel.
     *
     * @param owner The application.
     * @param ownerWindow The owner window.
     */
    public RecordEditPanel(AppContext owner, BaseDialog ownerWindow) {
        this.app = owner;
        this.ownerWindow = ownerWindow;

        // Every field component is created in this call, and all other methods dereference those
        // fields, so none of them may run before it.
        buildLayout();
    }

    /**
     * Builds the panel layout.
     */
    private void buildLayout() {
        // Assigned here rather than in a static block, so the shared static settings is set by the
        // first panel built and reassigned by each later one.
        settings = Settings.getInstance();

        // Access mode 0 makes every text field editable, and any other mode shows them read only.
        // The status combo does not depend on this flag.
        boolean editable = AppContext.getDatabase().getAccessMode() == 0;

        setLayout(new BorderLayout());

        JPanel fieldPanel = new JPanel();
        fieldPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 5));
        GridBagLayout gbl = new GridBagLayout();
        // One constraints object is reused for every component. GridBagLayout.setConstraints
        // stores a copy, which is why each block reassigns every property. A skipped assignment
        // would carry the previous component's value over.
        GridBagConstraints constraints = new GridBagConstraints();
        fieldPanel.setLayout(gbl);
        // Column 0 holds the labels, which have no horizontal weight. Fields start at column 1,
        // and the last field in each row takes GridBagConstraints.REMAINDER to end that row.
        int y = 0;
        int x = 0;

        // status box
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 10, 5);
        LocalizedLabel sbLabel = new LocalizedLabel(strings[12]);
        applyFont(sbLabel);
        gbl.setConstraints(sbLabel, constraints);
        fieldPanel.add(sbLabel);

        // The order of these entries matters. save stores the selected index as the record state,
        // and loadRecord selects by that state, so states are expected to be 0, 1 or 2.
        Vector status = new Vector();
        status.addElement(settings.getString(strings[8]));
        status.addElement(settings.getString(strings[2]));
        status.addElement(settings.getString(strings[11]));
        statusBox = new ComboBox2(status);
        // With the combo not editable, the user can only pick one of the three entries and cannot
        // type free text.
        statusBox.setEditable(false);

        x++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        // The bottom inset of 10 separates the status row from the name row below it.
        constraints.insets = new Insets(2, 5, 10, 5);
        gbl.setConstraints(statusBox, constraints);
        fieldPanel.add(statusBox);

        // name
        y++;
        x = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        LocalizedLabel label = new LocalizedLabel(strings[10]);
        applyFont(label);
        gbl.setConstraints(label, constraints);
        fieldPanel.add(label);

        // Name and subtitle share one row. The name field takes one column, and the subtitle field
        // takes the rest of the row.
        nameField = new EditMenuField(20, 100);
        nameField.setEditable(editable);
        applyFont(nameField);
        x++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        gbl.setConstraints(nameField, constraints);
        fieldPanel.add(nameField);

        subtitleField = new EditMenuField(20, 100);
        subtitleField.setEditable(editable);
        applyFont(subtitleField);
        x++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        gbl.setConstraints(subtitleField, constraints);
        fieldPanel.add(subtitleField);

        // code
        y++;
        x = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        label = new LocalizedLabel(strings[1]);
        applyFont(label);
        gbl.setConstraints(label, constraints);
        fieldPanel.add(label);

        codeField = new EditMenuField(Defaults.getDefaultColumns(), 32);
        codeField.setEditable(editable);
        applyFont(codeField);
        x++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        gbl.setConstraints(codeField, constraints);
        fieldPanel.add(codeField);

        // language
        y++;
        x = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        // The larger top inset of 7 opens a visual gap above this row.
        constraints.insets = new Insets(7, 5, 0, 5);
        label = new LocalizedLabel(strings[9]);
        applyFont(label);
        gbl.setConstraints(label, constraints);
        fieldPanel.add(label);

        languageField = new EditMenuField(Defaults.getDefaultColumns(), 100);
        languageField.setEditable(editable);
        applyFont(languageField);
        x++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(7, 5, 0, 5);
        gbl.setConstraints(languageField, constraints);
        fieldPanel.add(languageField);

        // pages and the fields below it, sharing one label
        y++;
        x = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        // A gridheight of 3 makes this label cover rows y to y+2. That is why the next two rows
        // put their first field at column 1 instead of 0.
        constraints.gridheight = 3;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(7, 5, 0, 5);
        label = new LocalizedLabel(strings[4]);
        applyFont(label);
        gbl.setConstraints(label, constraints);
        fieldPanel.add(label);

        pagesField = new EditMenuField(Defaults.getDefaultColumns(), 100);
        pagesField.setEditable(editable);
        applyFont(pagesField);
        x++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(7, 5, 0, 5);
        gbl.setConstraints(pagesField, constraints);
        fieldPanel.add(pagesField);

        y++;
        // Column 0 of this row is already taken by the label above, so the field starts at column
        // 1.
        x = 1;
        isbnField = new EditMenuField(Defaults.getDefaultColumns(), 100);
        isbnField.setEditable(editable);
        applyFont(isbnField);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        gbl.setConstraints(isbnField, constraints);
        fieldPanel.add(isbnField);

        y++;
        x = 1;
        // This row holds three fields. Format fills horizontally with weight 0.1, while volume and
        // notes use fill NONE and weight 0, so only format stretches when the panel widens.
        formatField = new EditMenuField(Defaults.getDefaultColumns(), 100);
        formatField.setEditable(editable);
        applyFont(formatField);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        gbl.setConstraints(formatField, constraints);
        fieldPanel.add(formatField);

        volumeField = new EditMenuField(3, 32);
        volumeField.setEditable(editable);
        applyFont(volumeField);
        x++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        gbl.setConstraints(volumeField, constraints);
        fieldPanel.add(volumeField);

        notesField = new EditMenuField(10, 32);
        notesField.setEditable(editable);
        applyFont(notesField);
        x++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        gbl.setConstraints(notesField, constraints);
        fieldPanel.add(notesField);

        // year and edition
        y++;
        x = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(7, 5, 0, 5);
        label = new LocalizedLabel(strings[0]);
        applyFont(label);
        gbl.setConstraints(label, constraints);
        fieldPanel.add(label);

        yearField = new EditMenuField(Defaults.getDefaultColumns(), 32);
        yearField.setEditable(editable);
        applyFont(yearField);
        x++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(7, 5, 0, 5);
        gbl.setConstraints(yearField, constraints);
        fieldPanel.add(yearField);

        editionField = new EditMenuField(Defaults.getDefaultColumns(), 32);
        editionField.setEditable(editable);
        applyFont(editionField);
        x++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(7, 5, 0, 5);
        gbl.setConstraints(editionField, constraints);
        fieldPanel.add(editionField);

        // Series
        y++;
        x = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        label = new LocalizedLabel(strings[16]);
        applyFont(label);
        gbl.setConstraints(label, constraints);
        fieldPanel.add(label);

        // This row is labelled by strings[16] and holds the publisher and series fields.
        publisherField = new EditMenuField(Defaults.getDefaultColumns(), 100);
        publisherField.setEditable(editable);
        applyFont(publisherField);
        x++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        gbl.setConstraints(publisherField, constraints);
        fieldPanel.add(publisherField);


        seriesField = new EditMenuField(Defaults.getDefaultColumns(), 32);
        seriesField.setEditable(editable);
        applyFont(seriesField);
        x++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 0, 5);
        gbl.setConstraints(seriesField, constraints);
        fieldPanel.add(seriesField);

        // filler
        y++;
        x = 0;
        // An empty label spans every column. It is the only component with a nonzero weighty, so
        // it takes all extra height and keeps the rows packed at the top.
        label = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.1;
        constraints.insets = new Insets(0, 0, 0, 0);
        gbl.setConstraints(label, constraints);
        fieldPanel.add(label);

        // The form sits in a scroll pane so that every field can be reached when the window is
        // small. Both scroll bars move 10 pixels per unit step.
        JScrollPane scrollPane = new JScrollPane(fieldPanel);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
        scrollPane.getVerticalScrollBar().setUnitIncrement(10);
        // strings[14] is the BorderLayout constraint under which the scroll pane is added.
        add(scrollPane, strings[14]);

        changed = false;
    }

    /////// PUBLIC METHODS ////////////////////////////////////////////

    /**
     * Returns the current record.
     *
     * @return The record.
     */
    public Book getRecord() {
        // Null until loadRecord finds a row or save creates one, and null again after delete.
        return record;
    }

    /**
     * Clears the fields and fills the name fields from the given text.
     */
    public void openNamed(String name) {
        // clearFields leaves record untouched, so a save after this call still targets whatever
        // record was loaded before.
        LogConfig.rootLogger.debug(strings[15] + name);

        // The fields are cleared first so that values from an earlier record do not mix with the
        // new name.
        clearFields();
        setName(name);
    }

    /**
     * Loads a record.
     *
     * @param id      The record id.
     */
    public void loadRecord(long id) {
        // The fields are cleared before the lookup. An id with no row therefore leaves an empty
        // form with record set to null, and the next save becomes an add.
        clearFields();
        record = Book.loadById(AppContext.getDatabase(), id);
        if (record == null) {
            return;
        }

        LogConfig.rootLogger.debug(strings[19] + record.getSubtitle() + strings[13] + record.getTitle());
        // The pairing of fields to properties here matches the one in save, so each loaded value
        // is written back to the same property. Any change must be made in both places.
        nameField.setText(record.getTitle());
        subtitleField.setText(record.getSubtitle());
        codeField.setText(record.getEdition());
        // The state is used directly as a combo index, so it must fall within the three status
        // entries.
        statusBox.setSelectedIndex(record.getState());
        publisherField.setText(record.getPublisher());
        yearField.setText(record.getAuthor());
        editionField.setText(record.getIsbn());
        seriesField.setText(record.getLocation());
        languageField.setText(record.getFormat());
        pagesField.setText(record.getCondition());
        isbnField.setText(record.getLanguage());
        formatField.setText(record.getNotes());
        volumeField.setText(record.getVolume());
        notesField.setText(record.getCallNumber());
    }

    /**
     * Prepares the panel for adding a new record.
     */
    public void clearFields() {
        // Text is cleared before the modified flags are reset, so after this method every flag
        // reads false whether or not setText marks a field as modified.
        nameField.setText(null);
        subtitleField.setText(null);
        codeField.setText(null);
        // Index 0, the first status entry, is the default for a blank form.
        statusBox.setSelectedIndex(0);
        publisherField.setText(null);
        yearField.setText(null);
        editionField.setText(null);
        seriesField.setText(null);
        languageField.setText(null);
        pagesField.setText(null);
        isbnField.setText(null);
        formatField.setText(null);
        volumeField.setText(null);
        notesField.setText(null);

        nameField.setModified(false);
        subtitleField.setModified(false);
        codeField.setModified(false);
        statusBox.setModified(false);
        publisherField.setModified(false);
        yearField.setModified(false);
        editionField.setModified(false);
        seriesField.setModified(false);
        languageField.setModified(false);
        pagesField.setModified(false);
        isbnField.setModified(false);
        formatField.setModified(false);
        volumeField.setModified(false);
        notesField.setModified(false);

        changed = false;
    }

    /**
     * Sets the record name.
     *
     * @param name The name.
     */
    @Override
    public void setName(String name) {
        // This overrides Component.setName without calling super, so any Swing code that names
        // this panel writes into the fields instead. Blank input returns early and leaves both
        // fields as they were.
        if (DateParser.isBlank(name)) {
            return;
        }
        int i = name.lastIndexOf("");
        if (i == -1) {
            nameField.setText(name.trim());
        } else {
            // Text before the split point goes to the subtitle field and text after it goes to the
            // name field, each trimmed.
            subtitleField.setText(name.substring(0, i).trim());
            nameField.setText(name.substring(i + 1).trim());
        }
    }

    /**
     * Saves the current record.
     *
     * @return true if saved, false if not.
     */
    public boolean save() {
        PreparedStatement ps = null;
        // Only whether this value is null is used, in the condition for the own-id duplicate
        // check.
        String[] LABELS = AppContext.getFieldNames();
        String tempStr;
        // Title and subtitle are joined before the blank test. A form passes when either one has
        // text, for example "X" plus an empty subtitle gives "X", and it is refused only when both
        // are blank.
        String name = nameField.getText() + subtitleField.getText();

// validate

            if (DateParser.isBlank(name)) {
                // On refusal, focus moves to the name field and false is returned before the
                // record or the database is touched.
                Dialogs.showError(ownerWindow, null,
                        settings.getString(strings[5]),
                        settings.getString(strings[7]));
                nameField.requestFocus();
                return false;
            }
// check for duplicate codes

            DatabaseManager db = AppContext.getDatabase();

            boolean isAdd = false;
            Book tempRecord;

            // A null record means the form holds a new entry. isAdd later selects the write
            // statement and decides whether the generated key is read back.
            if (record == null) {
                record = new Book();
                isAdd = true;

                // A new record is refused if any existing row already has this code. The new Book
                // stays in record when this returns false, so a retried save takes the
                // existing-record path.
                tempRecord = Book.loadByKey(db, codeField.getText());
                if (tempRecord != null) {
                    tempStr = codeField.getText();
                    Object[] args = new Object[]{tempStr, tempRecord.getDisplayTitle()};
                    Dialogs.showError(ownerWindow, null,
                            settings.formatMessage(strings[6], args),
                            settings.getString(strings[20]));
                    codeField.requestFocus();
                    return false;
                }
            }
            // existing records, and new ones when no field names are loaded, are checked excluding their own id
            if (!isAdd || LABELS == null) {

                // Excluding the record's own row id lets an unchanged code pass, while the same
                // code on any other row is rejected.
                tempRecord = Book.loadByKeyAndId(db, codeField.getText(), record.getRowId());
                if (tempRecord != null) {
                    tempStr = codeField.getText();
                    Object[] args = new Object[]{tempStr, tempRecord.getDisplayTitle()};
                    Dialogs.showError(app, null,
                            settings.formatMessage(strings[18], args),
                            settings.getString(strings[20]));
                    codeField.requestFocus();
                    return false;
                }
            }

            // Fields are copied only after both checks pass, so a refused save leaves the record's
            // properties as they were.
            record.setTitle(nameField.getText());
            record.setSubtitle(subtitleField.getText());
            record.setEdition(codeField.getText());
            record.setState(statusBox.getSelectedIndex());
            record.setPublisher(publisherField.getText());
            record.setAuthor(yearField.getText());
            record.setIsbn(editionField.getText());
            record.setLocation(seriesField.getText());
            record.setFormat(languageField.getText());
            record.setCondition(pagesField.getText());
            record.setLanguage(isbnField.getText());
            record.setNotes(formatField.getText());
            record.setVolume(volumeField.getText());
            record.setCallNumber(notesField.getText());

         try {

            // The statement comes from the record and is picked by isAdd. Only for a new record is
            // the database-generated key stored as the row id, so that later saves and delete
            // address that row.
            if (isAdd) {
                ps = record.prepareSave();
            } else {
                ps = record.prepareInsert();
            }

            ps.executeUpdate();
            if (isAdd) {
                record.setRowId(db.getGeneratedKey(ps));
            }
            // After the write, list 24 of the current MediaDatabase is refreshed. When an
            // AppContext was given, its frame is also marked busy.
            MediaDatabase.getCurrent().getList(24).refresh();
            if (app != null) {
                app.getFrame().setBusy(true);
            }
        } catch (SQLException e) {
            // SQL errors are passed to ErrorReporter with strings[3] as context instead of being
            // thrown to the caller.
            ErrorReporter.report(strings[3], e);
        }
        return true;
    }

    /**
     * Deletes the current record.
     */

    public void delete() {

        Statement stmt = null;

        try {


            // With no record there is nothing to remove, and the method returns before any
            // statement is created.
            if (record == null) {
                return;
            }

            DatabaseManager db = AppContext.getDatabase();
            stmt = db.createStatement();
            // The SQL is strings[21] followed by the numeric row id, which is its only variable
            // part.
            String sql = strings[21] + record.getRowId() + "";
            db.executeUpdate2(stmt, sql);
            // Clearing record after the delete makes the next save treat the form as a new entry.
            record = null;
            MediaDatabase.getCurrent().getList(24).refresh();
            if (app != null) {
                app.getFrame().setBusy(true);
            }
        } catch (SQLException e) {
            // The exception is printed and execution continues to the close step below.
            e.printStackTrace();
        }
        try {
            // Closing happens in a separate try, so a failure to close is only logged at debug
            // level.
            stmt.close();
        } catch (SQLException e2) {
            LogConfig.rootLogger.debug(e2, e2);
        }
    }

    /**
     * Gets the subtitle.
     *
     * @return The subtitle.
     */
    public String getSubtitle() {
        return subtitleField.getText();
    }

    /**
     * Checks for changes to this panel.
     *
     * @return true if this panel is changed, false if not.
     */
    public boolean hasChanges() {
        // Only the changed flag and the name, subtitle and code fields are consulted. Edits to the
        // other fields or to the status combo do not count here.
        return changed || nameField.isModified() || subtitleField.isModified() ||
                codeField.isModified();
    }

    /**
     * Requests focus for the name field.
     */
    @Override
    public void requestFocus() {
        // Overrides JComponent.requestFocus so that callers focusing the panel land in the name
        // field.
        nameField.requestFocus();
    }

    /**
     * Applies the environment font to a Component.
     *
     * @param component The Component to receive the font.
     */
    protected void applyFont(Component component) {
        // The font is looked up from the shared settings on every call. When none is configured,
        // the component keeps its current font.
        Font font = settings.getFont(strings[17]);
        if (font != null) {
            component.setFont(font);
        }
    }
}
