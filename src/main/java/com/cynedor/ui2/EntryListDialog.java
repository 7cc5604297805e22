/*
 * A modal Swing dialog for maintaining a list of named entries, each with a display name, a sort
 * key and a numeric id, stored in a database table picked by a per-session prefix. Button and menu
 * handlers edit only the in-memory `entries` vector and set `dirty`; the session's model keeps the
 * stored state. `saveChanges` compares the two and issues insert, update and delete statements,
 * then can refresh the session and reload the list. Slow work runs in `ControlledWorker` tasks,
 * and each is launched only after `setBusy(true)`. `entries` is read but never assigned here, so
 * it must be filled before any handler or save runs.
 */
package com.cynedor.ui2;

import static com.cynedor.core.LogConfig.rootLogger;
import static com.cynedor.core.DateParser.isBlank;

import java.awt.Component;
import java.awt.Font;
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
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.ItemList;
import com.cynedor.ui.Dialogs;
import com.cynedor.gui.ModalDialog;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.EditMenuField;
import com.cynedor.help.HelpManager;
import com.cynedor.core.Settings;
import com.cynedor.core.ControlledWorker;

public class EntryListDialog extends ModalDialog implements ActionListener, DocumentListener, ListSelectionListener, PopupMenuListener {
    /**
     * Source of the table prefix, owner key, stored model and id lookups. `findById` returning
     * null is how `saveChanges` tells a new entry from a stored one.
     */
    protected AuthorCache session;
    protected DatabaseManager database;
    /**
     * Joined into every SQL statement as the start of the table name, so all reads and writes of
     * this dialog go to one prefixed table.
     */
    protected String tablePrefix;

    /**
     * Name to select after a reload. `saveChanges` resets it to the name found for the previously
     * selected id, or to null if that id is gone.
     */
    protected String selectedName;
    /**
     * Joined into the duplicate-name query so that the existence check in `saveChanges` covers
     * only this owner's rows.
     */
    protected String ownerKey;

    protected JPanel contentPanel;
    protected ItemList entryList;
    /**
     * Snapshot of the stored entries. Deletion in `saveChanges` walks this model and removes any
     * id missing from `entries`, so the model must still hold the state from before editing.
     */
    protected DefaultComboBoxModel entryModel;
    /**
     * Working copy edited by add, edit, remove and clear. It is kept sorted with
     * `Collections.sort`, so its elements must be mutually comparable `SortableName` objects, or
     * the sort throws `ClassCastException`.
     */
    protected Vector entries;

    protected EditMenuField nameField;
    protected JMenuItem nameSearchItem, nameClearItem;
    protected EditMenuField sortField;
    protected JMenuItem sortSearchItem, sortClearItem;
    /**
     * Holds the selected entry's id text; it is disabled and only given layout constraints, never
     * added to the panel.
     */
    protected EditMenuField countField;
    protected LocalizedButton addButton, updateButton, setCountButton, removeButton, clearButton;

    /**
     * True once the working copy differs from what was loaded or saved. It gates the apply and OK
     * save paths and enables the apply button.
     */
    protected boolean dirty;

    /**
     * Interned UI keys, log text and SQL fragments, indexed by position and built once per class
     * load.
     */
    private static final String[] STRINGS;

    static {
        // the string table is stored as two encoded blocks of length-prefixed segments
        String[] table = new String[76];
        // Running slot index across both blocks, so the second block's segments follow the first
        // block's in the table.
        int count = 0;
        String[] blocks = {"", ""};
        // Length of the first segment in each block; every later segment's length is read from the
        // char just before it.
        int[] firstLengths = {'\f', '\n'};
        int[] keys = {9, 127};
        // Seven-value mask cycled by character position within a segment and XORed together with
        // the block key.
        int[] mask = {19, 2, 79, 98, 67, 53, 123};
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int length = firstLengths[block];
            int pos = 0;
            while (true) {
                char[] chars = data.substring(pos, pos + length).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    // Each char is XORed with blockKey ^ mask[j % 7]. The mask index restarts at 0
                    // for every segment because j is local to the segment.
                    chars[j] = (char) (chars[j] ^ (keys[block] ^ mask[j % 7]));
                }
                table[count++] = new String(chars).intern();
                pos += length;
                // The block ends when the read position reaches or passes its length; otherwise
                // the next char is taken as the next segment's length and skipped.
                if (pos >= data.length()) {
                    break;
                }
                length = data.charAt(pos);
                pos++;
            }
        }
        STRINGS = table;
    }

    public EntryListDialog(com.cynedor.ui.BaseFrame frame, AuthorCache newSession, String newSelectedName) {
        // Title text comes from the settings resource named by a table key. The `true` argument
        // makes the dialog modal.
        super(frame, settings
                .getString(STRINGS[31]), true);

        // All session-derived fields must be set before `buildLayout8`, because it reads the
        // session title and ends by calling `reload`, which reads `entryModel`.
        this.session = newSession;
        this.database = AuthorCache.getDatabase();
        this.selectedName = newSelectedName;
        this.tablePrefix = this.session.getTablePrefix();
        this.ownerKey = this.session.getOwnerKey();
        this.entryModel = this.session.getModel();
        rootLogger.debug(STRINGS[69] + EntryListDialog.this.tablePrefix);

        this.buildLayout8();
    }

    public EntryListDialog(BaseDialog newParent, AuthorCache newSession, String newSelectedName) {
        // Same setup as the frame constructor, but owned by another dialog and using a different
        // title key.
        super(newParent, settings
                .getString(STRINGS[46]), true);

        this.session = newSession;
        this.database = AuthorCache.getDatabase();
        this.selectedName = newSelectedName;
        this.tablePrefix = this.session.getTablePrefix();
        this.ownerKey = this.session.getOwnerKey();
        this.entryModel = this.session.getModel();
        rootLogger.debug(STRINGS[21] + EntryListDialog.this.tablePrefix);

        this.buildLayout8();
    }

    /**
     * Layout the dialog.
     */
    private void buildLayout8() {
        // GridBag layout: a bold title on row 0, the list on the left spanning the remaining rows,
        // and name field, sort field and button column stacked in column 1. A `gridwidth` or
        // `gridheight` of 0 is `GridBagConstraints.REMAINDER`, so a component with 0 fills the
        // rest of its row or column.
        this.setCenteredSize(500, 400);

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        this.contentPanel = new JPanel(gridbag);

        // label
        LocalizedLabel message = new LocalizedLabel(this.session.getTitle(), 0);
        message.setFont(message.getFont().deriveFont(Font.BOLD));
        message.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder(2, 0, 2, 0)));

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 0;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets(5, 10, 5, 10);
        gridbag.setConstraints(message, c);
        this.contentPanel.add(message);

        // populate list
        this.entryList = new ItemList();
        // Selection changes drive `valueChanged`, which fills the fields and sets button states.
        this.entryList.addListSelectionListener(this);
        // add list to panel
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        // Height REMAINDER lets the list take every row below the title, beside the fields and the
        // buttons.
        c.gridheight = 0;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.1;
        c.weighty = 0.1;
        c.insets = new Insets(2, 10, 2, 0);
        JScrollPane listScroller = new JScrollPane(this.entryList);
        gridbag.setConstraints(listScroller, c);
        this.contentPanel.add(listScroller);
        //
        // name field
        this.nameField = new EditMenuField();
        // Any edit to the name text fires the document callbacks, which rerun `updateButtons`.
        this.nameField.getDocument().addDocumentListener(this);
        this.nameField.addMenuSeparator();
        // The two extra popup items on the name field fill it from the sort field, either
        // converted or copied verbatim (see `actionPerformed`).
        this.nameSearchItem = this.nameField.addMenuItem(STRINGS[73], this);
        this.nameClearItem = this.nameField.addMenuItem(STRINGS[57], this);
        // The same listener is registered on both fields' popups, so `popupMenuWillBecomeVisible`
        // runs for either menu and checks only the name text.
        this.nameField.getPopupMenu().addPopupMenuListener(this);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 0;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets(2, 10, 2, 10);
        gridbag.setConstraints(this.nameField, c);
        this.contentPanel.add(this.nameField);

        //
        // sort field
        this.sortField = new EditMenuField();
        // The sort field also reports edits, and `updateButtons` reacts to them even though it
        // checks only the name text.
        this.sortField.getDocument().addDocumentListener(this);
        this.sortField.addMenuSeparator();
        // The sort-field items derive the sort key from the name field, either converted by
        // `toSortForm` or copied by `copyToSort`.
        this.sortSearchItem = this.sortField.addMenuItem(STRINGS[65], this);
        this.sortClearItem = this.sortField.addMenuItem(STRINGS[32], this);
        this.sortField.getPopupMenu().addPopupMenuListener(this);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = 0;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets(2, 10, 2, 10);
        gridbag.setConstraints(this.sortField, c);
        this.contentPanel.add(this.sortField);

        //
        // count field, constrained but not added to the panel
        this.countField = new EditMenuField();
        this.countField.setEnabled(false);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = 3;
        c.gridwidth = 0;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.0;
        c.insets = new Insets(2, 10, 2, 10);
        gridbag.setConstraints(this.countField, c);

        //
        // buttons
        JPanel buttonPanel = new JPanel(new GridLayout(5, 1));
        this.addButton = new LocalizedButton(STRINGS[74]);
        this.addButton.setEnabled(false);
        this.addButton.addActionListener(this);
        buttonPanel.add(this.addButton);
        this.updateButton = new LocalizedButton(STRINGS[75]);
        this.updateButton.setEnabled(false);
        this.updateButton.addActionListener(this);
        buttonPanel.add(this.updateButton);
        this.setCountButton = new LocalizedButton(STRINGS[70]);
        this.setCountButton.setEnabled(false);
        this.setCountButton.addActionListener(this);
        buttonPanel.add(this.setCountButton);
        this.removeButton = new LocalizedButton(STRINGS[29]);
        this.removeButton.setEnabled(false);
        this.removeButton.addActionListener(this);
        buttonPanel.add(this.removeButton);
        this.clearButton = new LocalizedButton(STRINGS[35]);
        this.clearButton.setEnabled(false);
        this.clearButton.addActionListener(this);
        buttonPanel.add(this.clearButton);
        //
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = 4;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(2, 10, 2, 10);
        gridbag.setConstraints(buttonPanel, c);
        this.contentPanel.add(buttonPanel);

        //
        // set the panel
        this.getContentPane().add(this.contentPanel, STRINGS[10]);
        // buttons
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        layoutButtons();
        // apply stays disabled until something changes
        applyButton.addActionListener(this);
        // Apply starts disabled and is enabled only by the methods that set `dirty`.
        applyButton.setEnabled(false);
        //
        this.reload();
        this.dirty = false;
    } // end of buildLayout8()


    public void reload() {
        // Builds the background task that refreshes the dialog from the database and hands it this
        // dialog.
        final ControlledWorker worker = new EntryReloadTask(this);

        //
        // query the database, then update objects
        rootLogger.debug(STRINGS[40] + EntryListDialog.this.entryModel.getSize() + STRINGS[54]);
        // The busy state is set on the event thread before the worker starts, so the dialog shows
        // it before any background work begins.
        this.setBusy(true);
        // start the task
        worker.launch();
    }


    /**
     * Saves and then refreshes the session and reloads the list; it is the same as
     * `saveChanges(true)`.
     */
    public void saveAll() {
        this.saveChanges(true);
    }


    public void saveChanges(final boolean refresh) {
        // The current selection is remembered by database id, not by position. After a refresh the
        // order can change, so the id is looked up again to find the name to reselect. A selected
        // entry that is not yet stored keeps this at -1.
        long selectedId = -1;
        Object selectedObject = entryList.getSelectedValue();
        if (selectedObject instanceof SortableName) {
            SortableName selectedEntry = (SortableName) selectedObject;
            SortableName selectedItem = (SortableName) session.findById(selectedEntry.getId());
            if (selectedItem != null) selectedId = selectedItem.getId();
        }

        Statement statement = null;
        try {
            statement = database.createStatement();
        } catch (SQLException e) {
            rootLogger.debug(e, e);
        }

        // Pass 1 runs over the working copy. Ids unknown to the session are inserted, and known
        // ids are updated in place.
        final int statementCount = entries.size();
        String sql;
        ResultSet entryResult;
        for (int i = 0; i < statementCount; i++) {
            SortableName item = (SortableName) entries.elementAt(i);
            String name = item.getName();
            String sortName = item.getSortKey();
            // Both texts are normalized before being joined into SQL. Then, depending on the
            // entry's form, the part from the last separator onward is cut from the name or from
            // the sort key and trimmed.
            name = DatabaseManager.normalize(name);
            sortName = DatabaseManager.normalize(sortName);
            if (item.isLastNameFirst()) {
                final int index1 = name.lastIndexOf(STRINGS[56]);
                if (index1 != -1) name = name.substring(0, index1).trim();
            } else {
                final int index2 = sortName.lastIndexOf(STRINGS[56]);
                if (index2 != -1) sortName = sortName.substring(0, index2).trim();
            }
            // A blank sort key is rebuilt from the name, the same fallback used in `addEntry` and
            // `editEntry`.
            if (isBlank(sortName)) sortName = DatabaseManager.normalize(AuthorCache.normalizeName(name));
            final long id = item.getId();
            if (session.findById(id) == null) {
                rootLogger.debug(STRINGS[44] + item.getName() + STRINGS[9] + item.getSortKey());
                try {
                    // prevent duplicate names
                    sql = STRINGS[38] + tablePrefix + STRINGS[13] + ownerKey + STRINGS[15] + name + STRINGS[34];
                    entryResult = database.executeQuery(statement, sql);
                    if (!entryResult.next()) {
                        sql = STRINGS[25] + tablePrefix + STRINGS[56] + STRINGS[20] + STRINGS[49] + STRINGS[50]
                                + STRINGS[49] + STRINGS[72] + STRINGS[36] + name + STRINGS[23] + sortName
                                + STRINGS[4] + DatabaseManager.formatDateValue(new java.util.Date()) + STRINGS[6];
                        database.executeUpdate2(statement, sql);
                        //
                        // get the database key
                        item.setId(database.getGeneratedKey(statement));
                    } else {
                        // report existing key
                        item.setId(entryResult.getLong(STRINGS[18]));
                    }
                } catch (SQLException e) {
                    rootLogger.debug(e, e);
                }
            } else {
                // update existing entry
                rootLogger.debug(STRINGS[67] + item.getName());
                try {
                    // Rows are matched by the stored id, so renaming an entry updates its row
                    // without creating a new one.
                    sql = STRINGS[24] + tablePrefix + STRINGS[28] + STRINGS[63] + STRINGS[27] + name + STRINGS[58]
                            + STRINGS[51] + STRINGS[27] + sortName + STRINGS[11] + STRINGS[5] + STRINGS[37] + id
                            + STRINGS[60];
                    database.executeUpdate2(statement, sql);
                } catch (SQLException e) {
                    rootLogger.debug(e, e);
                }
            }
        }
        // prune deleted items
        final int itemCount = entries.size();
        // Keys are `Long` values boxed from `getId`, so lookups must also use the id's boxed long
        // value.
        final Hashtable currentEntries = new Hashtable(itemCount);
        for (int i = 0; i < itemCount; i++) {
            SortableName item = (SortableName) entries.elementAt(i);
            currentEntries.put(item.getId(), item);
        }
        final int modelCount = entryModel.getSize();
        for (int i = 0; i < modelCount; i++) {
            SortableName item = (SortableName) entryModel.getElementAt(i);
            Object current = currentEntries.get(item.getId());
            if (current == null) {
                rootLogger.debug(STRINGS[7] + item.getName());
                // delete the removed entry
                sql = STRINGS[0] + tablePrefix + STRINGS[47] + STRINGS[5] + STRINGS[64] + item.getIdText() + "";
                try {
                    database.executeUpdate2(statement, sql);
                } catch (SQLException e) {
                    rootLogger.debug(e, e);
                }
            }
        }
        //
        try {
            // The one statement is shared by every query and update above and is closed only after
            // both passes.
            statement.close();
        } catch (SQLException e) {
            rootLogger.debug(e, e);
        }
        if (refresh) {
            // Refresh replaces the session model. `entryModel` is re-read so that the next save
            // prunes against the newly stored state.
            session.refresh();
            this.entryModel = session.getModel();
            // reselect the item
            String nameToSelect = null;
            if (selectedId != -1) {
                final SortableName selectedEntry = (SortableName) session.findById(selectedId);
                if (selectedEntry != null) nameToSelect = selectedEntry.getName();
            }
            this.selectedName = nameToSelect;
            this.reload();
        }
        DatabaseManager.setVerbose(true);
        this.dirty = false;
        // Called at the end whether or not a refresh happened; the working copy now counts as
        // saved.
        this.applyButton.setEnabled(false);
    } // end of saveChanges()


    private void addEntry() {
        String newName;
        // A settings flag, true by default, picks which field supplies the new entry's name: the
        // name field, or else the sort field.
        if (settings.getBoolean(STRINGS[17], true)) newName = this.nameField.getText();
        else newName = this.sortField.getText();
        if (isBlank(newName)) {
            Dialogs.showError(EntryListDialog.this,
                    null,
                    settings
                            .getString(STRINGS[43]),
                    settings
                            .getString(STRINGS[62]));
            this.nameField.requestFocus();
            return;
        }
        // trim to remove leading or trailing spaces
        newName = newName.trim();
        String newSort = this.sortField.getText();
        //
        if (isBlank(newSort)) newSort = DatabaseManager.normalize(AuthorCache.normalizeName(newName));
        //
        newSort = newSort.trim();
        // make sure that no other entry has the same name
        if (this.isNameTaken(-2, newName)) {
            Dialogs.showError(EntryListDialog.this,
                    null,
                    settings
                            .format(
                                    STRINGS[19],
                                    new Object[]{newName}),
                    settings
                            .getString(STRINGS[62]));
            this.nameField.requestFocus();
            return;
        }
        //
        final SortableName item = new SortableName(-1, newName, newSort);
        if (item.isLastNameFirst()) {
            newName = newName + STRINGS[30];
        } else {
            newSort = newSort + STRINGS[55];
        }
        // The stored entry gets id -1, which `saveChanges` treats as not yet in the database as
        // long as the session has no entry with that id.
        final SortableName entry = new SortableName(-1, newName, newSort);
        this.entries.addElement(entry);
        // Sorting before `setListData` keeps the displayed order in step with `entries`.
        // `setSelectedValue` finds the new entry by equality and scrolls to it.
        Collections.sort(this.entries);
        this.entryList.setListData(this.entries);
        this.entryList.setSelectedValue(entry, true);
        this.dirty = true;
        this.applyButton.setEnabled(true);
    } // end of addEntry()


    private void editEntry() {
        final Object[] items = this.entryList.getSelectedValues();
        int oldIndex = this.entryList.getSelectedIndex();
        // Editing needs exactly one selected entry; no selection or several selections leave the
        // data unchanged.
        if (items.length != 1) return;
        final SortableName oldEntry = (SortableName) items[0];
        //
        String newName = this.nameField.getText();
        String newSort = this.sortField.getText();
        // The sort key fallback is computed before the name is checked for blank, from the
        // untrimmed name.
        if (isBlank(newSort)) newSort = DatabaseManager.normalize(AuthorCache.normalizeName(newName));
        if (isBlank(newName)) {
            Dialogs.showError(EntryListDialog.this,
                    null,
                    settings
                            .getString(STRINGS[48]),
                    settings
                            .getString(STRINGS[45]));
            this.nameField.requestFocus();
            return;
        }
        // trim to remove leading or trailing spaces
        newName = newName.trim();
        newSort = newSort.trim();
        // make sure that no other item has the same name
        if (this.isNameTaken(oldEntry.getId(), newName)) {
            Dialogs.showError(EntryListDialog.this,
                    null,
                    settings
                            .format(
                                    STRINGS[12],
                                    new Object[]{newName}),
                    settings
                            .getString(STRINGS[62]));
            this.nameField.requestFocus();
            return;
        }
        //
        int index1;
        String origin;
        String suffix;
        // The suffix is taken from the old name or the old sort key, depending on the entry's
        // form: from the last marker onward and trimmed, or a default string when no marker is
        // found. It is then added back after a space to the same field of the new values.
        if (oldEntry.isLastNameFirst()) {
            origin = oldEntry.getName();
        } else {
            origin = oldEntry.getSortKey();
        }
        index1 = origin.lastIndexOf(STRINGS[8]);
        suffix = STRINGS[71];
        if (index1 != -1) suffix = origin.substring(index1).trim();
        if (oldEntry.isLastNameFirst()) {
            newName = newName + " " + suffix;
        } else {
            newSort = newSort + " " + suffix;
        }
        // update the item
        oldEntry.setName(newName);
        oldEntry.setSortKey(newSort);
        // reinsert the modified item
        this.entries.setElementAt(oldEntry, oldIndex);
        Collections.sort(this.entries);
        this.entryList.setListData(this.entries);
        this.entryList.setSelectedValue(oldEntry, true);
        this.dirty = true;
        this.applyButton.setEnabled(true);
    } // end of editEntry()


    private void updateCount() {
        // A blank name returns at once. The count text must parse as a `Long`, or the stack trace
        // is printed and nothing happens.
        final String newName = this.nameField.getText();
        if (isBlank(newName)) return;
        final String newCount = this.countField.getText();
        Long count;
        try {
            // `Long.decode` accepts decimal, `0x` hex and leading-zero octal, so "0x10" gives 16
            // and "010" gives 8, not 10.
            count = Long.decode(newCount);
        } catch (NumberFormatException x) {
            x.printStackTrace();
            return;
        }
        //
        // confirm
        Object[] oldEntries = this.entryList.getSelectedValues();
        //
        String theName = newName.trim();
        // The user must confirm with the trimmed name shown before any background work starts;
        // answering no returns without change.
        if (!Dialogs.confirmYesNo(EntryListDialog.this,
                settings
                        .format(
                                STRINGS[52],
                                new Object[]{theName}),
                settings
                        .getString(STRINGS[68]))) return;
        //
        // create a new task
        final ControlledWorker worker = new RefreshListTask(this, oldEntries);
        // call the worker thread from the event handler
        rootLogger.debug(STRINGS[53]);
        this.setBusy(true);
        //
        // pass the count to the worker
        worker.setTag(count);
        // start the worker
        worker.launch();
    } // end of updateCount()


    private void removeSelected() {
        Object[] selected = this.entryList.getSelectedValues();
        int index = this.entryList.getSelectedIndex();
        // Returns when nothing is selected. Each selected entry is then removed by equality. If
        // one is not found, an error is shown and the method stops, leaving the entries removed so
        // far gone, and neither the list nor `dirty` is updated.
        if (selected.length == 0) return;
        //
        // delete each selection
        for (int i = 0; i < selected.length; i++) {
            if (!this.entries.remove(selected[i])) {
                Object[] messageArguments = {((SortableName) selected[i]).getName()};
                Dialogs.showError(EntryListDialog.this,
                        null,
                        settings
                                .format(STRINGS[39],
                                        messageArguments),
                        settings
                                .getString(STRINGS[62]));
                return;
            }
        }
        //
        // update list after deleting
        this.entryList.setListData(this.entries);
        //
        int size = this.entryList.getModel().getSize();
        //
        if (index < size) {
            // the item at this index was previously selected
            this.entryList.setSelectedIndex(index);
        } else if (size > 0) {
            // select the last if all else fails
            this.entryList.setSelectedIndex(size - 1);
        }
        this.dirty = true;
        this.applyButton.setEnabled(true);
    } // end of removeSelected()


    private void clearUnused() {
        int cleared = 0;
        // `i--` after a removal makes the loop check again the element that shifted into slot `i`.
        // Example: matches at 2 and 3; removing 2 moves the old 3 to slot 2, and without `i--` it
        // would be skipped.
        for (int i = 0; i < this.entries.size(); i++) {
            SortableName candidate = (SortableName) this.entries.elementAt(i);
            if (candidate.getName().endsWith(STRINGS[1])) {
                this.entries.removeElementAt(i);
                i--;
                cleared++;
            }
        }
        //
        // update list after deleting
        this.entryList.setListData(this.entries);
        //
        int size = this.entryList.getModel().getSize();
        //
        if (size > 0) {
            // select the first item
            this.entryList.setSelectedIndex(0);
        } else {
            // nothing left, clear the fields
            this.nameField.setText("");
            this.sortField.setText("");
            this.countField.setText("");
        }
        // Only a removal marks the dialog dirty, but the count warning below is shown even when
        // nothing was cleared.
        if (cleared > 0) {
            this.dirty = true;
            this.applyButton.setEnabled(true);
        }
        //
        // report how many we cleared
        final Object[] messageArguments = {new Integer(cleared)};
        Dialogs.showWarning(this, null, settings
                .format(
                        STRINGS[33],
                        messageArguments), settings
                .getString(STRINGS[41]));
    } // end of clearUnused()


    private boolean isNameTaken(long currentKey, String newName) {
        // make sure that no other item has the same name
        final int count = this.entries.size();
        for (int i = 0; i < count; i++) {
            SortableName existing = (SortableName) this.entries.elementAt(i);
            String existingName = existing.getName();
            final int oldIndex = existingName.lastIndexOf(STRINGS[56]);
            if (oldIndex != -1) {
                existingName = existingName.substring(0, oldIndex).trim();
            }
            // The key check comes after trimming but before comparing, so only the entry with this
            // id is left out.
            if (currentKey == existing.getId()) continue;
            if (existingName.equalsIgnoreCase(newName)) return true;
        }
        return false;
    } // end of isNameTaken()


    public void toSortForm() {
        // Fills the sort field from the name field, trimmed. The two recognized leading words are
        // moved to the end with their own endings; otherwise the last space-separated word is put
        // first with a joiner and the rest follows. A name with no space is copied as is.
        String name = this.nameField.getText();
        if (isBlank(name)) return;
        //
        name = name.trim();
        // check if separator present
        if (name.indexOf("") != -1) {
            this.sortField.setText(name);
            return;
        }
        String lowerCase = name.toLowerCase();
        // check for the recognised leading prefixes
        if (lowerCase.startsWith(STRINGS[14])) {
            // The cut lengths 4 and 2 are fixed, so they must match the lengths of the prefixes
            // they strip.
            this.sortField.setText(name.substring(4)
                    + STRINGS[22]);
            return;
        }
        if (lowerCase.startsWith(STRINGS[66])) {
            this.sortField.setText(name.substring(2)
                    + STRINGS[3]);
            return;
        }
        // find the index of the space separator
        final int index = name.lastIndexOf(" ");
        // make sure we found one
        if (index == -1) {
            this.sortField.setText(name);
            return;
        }
        // Only the last space splits the name: everything after it becomes the leading part and
        // everything before it the trailing part.
        this.sortField.setText(name.substring(index + 1).trim() + STRINGS[2]
                + name.substring(0, index).trim());
    } // end of toSortForm()


    public void copyToSort() {
        // Copies the trimmed name into the sort field unchanged; a blank name leaves the sort
        // field as it is.
        String name = this.nameField.getText();
        if (isBlank(name)) return;
        name = name.trim();
        this.sortField.setText(name);
    } // end of copyToSort()


    public void fromSortForm() {
        // Fills the name field from the sort field: a trimmed sort text is split at its first
        // separator and the two parts are joined with a space in reverse order.
        String name = this.sortField.getText();
        if (isBlank(name)) return;
        //
        name = name.trim();
        // check if separator present
        if (name.indexOf("") == -1) {
            this.nameField.setText(name);
            return;
        }
        final int index = name.indexOf("");
        //
        this.nameField.setText(name.substring(index + 1).trim() + " "
                + name.substring(0, index).trim());
    } // end of fromSortForm()


    public void copyFromSort() {
        // Copies the trimmed sort text into the name field unchanged; a blank sort text leaves the
        // name field as it is.
        String name = this.sortField.getText();
        if (isBlank(name)) return;
        //
        name = name.trim();
        this.nameField.setText(name);
    } // end of copyFromSort()


    /**
     * Process button click or menu selection.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Every registered button and popup item shares this handler, and sources are matched by
        // identity. The popup items and the inherited dialog buttons are all `Component`s, so the
        // cast holds for them.
        final Component source = (Component) event.getSource();
        if (source == this.nameSearchItem) {
            this.fromSortForm();
        } else if (source == this.nameClearItem) {
            this.copyFromSort();
        } else if (source == this.sortSearchItem) {
            this.toSortForm();
        } else if (source == this.sortClearItem) {
            this.copyToSort();
        } else if (source == this.addButton) {
            this.addEntry();
        } else if (source == this.updateButton) {
            this.editEntry();
        } else if (source == this.removeButton) {
            this.removeSelected();
        } else if (source == this.setCountButton) {
            this.updateCount();
        } else if (source == this.clearButton) {
            this.clearUnused();
        } else if (this.okButton == source) {
            // OK marks the dialog accepted. With unsaved edits it starts a background task and
            // returns without disposing; without them it closes at once.
            this.accepted = true;
            if (this.dirty) {
                final ControlledWorker worker = new AddTask(EntryListDialog.this);
                //
                // call the worker thread from the event handler
                rootLogger.debug(STRINGS[26]);
                this.setBusy(true);
                // start the worker
                worker.launch();
                return;
            }
            dispose();
        } else if (source == this.applyButton) {
            // Apply does nothing unless there are unsaved changes, and then saves in a background
            // task.
            if (!this.dirty) return;
            final ControlledWorker worker = new SaveTask(EntryListDialog.this);
            // call the worker thread from the event handler
            rootLogger.debug(STRINGS[16]);
            this.setBusy(true);
            // start the worker
            worker.launch();
        } else if (source == this.helpButton) {
            if (this.dirty) {
                final Object[] messageArguments = {session
                .getTitle()};
                if (!Dialogs.confirmYesNo(EntryListDialog.this, settings
                        .format(
                                STRINGS[42],
                                messageArguments), settings
                        .getString(STRINGS[61]))) return;
            }
            dispose();
        } else if (source == this.cancelButton) {
            HelpManager.runAltDialogTaskWithText(EntryListDialog.this, STRINGS[59]);
        }

    } // end of actionPerformed()


    @Override
    public void valueChanged(ListSelectionEvent event) {
        // Intermediate events are ignored while the selection is still being dragged, so the
        // fields are filled only once per change.
        if (event.getValueIsAdjusting()) return;
        //
        int size = this.entryList.getModel().getSize();
        // With an empty list only Add can be enabled, and only when a name has been typed.
        if (size == 0) {
            this.addButton.setEnabled(!isBlank(this.nameField.getText()));
            this.updateButton.setEnabled(false);
            this.setCountButton.setEnabled(false);
            this.removeButton.setEnabled(false);
            this.clearButton.setEnabled(false);
            return;
        }
        final Object[] selectedEntries = this.entryList.getSelectedValues();
        //
        switch (selectedEntries.length) {
            // With no selection the fields are cleared for entering a new entry, and Clear stays
            // available.
            case 0:
                // there is no selection
                this.nameField.setText("");
                this.nameField.setEnabled(true);
                this.sortField.setText("");
                this.sortField.setEnabled(true);
                this.countField.setText("");
                this.removeButton.setEnabled(false);
                this.setCountButton.setEnabled(false);
                this.clearButton.setEnabled(true);

                break;
            case 1:
                // A single selection copies the entry's name and sort key into the fields, with a
                // trailing part cut from one of them depending on the entry's form, and puts its
                // id text in the count field.
                final SortableName selectedItem = (SortableName) selectedEntries[0];
                if (selectedItem != null) {
                    // update the name field
                    if (this.nameField != null) {
                        String newName = selectedItem.getName();
                        //
                        if (selectedItem.isLastNameFirst()) {
                            int index1 = newName.lastIndexOf("");
                            if (index1 != -1) {
                                newName = newName.substring(0, index1).trim();
                            }
                        }
                        this.nameField.setText(newName);
                    }
                    // update the sort field
                    if (this.sortField != null) {
                        String newSort = selectedItem.getSortKey();
                        //
                        if (!selectedItem.isLastNameFirst()) {
                            int index1 = newSort.lastIndexOf("");
                            if (index1 != -1) {
                                newSort = newSort.substring(0, index1).trim();
                            }
                        }
                        this.sortField.setText(newSort);
                    }
                    //
                    this.countField.setText(selectedItem.getIdText());
                } //
                this.nameField.setEnabled(true);
                this.sortField.setEnabled(true);
                this.removeButton.setEnabled(true);
                this.setCountButton.setEnabled(false);
                this.clearButton.setEnabled(true);
                // give the focus to the name field
                this.nameField.requestFocus();
                break;
            // With several selections Add and Update are off. Set-count is enabled only when the
            // name field holds text, and it can then apply to all selected entries.
            default:
                // there is more than one selection
                this.addButton.setEnabled(false);
                this.updateButton.setEnabled(false);
                this.removeButton.setEnabled(true);
                this.setCountButton.setEnabled(false);
                this.clearButton.setEnabled(true);
                if (!isBlank(nameField.getText())) {
                    this.setCountButton.setEnabled(true);
                }
                break;
        }
    } // end of valueChanged()


    @Override
    public void changedUpdate(DocumentEvent event) {
        this.updateButtons();
    }


    @Override
    public void insertUpdate(DocumentEvent event) {
        this.updateButtons();
    }


    @Override
    public void removeUpdate(DocumentEvent event) {
        this.updateButtons();
    }


    private void updateButtons() {
        // Add and Set-count need a non-blank name. Update also needs a selected row. Example: the
        // name is "Smith" with no selection, so Add is on and Update is off.
        boolean enable = true;
        if (isBlank(this.nameField.getText())) enable = false;
        this.addButton.setEnabled(enable);
        this.setCountButton.setEnabled(enable);
        //
        if (this.entryList.getSelectedIndex() == -1) enable = false;
        this.updateButton.setEnabled(enable);
    } // end of updateButtons()


    @Override
    public void popupMenuCanceled(PopupMenuEvent event) {
    }


    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
    }


    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
        // Both sort-field actions read the name field, so they are disabled while it is blank.
        // This runs for either field's popup and always checks the name text.
        if (isBlank(this.nameField.getText())) {
            this.sortSearchItem.setEnabled(false);
            this.sortClearItem.setEnabled(false);
            return;
        }
        this.sortSearchItem.setEnabled(true);
        this.sortClearItem.setEnabled(true);
    } // end of popupMenuWillBecomeVisible()


    /**
     * Package-level static access to the dialog's inherited static settings.
     */
    static Settings getSettings() {
        return settings;
    }


    /**
     * Returns the same settings object as `getSettings`.
     */
    static Settings getTaskSettings() {
        return settings;
    }


    /**
     * Static accessor for the inherited apply button of a given dialog, so other classes in this
     * package can reach it.
     */
    static LocalizedButton getApplyButton(EntryListDialog dialog) {
        return dialog.applyButton;
    }

    /**
     * Static accessor for the inherited OK button of a given dialog, so other classes in this
     * package can reach it.
     */
    static LocalizedButton getOkButton(EntryListDialog dialog) {
        return dialog.okButton;
    }


}
