/*
 * Provides a modal Swing dialog for editing the named items held by an ItemStore. It shows them in
 * a list beside a name field and five action buttons, and buffers additions, renames and removals
 * in the in-memory tags vector until a commit writes them back through the DatabaseManager.
 * Construction builds the layout and calls reload, which marks the dialog busy and starts a
 * PageListRefresher worker. Button clicks route through actionPerformed to the editing helpers,
 * which set dirty and enable Apply. Save, Apply and OK commit, refresh the store and reload, while
 * list selection and name-field edits decide which buttons are enabled.
 */
package com.cynedor.bookmarks;

import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.DeletableList;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.core.LogConfig;
import com.cynedor.core.ControlledWorker;
import com.cynedor.core.Settings;
import com.cynedor.core.DateParser;
import com.cynedor.help.HelpManager;
import com.cynedor.ui.LocalizedLabel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as its own listener for button actions, name-field document edits and list selection, so
 * every UI event lands in the listener methods below.
 */
public class TagEditorDialog extends ButtonDialog implements ActionListener, DocumentListener, ListSelectionListener {
    /**
     * Source of the display name, model, table name and owner key, and the target of refresh,
     * lookup, reassign and idOrInsert calls.
     */
    protected ItemStore store;
    /**
     * Obtained through a static ItemStore accessor rather than from the given store instance.
     */
    protected DatabaseManager database;
    /**
     * Copied from the store at construction and spliced into every SQL statement that
     * commitChanges builds.
     */
    protected String tableName;
    protected String currentName;
    /**
     * Scopes every select, update and insert in commitChanges to one owner.
     */
    protected String ownerKey;
    protected JPanel mainPanel;
    protected DeletableList tagList;
    /**
     * The store's model, re-read after each refresh; commitChanges walks it to write each row's
     * name back by id.
     */
    protected DefaultComboBoxModel model;
    /**
     * Working copy shown in the list, edited in memory and re-sorted after adds and renames; items
     * with id -1 have not been inserted yet.
     */
    protected Vector tags;
    protected EditMenuField nameField;
    protected LocalizedButton addButton;
    protected LocalizedButton renameButton;
    protected LocalizedButton mergeButton;
    protected LocalizedButton removeButton;
    protected LocalizedButton cleanButton;
    /**
     * True once the working list has unsaved edits; commitChanges and mergeTags clear it, and OK
     * and the helpButton handler check it before closing.
     */
    protected boolean dirty;
    /**
     * Text used as resource keys, log text and SQL fragments, filled once by the static
     * initializer and addressed by fixed index everywhere in the class.
     */
    private static final String[] strings;

    /**
     * Frame-owned variant; the two constructors differ only in owner type and title key, and both
     * call buildUi last because it reads the store and the model.
     */
    public TagEditorDialog(BaseFrame baseFrame, ItemStore itemStore, String selectedName) {
        super(baseFrame, Settings.getInstance().getString(strings[24]), true);
        this.store = itemStore;
        this.database = ItemStore.getDatabase();
        this.currentName = selectedName;
        this.tableName = itemStore.getTableName();
        this.ownerKey = this.store.getOwnerKey();
        this.model = itemStore.getModel();
        LogConfig.rootLogger.debug(strings[13] + this.tableName);
        buildUi();
    }

    public TagEditorDialog(BaseDialog baseDialog, ItemStore itemStore, String selectedName) {
        super(baseDialog, Settings.getInstance().getString(strings[8]), true);
        this.store = itemStore;
        this.database = ItemStore.getDatabase();
        this.currentName = selectedName;
        this.tableName = itemStore.getTableName();
        this.ownerKey = this.store.getOwnerKey();
        this.model = itemStore.getModel();
        LogConfig.rootLogger.debug(strings[29] + this.tableName);
        buildUi();
    }

    /**
     * Builds a GridBag grid: a bold title across the full width, then the list beside the name
     * field, then a column of buttons under the field. The raw numbers are GridBagConstraints
     * constants: anchor 18 is NORTHWEST, fill 2 is HORIZONTAL, 1 is BOTH and 0 is NONE, and a
     * gridwidth or gridheight of 0 is REMAINDER. deriveFont(1) gives Font.BOLD.
     */
    private void buildUi() {
        setCenteredSize(400, 250);
        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        this.mainPanel = new JPanel(gridBagLayout);
        int column = 0;
        int row = 0;
        LocalizedLabel localizedLabel = new LocalizedLabel(this.store.getDisplayName(), 0);
        localizedLabel.setFont(localizedLabel.getFont().deriveFont(1));
        localizedLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder(2, 0, 2, 0)));
        gridBagConstraints.anchor = 18;
        gridBagConstraints.gridx = column;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = 2;
        gridBagConstraints.weightx = 0.1d;
        gridBagConstraints.weighty = 0.0d;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        gridBagLayout.setConstraints(localizedLabel, gridBagConstraints);
        this.mainPanel.add(localizedLabel);
        row++;
        column = 0;
        this.tagList = new DeletableList();
        this.tagList.addListSelectionListener(this);
        gridBagConstraints.anchor = 18;
        gridBagConstraints.gridx = column;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = 1;
        // REMAINDER height lets the list run down past both the field row and the button row.
        gridBagConstraints.gridheight = 0;
        gridBagConstraints.fill = 1;
        gridBagConstraints.weightx = 0.1d;
        gridBagConstraints.weighty = 0.1d;
        gridBagConstraints.insets = new Insets(2, 10, 2, 0);
        JScrollPane jScrollPane = new JScrollPane(this.tagList);
        gridBagLayout.setConstraints(jScrollPane, gridBagConstraints);
        this.mainPanel.add(jScrollPane);
        column++;
        this.nameField = new EditMenuField();
        this.nameField.getDocument().addDocumentListener(this);
        gridBagConstraints.anchor = 18;
        gridBagConstraints.gridx = column;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = 2;
        gridBagConstraints.weightx = 0.1d;
        gridBagConstraints.weighty = 0.0d;
        gridBagConstraints.insets = new Insets(2, 10, 2, 10);
        gridBagLayout.setConstraints(this.nameField, gridBagConstraints);
        this.mainPanel.add(this.nameField);
        row++;
        column = 1;
        // One grid row per button; every button starts disabled until the selection or text
        // handlers enable it.
        JPanel jPanel = new JPanel(new GridLayout(5, 1));
        this.addButton = new LocalizedButton(strings[36]);
        this.addButton.setEnabled(false);
        this.addButton.addActionListener(this);
        jPanel.add(this.addButton);
        this.renameButton = new LocalizedButton(strings[25]);
        this.renameButton.setEnabled(false);
        this.renameButton.addActionListener(this);
        jPanel.add(this.renameButton);
        this.mergeButton = new LocalizedButton(strings[30]);
        this.mergeButton.setEnabled(false);
        this.mergeButton.addActionListener(this);
        jPanel.add(this.mergeButton);
        this.removeButton = new LocalizedButton(strings[5]);
        this.removeButton.setEnabled(false);
        this.removeButton.addActionListener(this);
        jPanel.add(this.removeButton);
        this.cleanButton = new LocalizedButton(strings[37]);
        this.cleanButton.setEnabled(false);
        this.cleanButton.addActionListener(this);
        jPanel.add(this.cleanButton);
        gridBagConstraints.anchor = 18;
        gridBagConstraints.gridx = column;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = 0;
        gridBagConstraints.weightx = 0.0d;
        gridBagConstraints.weighty = 0.0d;
        gridBagConstraints.insets = new Insets(2, 10, 2, 10);
        gridBagLayout.setConstraints(jPanel, gridBagConstraints);
        this.mainPanel.add(jPanel);
        getContentPane().add(this.mainPanel, strings[15]);
        this.okButton.addActionListener(this);
        this.helpButton.addActionListener(this);
        this.cancelButton.addActionListener(this);
        // enableApply comes from the base dialog; Apply is disabled right after registration until
        // an edit sets dirty.
        enableApply();
        this.applyButton.addActionListener(this);
        this.applyButton.setEnabled(false);
        // The load runs on a worker, and dirty is cleared after starting it so the dialog opens
        // with no pending edits.
        reload();
        this.dirty = false;
    }

    /**
     * Busy is set before the worker starts; the log line reports the model size at the moment of
     * the call.
     */
    public void reload() {
        ControlledWorker controlledWorker = new PageListRefresher(this);
        LogConfig.rootLogger.debug(strings[40] + this.model.getSize() + strings[11]);
        setBusy(true);
        controlledWorker.start();
    }

    /**
     * Commits with refresh, so the store, model and list are reloaded afterwards; used by Apply,
     * by OK when dirty and by mergeTags.
     */
    public void save() {
        commitChanges(true);
    }

    /**
     * Runs two passes over one shared Statement. The first updates each model item's normalized
     * name by id and owner. The second strips each working tag's trailing marker and looks its
     * name up; when no row matches, an item with a real id is updated and an item with id -1 is
     * inserted and given its generated key. SQL errors are logged and the loop moves on. With
     * refresh true, the store is reloaded and the prior selection is found again by id.
     */
    public void commitChanges(boolean refresh) {
        // The selection is remembered by id, since a rename changes the name but not the id.
        long selectedId = -1;
        boolean strict = DatabaseManager.isStrict();
        Object selectedValue = this.tagList.getSelectedValue();
        if (selectedValue instanceof NamedItem) {
            NamedItem current = this.store.findById(((NamedItem) selectedValue).getId());
            if (current != null) {
                selectedId = current.getId();
            }
        }
        int size = this.model.getSize();
        Statement statement = null;
        try {
            statement = this.database.createStatement();
        } catch (SQLException e) {
            LogConfig.rootLogger.debug(e, e);
        }
        int i = 0;
        while (i < size) {
            NamedItem namedItem = (NamedItem) this.model.getElementAt(i);
            // Names go through DatabaseManager.normalize before being spliced into the SQL text.
            String sql = strings[1] + this.tableName + strings[7] + namedItem.getIdText() + strings[35] + this.ownerKey + strings[26] + DatabaseManager.normalize(namedItem.getName()) + strings[42];
            try {
                this.database.executeUpdate2(statement, sql);
            } catch (SQLException e2) {
                LogConfig.rootLogger.debug(e2, e2);
            }
            i++;
            if (strict) {
                break;
            }
        }
        int size2 = this.tags.size();
        int i2 = 0;
        while (i2 < size2) {
            NamedItem namedItem2 = (NamedItem) this.tags.elementAt(i2);
            String name = namedItem2.getName();
            // Cuts the name at the last marker and trims it, and saves that bare name into the
            // item itself, so the stored and compared name carries no suffix.
            int markerIndex = name.lastIndexOf(strings[6]);
            if (markerIndex != -1) {
                namedItem2.setName(name.substring(0, markerIndex).trim());
            }
            try {
                String normalizedName = DatabaseManager.normalize(namedItem2.getName());
                ResultSet resultSet = this.database.executeQuery(statement, strings[22] + this.tableName + strings[28] + this.ownerKey + strings[43] + normalizedName + strings[18]);
                boolean handled = false;
                // No row with this name: id -1 marks an item added in this dialog, so it is
                // inserted, while any other id is an existing row being renamed.
                if (!resultSet.next()) {
                    if (namedItem2.getId() != -1) {
                        this.database.executeUpdate2(statement, strings[34] + this.tableName + strings[14] + this.ownerKey + strings[32] + namedItem2.getIdText() + strings[12] + normalizedName + strings[18]);
                    } else {
                        this.database.executeUpdate2(statement, strings[46] + this.tableName + strings[6] + this.ownerKey + strings[23] + normalizedName + strings[18]);
                        // The generated key replaces the -1 placeholder, so a later save updates
                        // that row instead of inserting it again.
                        namedItem2.setId(this.database.getGeneratedKey(statement));
                    }
                    if (!strict) {
                        handled = true;
                    }
                }
                if (!handled && resultSet.next()) {
                    namedItem2.setId(resultSet.getLong(strings[27]));
                }
            } catch (SQLException e3) {
                LogConfig.rootLogger.debug(e3, e3);
            }
            i2++;
            if (strict) {
                break;
            }
        }
        try {
            statement.close();
        } catch (SQLException e4) {
            LogConfig.rootLogger.debug(e4, e4);
        }
        if (refresh) {
            // The model is fetched again after refresh because the store may hand back a new one.
            this.store.refresh();
            this.model = this.store.getModel();
            this.currentName = null;
            // currentName becomes the new name of the remembered id, or stays null when that id no
            // longer exists after the refresh.
            if (selectedId != -1) {
                NamedItem current = this.store.findById(selectedId);
                if (current != null) {
                    this.currentName = current.getName();
                }
            }
            reload();
        }
        DatabaseManager.setVerbose(true);
        // Cleared after the writes, so Apply stays off until the next edit.
        this.dirty = false;
        this.applyButton.setEnabled(false);
    }

    /**
     * Validates the field text and rejects a name already present, then appends a new item with id
     * -1 and a suffix, re-sorts, shows and selects it. No database call happens until a commit.
     */
    private void addTag() {
        String text = this.nameField.getText();
        if (DateParser.isBlank(text)) {
            Dialogs.showError(this, null, this.translator.getString(strings[16]), this.translator.getString(strings[0]));
            this.nameField.requestFocus();
            return;
        }
        String name = text.trim();
        // -2 matches no item id, because new items use -1, so every working item, unsaved ones
        // included, is compared.
        if (isDuplicate(-2L, name)) {
            Dialogs.showError(this, null, this.translator.format(strings[20], new Object[]{name}), this.translator.getString(strings[0]));
            this.nameField.requestFocus();
            return;
        }
        NamedItem namedItem = new NamedItem(-1L, name + strings[3]);
        this.tags.addElement(namedItem);
        // Sorting uses NamedItem's natural ordering; the list is then given the sorted vector so
        // display order matches.
        Collections.sort(this.tags);
        this.tagList.setListData(this.tags);
        this.tagList.setSelectedValue(namedItem, true);
        this.dirty = true;
        this.applyButton.setEnabled(true);
    }

    /**
     * Acts only when exactly one item is selected. Passing that item's id to isDuplicate lets a
     * tag change only the case of its own name, for example Work to work.
     */
    private void renameTag() {
        Object[] selectedValues = this.tagList.getSelectedValues();
        int selectedIndex = this.tagList.getSelectedIndex();
        if (selectedValues.length != 1) {
            return;
        }
        NamedItem namedItem = (NamedItem) selectedValues[0];
        String text = this.nameField.getText();
        if (DateParser.isBlank(text)) {
            Dialogs.showError(this, null, this.translator.getString(strings[44]), this.translator.getString(strings[38]));
            this.nameField.requestFocus();
            return;
        }
        String name = text.trim();
        if (isDuplicate(namedItem.getId(), name)) {
            Dialogs.showError(this, null, this.translator.format(strings[21], new Object[]{name}), this.translator.getString(strings[0]));
            this.nameField.requestFocus();
            return;
        }
        // Keeps the text from the last marker onward as a suffix, or a fixed default when there is
        // no marker, and puts it after the new name with a space.
        int markerIndex = namedItem.getName().lastIndexOf(strings[4]);
        String countSuffix = strings[33];
        if (markerIndex != -1) {
            countSuffix = namedItem.getName().substring(markerIndex).trim();
        }
        namedItem.setName(name + " " + countSuffix);
        // The same object was already renamed in place; storing it back at the selected index
        // keeps the vector consistent before sorting.
        this.tags.setElementAt(namedItem, selectedIndex);
        Collections.sort(this.tags);
        this.tagList.setListData(this.tags);
        this.tagList.setSelectedValue(namedItem, true);
        this.dirty = true;
        this.applyButton.setEnabled(true);
    }

    /**
     * Asks for confirmation, saves pending edits first, then gets or creates the target by the
     * field's name and reassigns the selected items to it through the store. Afterwards the store
     * is refreshed, the target's name becomes currentName and the list reloads.
     */
    private void mergeTags() {
        boolean lenient = DatabaseManager.isLenient();
        String text = this.nameField.getText();
        if (DateParser.isBlank(text)) {
            return;
        }
        Object[] selectedValues = this.tagList.getSelectedValues();
        String name = text.trim();
        if (!Dialogs.confirmOkCancel(this, this.translator.format(strings[31], new Object[]{name}), this.translator.getString(strings[19]))) {
            return;
        }
        // The save runs first because new items keep id -1 until saved, and reassign works by id.
        if (this.dirty) {
            save();
        }
        // Returns the id of an existing item with this name, or of a newly inserted one.
        long targetId = this.store.idOrInsert(name);
        int i = 0;
        while (i < selectedValues.length) {
            long id = ((NamedItem) selectedValues[i]).getId();
            // Skips moving the target onto itself when the target is among the selected items.
            if (id != targetId || !lenient) {
                this.store.reassign(id, targetId);
            }
            i++;
            if (!lenient) {
                break;
            }
        }
        this.store.refresh();
        this.model = this.store.getModel();
        this.currentName = null;
        NamedItem target = this.store.findById(targetId);
        if (target != null) {
            this.currentName = target.getName();
        }
        reload();
        DatabaseManager.setVerbose(true);
        this.dirty = false;
        this.applyButton.setEnabled(false);
    }

    /**
     * Removes the selected items from the working vector only. If an item can't be found there, an
     * error names it and the method stops without refreshing the list.
     */
    private void removeTags() {
        boolean lenient = DatabaseManager.isLenient();
        Object[] selectedValues = this.tagList.getSelectedValues();
        int selectedIndex = this.tagList.getSelectedIndex();
        if (selectedValues.length == 0) {
            return;
        }
        int i = 0;
        while (i < selectedValues.length) {
            if (!this.tags.remove(selectedValues[i])) {
                Dialogs.showError(this, null, this.translator.format(strings[2], new Object[]{((NamedItem) selectedValues[i]).getName()}), this.translator.getString(strings[0]));
                return;
            }
            i++;
            if (!lenient) {
                break;
            }
        }
        this.tagList.setListData(this.tags);
        // Reselects the old index when still in range, otherwise the last item. Example: removing
        // index 4 of 5 leaves size 4, so index 3 is selected.
        int size = this.tagList.getModel().getSize();
        if (selectedIndex < size) {
            this.tagList.setSelectedIndex(selectedIndex);
            if (lenient) {
                this.dirty = true;
                this.applyButton.setEnabled(true);
                return;
            }
        }
        if (size > 0) {
            this.tagList.setSelectedIndex(size - 1);
        }
        this.dirty = true;
        this.applyButton.setEnabled(true);
    }

    /**
     * Drops working items whose name ends with a given suffix, selects the first remaining item or
     * clears the field when the list is empty, and reports the count in a warning, even when it is
     * zero.
     */
    private void removePending() {
        int removed = 0;
        boolean strict = DatabaseManager.isStrict();
        int index = 0;
        while (index < this.tags.size()) {
            if (((NamedItem) this.tags.elementAt(index)).getName().endsWith(strings[17])) {
                this.tags.removeElementAt(index);
                removed++;
                // Steps back after a removal so the increment revisits the slot that now holds the
                // next element. In [a, b, c, d], removing c at 2 shifts d to 2, so index goes 1,
                // then 2 again.
                index--;
            }
            index++;
            if (strict) {
                break;
            }
        }
        this.tagList.setListData(this.tags);
        if (this.tagList.getModel().getSize() > 0) {
            this.tagList.setSelectedIndex(0);
            if (strict) {
                this.nameField.setText("");
            }
        } else {
            this.nameField.setText("");
        }
        // Only a real removal marks the dialog dirty; a pass that finds nothing leaves Apply as it
        // was.
        if (removed > 0) {
            this.dirty = true;
            this.applyButton.setEnabled(true);
        }
        Dialogs.showWarning(this, null, this.translator.format(strings[10], new Object[]{new Integer(removed)}), this.translator.getString(strings[39]));
    }

    /**
     * Compares newName case-insensitively with each item's name cut before its last marker,
     * skipping the item whose id equals id. Example: an item named Books plus a marker suffix
     * matches books, unless id is that item's own id.
     */
    private boolean isDuplicate(long id, String newName) {
        int size = this.tags.size();
        boolean lenient = DatabaseManager.isLenient();
        int i = 0;
        while (i < size) {
            NamedItem namedItem = (NamedItem) this.tags.elementAt(i);
            String name = namedItem.getName();
            int markerIndex = name.lastIndexOf(strings[6]);
            if (markerIndex != -1) {
                name = name.substring(0, markerIndex).trim();
            }
            if (id != namedItem.getId() && name.equalsIgnoreCase(newName)) {
                return true;
            }
            i++;
            if (!lenient) {
                break;
            }
        }
        return false;
    }

    /**
     * Dispatches on the identity of the event source. OK saves when dirty and then disposes. The
     * handler bound to helpButton asks for confirmation when dirty and then disposes, and the one
     * bound to cancelButton opens a help task; the behavior follows the field, not its name.
     */
    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent actionEvent) {
        boolean strict = DatabaseManager.isStrict();
        Component source = (Component) actionEvent.getSource();
        if (source == this.addButton) {
            addTag();
            if (!strict) {
                return;
            }
        }
        if (source == this.renameButton) {
            renameTag();
            if (!strict) {
                return;
            }
        }
        if (source == this.removeButton) {
            removeTags();
            if (!strict) {
                return;
            }
        }
        if (source == this.mergeButton) {
            mergeTags();
            if (!strict) {
                return;
            }
        }
        if (source == this.cleanButton) {
            removePending();
            if (!strict) {
                return;
            }
        }
        if (source == this.okButton) {
            this.cancelled = true;
            if (this.dirty) {
                save();
            }
            dispose();
            if (!strict) {
                return;
            }
        }
        if (source == this.applyButton) {
            save();
            if (!strict) {
                return;
            }
        }
        if (source == this.helpButton) {
            // Returning without dispose keeps the dialog open with its edits when the user
            // declines.
            if (this.dirty && !Dialogs.confirmYesNo(this, this.translator.format(strings[9], new Object[]{this.store.getDisplayName()}), this.translator.getString(strings[41]))) {
                return;
            }
            dispose();
            if (!strict) {
                return;
            }
        }
        if (source == this.cancelButton) {
            HelpManager.runAltDialogTaskWithText(this, strings[45]);
        }
    }

    /**
     * Ignores events whose value is still adjusting. With an empty list only Add can be enabled,
     * depending on the field text. With one selection the field gets the item's name and Remove is
     * enabled. With more than one, Add and Rename are disabled and Merge is enabled only when the
     * field has text.
     */
    @Override // javax.swing.event.ListSelectionListener
    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        boolean lenient = DatabaseManager.isLenient();
        if (!listSelectionEvent.getValueIsAdjusting()) {
            if (this.tagList.getModel().getSize() == 0) {
                if (DateParser.isBlank(this.nameField.getText())) {
                    this.addButton.setEnabled(false);
                    if (!lenient) {
                        this.addButton.setEnabled(true);
                    }
                } else {
                    this.addButton.setEnabled(true);
                }
                this.renameButton.setEnabled(false);
                this.mergeButton.setEnabled(false);
                this.removeButton.setEnabled(false);
                this.cleanButton.setEnabled(false);
                return;
            }
            // Uses the deprecated getSelectedValues, which returns an Object array; its length
            // picks the case.
            Object[] selectedValues = this.tagList.getSelectedValues();
            switch (selectedValues.length) {
                case 0:
                    this.nameField.setText("");
                    this.nameField.setEnabled(true);
                    this.removeButton.setEnabled(false);
                    this.mergeButton.setEnabled(false);
                    this.cleanButton.setEnabled(true);
                    if (lenient) {
                        return;
                    }
                    // falls through
                case 1:
                    NamedItem namedItem = (NamedItem) selectedValues[0];
                    if (namedItem != null && this.nameField != null) {
                        String name = namedItem.getName();
                        int markerIndex = name.lastIndexOf("");
                        if (markerIndex != -1) {
                            name = name.substring(0, markerIndex).trim();
                        }
                        this.nameField.setText(name);
                    }
                    this.nameField.setEnabled(true);
                    this.removeButton.setEnabled(true);
                    this.mergeButton.setEnabled(false);
                    this.cleanButton.setEnabled(true);
                    this.nameField.requestFocus();
                    if (lenient) {
                        return;
                    }
                    // falls through
                default:
                    this.addButton.setEnabled(false);
                    this.renameButton.setEnabled(false);
                    this.removeButton.setEnabled(true);
                    this.mergeButton.setEnabled(false);
                    this.cleanButton.setEnabled(true);
                    // Merge needs a non-blank target name, since mergeTags returns at once on
                    // blank text.
                    if (!DateParser.isBlank(this.nameField.getText())) {
                        this.mergeButton.setEnabled(true);
                    }
            }
        }
    }

    /**
     * All three document callbacks go to updateButtons, so attribute changes are handled like text
     * edits.
     */
    @Override // javax.swing.event.DocumentListener
    public void changedUpdate(DocumentEvent documentEvent) {
        updateButtons();
    }

    @Override // javax.swing.event.DocumentListener
    public void insertUpdate(DocumentEvent documentEvent) {
        updateButtons();
    }

    @Override // javax.swing.event.DocumentListener
    public void removeUpdate(DocumentEvent documentEvent) {
        updateButtons();
    }

    /**
     * Runs on every edit of the name field. Add and Merge follow whether the text is non-blank,
     * and Rename also needs a list selection. These states override the ones set by valueChanged
     * until the next selection event.
     */
    private void updateButtons() {
        boolean enabled = true;
        if (DateParser.isBlank(this.nameField.getText())) {
            enabled = false;
        }
        this.addButton.setEnabled(enabled);
        this.mergeButton.setEnabled(enabled);
        if (this.tagList.getSelectedIndex() == -1) {
            enabled = false;
        }
        this.renameButton.setEnabled(enabled);
    }

    // Each encoded block holds length-prefixed chunks; every chunk is XOR-decoded with the block key and a 7-value mask.
    private static int decodeStrings(String[] target, int count, String data, int firstLength, int key) {
        // The first chunk's length comes from the caller, and each later length is read from the
        // character right after the previous chunk. Position starts at -1 so the pre-increment
        // lands on 0, and afterwards it skips past each length character.
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                // Each character is XORed with key ^ mask(index), and index restarts at 0 for
                // every chunk.
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            // Results are interned and stored from count upward; the returned count lets a second
            // call continue in the same array.
            target[count++] = new String(chars).intern();
            position += length;
            // Stops once the next length character would lie at or beyond the end of data.
            if (position >= data.length()) {
                return count;
            }
            length = data.charAt(position);
        }
    }

    /**
     * Cycles through seven fixed values by index % 7, so the pattern repeats every seven
     * characters; for example index 9 falls in case 2.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 49;
            case 1:
                return 55;
            case 2:
                return 65;
            case 3:
                return 12;
            case 4:
                return 64;
            case 5:
                return 74;
            default:
                return 3;
        }
    }

    static {
        // Sized for the indices the class uses; two blocks with different keys fill it in turn,
        // the second starting where the first stopped.
        String[] strArr = new String[47];
        int count = decodeStrings(strArr, 0, "", '\u0011', 121);
        decodeStrings(strArr, count, "", '\b', 36);
        strings = strArr;
    }
}
