/*
 * Shows a list of media objects in a sortable table, with an icon row-header table beside it, and
 * swaps between that scrolled table and a detail editor panel inside one BorderLayout slot. Before
 * switching views or moving through history, it saves the scroll position, selected row, target id
 * and dirty flag into the frame history's current PageState, and refresh reads them back. Actions
 * are enabled and handled by name, and every name, setting key and layout slot is taken from the
 * string table that the static initializer fills before any instance exists. Rows that the table
 * model flags as pending are handed to the library through addMedia before deletions and view
 * switches, and on selection changes.
 */
package com.cynedor.ui2;

import com.cynedor.bookmarks.EditableComboCellEditor;
import com.cynedor.bookmarks.EditableItemComboBox;
import com.cynedor.bookmarks.ItemStore;
import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.actions.Action2;
import com.cynedor.actions.ChangeObserver;
import com.cynedor.event.ClickEvent;
import com.cynedor.event.Pane;
import com.cynedor.event.RowListener;
import com.cynedor.help.HelpManager;
import com.cynedor.history.History;
import com.cynedor.history.PageState;
import com.cynedor.ui.CellEditorBase;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.IconCellRenderer;
import com.cynedor.ui.ListTable;
import com.cynedor.ui.RowTableModel;
import com.cynedor.ui.TrackingScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The panel is its own click listener, selection listener and change observer, and buildLayout
 * registers it on both tables, on the shared selection model and on the frame.
 */
public class ResultListPanel extends JPanel implements Pane, ChangeObserver, ListSelectionListener, ResultsView {

    /**
     * Its model is a MediaTableModel and is cast to that type throughout, so the cast holds only
     * while the model given in the constructor stays installed.
     */
    private SelectionKeepingSortTable resultTable;
    /**
     * Built in buildLayout over an IconTableModel that wraps the same row model, and given the
     * main table's selection model, so selecting in either table selects in both.
     */
    private ListTable rowHeaderTable;
    /**
     * Holds resultTable and sits in this panel only while the list is shown, because detailPanel
     * replaces it in the same layout slot; its viewport position is what gets saved into
     * PageState.
     */
    private TrackingScrollPane scrollPane;
    private AppContext mainFrame;
    /**
     * Receives pending rows through addMedia, deletions through its document, click positions, and
     * PageState objects through setListener.
     */
    private ReaderView library;
    private MediaEditorPanel detailPanel;
    /**
     * Minimum row height for both tables: the icon height plus 4, or 20 when the icon is missing;
     * applyFont never lets the main table drop below it.
     */
    private int rowHeight;
    private boolean built;
    /**
     * When true, refresh does not switch a one-row result to the detail view on its own; it is set
     * after leaving the detail view through the action named by strings[29] and cleared by
     * commitEdit.
     */
    private boolean autoOpenSuppressed;

    /**
     * A new EditMenuField is built only to read its starting font, so the fallback is whatever
     * font such a field starts with.
     */
    public static Font defaultFont() {
        return new EditMenuField().getFont();
    }

    /**
     * Reads the font setting named by strings[38] and falls back to defaultFont when the setting
     * yields null.
     */
    public static Font currentFont() {
        Font font = resourceBundle.getFont(strings[38]);
        return font == null ? defaultFont() : font;
    }

    /**
     * The font goes to the main table first, then the rowHeight minimum is enforced on it, and the
     * header copies the final height so both tables' rows stay aligned.
     */
    public void applyFont(Font font) {

        resultTable.setTableFont(font);
        // keep the rows tall enough for the icons
        if (resultTable.getRowHeight() < rowHeight)
            resultTable.setRowHeight(rowHeight);
        // the row height header table must match the main table row height
        rowHeaderTable.setRowHeight(resultTable.getRowHeight());
    }

    /**
     * The same CellValues owner goes to both the sorting table and its MediaTableModel.
     */
    public ResultListPanel(AppContext mainFrame, ReaderView library, CellValues owner,
                           MediaEditorPanel detailPanel) {

        this.mainFrame = mainFrame;
        this.library = library;
        this.detailPanel = detailPanel;
        this.resultTable = new SelectionKeepingSortTable(this, owner,
                new MediaTableModel(owner));

        autoOpenSuppressed = false;
        // buildLayout runs last because it needs resultTable and mainFrame already set, and it
        // creates rowHeaderTable and scrollPane, which every other method uses.
        buildLayout();
    }

    /**
     * Removes a header column by its view index, then narrows the header viewport to one icon-wide
     * column per remaining column; with a 16-pixel icon each column is 20, so one column left
     * gives a 20-pixel viewport, and a missing icon also gives 20 per column.
     */
    public void removeColumn2(int col) {

        rowHeaderTable.getColumnModel().removeColumn(
                rowHeaderTable.getColumnModel().getColumn(col));
        ImageIcon icon = Settings.getInstance().getIcon(strings[21]);
        int columnWidth = 20;
        if (icon != null) {
            columnWidth = icon.getIconWidth() + 4;
        }
        rowHeaderTable
                .setPreferredScrollableViewportSize(new Dimension(columnWidth
                        * rowHeaderTable.getColumnCount(), 0));
    }

    /**
     * Focus goes to whichever of detailPanel and the table is currently the visible child.
     */
    @Override
    public void requestFocus() {
        super.requestFocus();
        if (isAncestorOf(detailPanel)) {
            detailPanel.requestFocus();
        } else {
            resultTable.requestFocus();
        }
    }

    public void scrollToRow(int position) {
        resultTable.refreshIndex(position);
    }

    /**
     * Installs a LookupComboBox editor for the column with adding of new entries turned off,
     * unlike insertItem, which installs an editable combo.
     */
    public void insertEntryView(int col, ItemStore items, int listType) {
        LookupComboBox shelfBox = new LookupComboBox(mainFrame, items, listType);
        shelfBox.setAllowAdd(false);
        ComponentCellEditor editor = new ComponentCellEditor(shelfBox);
        resultTable.setColumnEditor(col, editor);
    }

    public void insertItem(int col, ItemStore items) {
        EditableItemComboBox shelfBox = new EditableItemComboBox(items);
        EditableComboCellEditor editor = new EditableComboCellEditor(shelfBox);
        resultTable.setColumnEditor(col, editor);
    }

    public void insertKey(int col, long key) {
        resultTable.setColumnKey(col, key);
    }

    public void insertValue(int col, String value) {
        resultTable.setColumnText(col, value);
    }

    public void removeRow(int row) {
        resultTable.markIndex(row);
    }

    /**
     * Also adds this panel as a selection listener, in addition to the registration made in
     * buildLayout.
     */
    public void setRowListener(RowListener l) {
        resultTable.setRowListener(l);
        resultTable.getSelectionModel().addListSelectionListener(this);
    }

    public void addSelectionListener(ListSelectionListener listener) {
        resultTable.getSelectionModel().addListSelectionListener(listener);
    }

    @Override
    public int getSelectedIndex() {
        return resultTable.getSelectedRow();
    }

    @Override
    public int[] getSelectedIndices() {
        return resultTable.getSelectedRows();
    }

    public ListTable getTable() {
        return resultTable;
    }

    /**
     * Returns -1 when nothing is selected, when the selected index is at or past the model's row
     * count, or when the model has no object there; otherwise it returns the object's row key.
     */
    @Override
    public long getSelectedId() {
        int index = getSelectedIndex();
        if (index == -1)
            return -1;
        int rowCount = getRowCount2();
        if (index >= rowCount)
            return -1;
        MediaObject item = getItem(index);
        if (item == null)
            return -1;
        return item.getRowKey();
    }

    /**
     * Key -1 selects the first row if any exist and, when focus is true, scrolls to the top-left;
     * any other key is looked up with findRow and the row is selected and scrolled into view.
     */
    @Override
    public void selectId(long key, boolean focus) {
        if (key == -1) {
            if (getRowCount2() > 0) {
                resultTable.setRowSelectionInterval(0, 0);
                if (focus)
                    scrollPane.getViewport().setViewPosition(new Point(0, 0));
            }
        } else {
            MediaTableModel model = (MediaTableModel) resultTable.getModel();
            // The key must be present in the model, because the row from findRow is passed on as
            // is.
            int row = model.findRow(key);
            resultTable.setRowSelectionInterval(row, row);
            if (focus)
                resultTable.ensureRowVisible(row, true);
        }
    }

    @Override
    public int getRowCount2() {
        return (((RowTableModel) resultTable.getModel()).getRowCount());
    }

    /**
     * Returns the number of selected rows, not a column count.
     */
    @Override
    public int getColumnCount() {
        return (resultTable.getSelectedRowCount());
    }

    @Override
    public MediaObject getItem(int rowIndex) {

        return (((MediaTableModel) resultTable.getModel())
                .getMediaObject(rowIndex));
    }

    /**
     * Walks the view columns in display order and converts each to its model index before reading
     * the label, so the array follows any column reordering the user made.
     */
    @Override
    public String[] getColumnNames() {

        int colCount = resultTable.getColumnCount();
        String frameColumns[] = new String[colCount];
        MediaTableModel model = (MediaTableModel) resultTable.getModel();
        for (int i = 0; i < frameColumns.length; i++) {
            frameColumns[i] = model.getLabel(resultTable.convertColumnIndexToModel(i));
        }
        return frameColumns;
    }

    /**
     * Same display-order walk as getColumnNames, but it reads the model's column names instead of
     * labels.
     */
    @Override
    public String[] getColumnKeys() {
        int colCount = resultTable.getColumnCount();
        String frameColumns[] = new String[colCount];
        MediaTableModel model = (MediaTableModel) resultTable.getModel();
        for (int i = 0; i < frameColumns.length; i++) {
            frameColumns[i] = model.getColumnName(resultTable
                    .convertColumnIndexToModel(i));
        }
        return frameColumns;
    }

    /**
     * Widths are read in view order, matching the order of getColumnNames and getColumnKeys.
     */
    @Override
    public int[] getColumnWidths() {

        int colCount = resultTable.getColumnCount();

        int widths[] = new int[colCount];

        for (int i = 0; i < colCount; i++) {
            widths[i] = resultTable.getColumnModel().getColumn(i).getWidth();
        }

        return widths;
    }

    /**
     * Collects the user key of every model row in model order and replaces blank keys with the
     * text strings[14]; the items vector must hold at least getRowCount2 entries.
     */
    @Override
    public Vector getItems() {

        Vector titles = new Vector();

        int count = getRowCount2();

        MediaTableModel model = (MediaTableModel) resultTable.getModel();
        Vector items = model.getItems();

        for (int i = 0; i < count; i++) {
            String key = ((MediaObject) items.elementAt(i)).getUserKey();
            if (DateParser.isBlank(key))
                key = strings[14];
            titles.addElement(key);
        }
        return (titles);
    }

    /**
     * Despite the name, collects the row key strings of every model row, not only the selected
     * ones.
     */
    @Override
    public Vector getSelectedItems() {

        Vector keys = new Vector();

        int count = getRowCount2();

        MediaTableModel model = (MediaTableModel) resultTable.getModel();
        Vector items = model.getItems();

        for (int i = 0; i < count; i++) {
            String key = ((MediaObject) items.elementAt(i)).getRowKeyStr();
            keys.addElement(key);
        }
        return (keys);
    }

    /**
     * For each selected row, takes the user key and, when noKeys is true, falls back to the ASIN
     * if that key is blank; rows still blank are skipped, so keys "a" and "" with noKeys false
     * give just ["a"].
     */
    @Override
    public Vector getVisibleItems(boolean noKeys) {

        Vector keys = new Vector();

        MediaTableModel model = (MediaTableModel) resultTable.getModel();
        int rows[] = resultTable.getSelectedRows();

        for (int i = 0; i < rows.length; i++) {
            String key = model.getMediaObject(rows[i]).getUserKey();
            if (DateParser.isBlank(key) && (noKeys == true))
                key = model.getMediaObject(rows[i]).getASIN();
            if (DateParser.isBlank(key) == false)
                keys.addElement(key);
        }
        return (keys);
    }

    /**
     * Row key strings of the selected rows, in selection order, with no blank filtering.
     */
    @Override
    public Vector getHiddenItems() {

        Vector keys = new Vector();

        MediaTableModel model = (MediaTableModel) resultTable.getModel();
        int rows[] = resultTable.getSelectedRows();

        for (int i = 0; i < rows.length; i++) {
            String key = model.getMediaObject(rows[i]).getRowKeyStr();
            keys.addElement(key);
        }
        return (keys);
    }

    /**
     * True when the table has any rows and no cell is being edited; an actual selection is not
     * required.
     */
    @Override
    public boolean hasSelection() {
        if ((resultTable.getRowCount() > 0)
                && (resultTable.getEditingRow() == -1))
            return (true);
        else
            return (false);
    }

    @Override
    public void expandAll() {
        resultTable.selectAll();
    }

    /**
     * False while the detail view is shown; otherwise true exactly when one row is selected.
     */
    @Override
    public boolean isModified() {
        if (isAncestorOf(detailPanel))
            return false;
        if (resultTable.getSelectedRowCount() == 1)
            return true;
        else
            return (false);
    }

    /**
     * Switches from the list to the detail view for the selected row; it does nothing if the
     * detail view is already up or no row is selected.
     */
    @Override
    public void reset() {
        if (isAncestorOf(detailPanel))
            return;
        if (resultTable.getSelectedRowCount() <= 0)
            return;
        int index = getSelectedIndex();
        // Pending rows are flushed to the library before the view changes, so none stay flagged
        // while the list is hidden.
        clearPendingRows();
        // save position in case we return from detail view
        PageState item = (PageState) mainFrame.getHistory().current();
        if (item != null) {
            item.position = scrollPane.getViewport().getViewPosition();
            item.rotation = index;
        }
        detailPanel.refreshView();
        // Removing the scroll pane and adding detailPanel in the same slot replaces the list, and
        // validate lays out the new child before the full-frame repaint.
        this.remove(scrollPane);
        this.add(detailPanel, strings[42]);
        mainFrame.validate();
        mainFrame.repaint(0, 0, mainFrame.getSize().width,
                mainFrame.getSize().height);
        // The detail view shows the first selected row, which is the same index saved into the
        // page's rotation above.
        detailPanel
                .setMedia(((MediaTableModel) resultTable.getModel()).getMediaObject(index));
        resultTable.setCurrentRow(index);
        mainFrame.updateActions();
    }

    /**
     * True when at least one row is selected and no cell is being edited.
     */
    @Override
    public boolean isEmpty() {
        if ((resultTable.getSelectedRowCount() > 0)
                && (resultTable.getEditingRow() == -1))
            return true;
        else
            return (false);
    }

    /**
     * In the detail view, deletion is left to detailPanel. In the list view it confirms, then
     * removes every selected row's key from the library document, and hands the dirtied page back
     * to the library.
     */
    @Override
    public void moveToNext() {

        if (isAncestorOf(detailPanel)) {
            detailPanel.deleteItem();
            return;
        }
        int rows = resultTable.getSelectedRowCount();
        if (rows <= 0)
            return;
        if (resultTable.getEditingRow() != -1) {
            CellEditorBase edit = (CellEditorBase) resultTable.getCellEditor(
                    resultTable.getEditingRow(), resultTable.getEditingColumn());
            // The edit is cancelled rather than stopped, so an in-progress value is discarded
            // instead of being written to a row that may be removed.
            edit.cancelCellEditing();
        }
        // flush rows in limbo inside unsaved editor
        clearPendingRows();
        // The selected-row count fills the confirmation text; if any selected row's key has
        // references in the document, the message switches to strings[39] with the same count.
        // With 3 rows selected where the second has 2 references, the loop stops at the second
        // row.
        Object args[] = {new Integer(rows)};
        String message = resourceBundle.formatMessage(strings[12], args);
        // Selected rows are captured once before the dialog and reused for the removal loop; each
        // key is read from the model as the row object.
        int[] rowList = resultTable.getSelectedRows();
        for (int i = 0; i < rowList.length; i++) {
            String key = (String) ((RowTableModel) resultTable.getModel()).getRowObject(rowList[i]);
            int referencedCount = library.getDocument().getReferenceCount(key);
            if (referencedCount > 0) {
                message = resourceBundle.formatMessage(strings[39], args);
                break;
            }
        }
        if (!Dialogs.confirmYesNo(mainFrame, message, resourceBundle
                .getString(strings[20])))
            return;
        // flush rows in limbo inside unsaved editor
        clearPendingRows();
        for (int i = 0; i < rowList.length; i++) {

            String key = (String) ((RowTableModel) resultTable.getModel()).getRowObject(rowList[i]);
            library.getDocument().removeByKey(key);
        }

        // The page is flagged dirty and stamped with the current scroll spot and selection before
        // being passed to the library.
        PageState item = (PageState) mainFrame.getHistory().current();
        if (item != null) {
            item.dirty = true;
            item.position = scrollPane.getViewport().getViewPosition();
            item.rotation = getSelectedIndex();
        }
        library.setListener(item);
    }

    /**
     * True exactly when one row is selected.
     */
    @Override
    public boolean isReadOnly() {
        if (resultTable.getSelectedRowCount() == 1)
            return true;
        else
            return (false);
    }

    /**
     * Does not change the selection; it only stores the scroll spot and selected index into the
     * current page.
     */
    @Override
    public void clearSelection() {
        int index = getSelectedIndex();
        // save position in case we return from detail view
        PageState item = (PageState) mainFrame.getHistory().current();
        if (item != null) {
            item.position = scrollPane.getViewport().getViewPosition();
            item.rotation = index;
        }
    }

    /**
     * Reapplies display settings when rows exist, then takes one of three paths: refresh the
     * detail view, auto-open the detail view for a single row, or restore the list's scroll
     * position and selection from the current page.
     */
    @Override
    public void refresh() {

        // reapply the table display settings
        if (getRowCount2() > 0) {
            resultTable.setShowGrid(resourceBundle
                    .getBoolean(strings[34]));
            resultTable.setShowHorizontalLines(resourceBundle.getBoolean(strings[0]));
            resultTable.setShowVerticalLines(resourceBundle.getBoolean(strings[31]));
            resultTable.setHighlightSelection(resourceBundle.getBoolean(strings[37]));
            resultTable.applyDisplaySettings();
        }
        // in the detail view show the current row
        if (isAncestorOf(detailPanel)) {
            PageState item = (PageState) mainFrame.getHistory().current();
            int current = -1;
            if (item != null) {
                current = item.rotation;
                // A page timestamp other than -1 overrides the saved rotation when findRow finds
                // it; for example, rotation 4 with the timestamp now at row 2 shows row 2 and
                // rewrites rotation to 2.
                if (item.timestamp != -1) {
                    MediaTableModel model = (MediaTableModel) resultTable
                            .getModel();
                    int row = model.findRow(item.timestamp);
                    if (row != -1) {
                        current = row;
                        item.rotation = current;
                    }
                }
            }
            // The range check skips a saved index that no longer fits; rotation 7 with 5 rows
            // shows nothing and changes no selection.
            if ((current != -1) && (current < getRowCount2())) {
                detailPanel.setMedia(getItem(current));
                resultTable.setRowSelectionInterval(current, current);
            }
            mainFrame.repaint(0, 0, mainFrame.getSize().width,
                    mainFrame.getSize().height);
            requestFocus();
        } else {
            // see if we should automatically choose to display detail view
            if ((autoOpenSuppressed == false) && (getRowCount2() == 1)
                    && (resourceBundle.getBoolean(strings[9]))) {
                if (isAncestorOf(detailPanel) == false) {
                    detailPanel.refreshView();
                    this.remove(scrollPane);
                    this.add(detailPanel, strings[42]);
                    mainFrame.validate();
                    mainFrame.repaint(0, 0, mainFrame.getSize().width,
                            mainFrame.getSize().height);
                }

                detailPanel.setMedia(getItem(0));
                resultTable.setCurrentRow(0);
                mainFrame.updateActions();

                // Returning here keeps the list-view scroll restore below from running for the
                // auto-opened detail view.
                return;
            }
            rowHeaderTable.revalidate();
            // paintAll with the header's own Graphics repaints the header table at once instead of
            // waiting for a queued repaint.
            rowHeaderTable.paintAll(rowHeaderTable.getGraphics());
            // set scroll position from page state
            PageState item = (PageState) mainFrame.getHistory().current();
            if (item != null) {
                // A page with no saved position starts at the top-left.
                if (item.position == null)
                    item.position = new Point(0, 0);
                scrollPane.getViewport().setViewPosition(item.position);

                int row = item.rotation;
                // A saved rotation of -1 means no row was recorded, so the first row is selected;
                // an index at or past the row count selects nothing.
                if (row == -1)
                    row = 0;
                if (row < resultTable.getRowCount()) {
                    resultTable.setRowSelectionInterval(row, row);
                    resultTable.ensureRowVisible(row, true);
                }
                mainFrame.repaint(0, 0, mainFrame.getSize().width,
                        mainFrame.getSize().height);
                requestFocus();
            } else {
                // With no current page, the first row is selected when the table has any rows.
                if (resultTable.getRowCount() > 0)
                    resultTable.setRowSelectionInterval(0, 0);
                mainFrame.repaint(0, 0, mainFrame.getSize().width,
                        mainFrame.getSize().height);
                requestFocus();
            }
        }
    }

    /**
     * Returns whether work may go on. In the list view it stops any cell edit and answers false if
     * the editor refuses; otherwise it flushes pending rows and answers true. In the detail view
     * it answers with detailPanel.isDirty(), and otherwise true.
     */
    @Override
    public boolean isEditing() {
        if (isAncestorOf(resultTable)) {
            // stop current editing to make values take
            if (resultTable.getEditingRow() != -1) {
                CellEditorBase edit = (CellEditorBase) resultTable
                        .getCellEditor(resultTable.getEditingRow(),
                                resultTable.getEditingColumn());
                edit.stopCellEditing();
            }
            // Editing still active after stopCellEditing means the editor rejected its value, so
            // the caller must not proceed.
            if (resultTable.getEditingRow() != -1) {
                return false;
            }
            // flush rows in limbo inside unsaved editor
            clearPendingRows();
            return true;
        }

        if (isAncestorOf(detailPanel)) {
            return detailPanel.isDirty();
        }

        return true;
    }

    /**
     * Restores the list into the layout slot if detailPanel replaced it, and clears auto-open
     * suppression in both cases.
     */
    @Override
    public void commitEdit() {
        if (isAncestorOf(scrollPane) == false) {
            this.remove(detailPanel);
            this.add(scrollPane, strings[42]);
            mainFrame.validate();
            mainFrame.repaint(0, 0, mainFrame.getSize().width,
                    mainFrame.getSize().height);
        }
        autoOpenSuppressed = false;
    }

    /**
     * Runs the help dialog task with a text chosen by which view is visible.
     */
    @Override
    public void save() {
        if (isAncestorOf(detailPanel))
            HelpManager.runDialogTaskWithText(mainFrame, strings[16]);
        else
            HelpManager.runDialogTaskWithText(mainFrame, strings[7]);
    }

    @Override
    public String getKey() {
        return resultTable.getLayoutKey();
    }

    @Override
    public void setKey(String key) {
        resultTable.setLayoutKey(key);
    }

    /**
     * The table layout is saved, and restored below, only when a layout key has been set.
     */
    @Override
    public void saveDividerLocation() {

        if (resultTable.getLayoutKey() != null)
            resultTable.saveLayout();
    }

    @Override
    public void restoreDividerLocation() {

        if (resultTable.getLayoutKey() != null)
            resultTable.restoreLayout();
    }

    /**
     * Turns actions on or off by name while this panel is inside the frame, and returns true once
     * a visible view has processed the name.
     */
    @Override
    public boolean updateActions(Action2 item) {

        // While the panel is not inside the frame, it reports false and leaves the action
        // untouched.
        if (mainFrame.isAncestorOf(this) == false)
            return false;

        String name = item.getName();

        if (name.equals(strings[29])) {
            item.setActive(true);
        }

        if (name.equals(strings[40])) {
            PageState itemFrom = (PageState) mainFrame.getHistory().current();
            item.setActive(itemFrom != null);
        }

        if (name.equals(strings[30]))
            item.setActive(getRowCount2() > 0);

        // depends on the number of rows in the list
        if (name.equals(strings[18]))
            item.setActive(getRowCount2() > 0);

        // In the list view, the actions named by strings[27] and strings[11] follow the history's
        // previous and next availability.
        if (isAncestorOf(resultTable)) {
            if (name.equals(strings[27]))
                item.setActive(mainFrame.getHistory().hasPrevious());

            if (name.equals(strings[11]))
                item.setActive(mainFrame.getHistory().hasNext());

            return true;
        }

        if (isAncestorOf(detailPanel)) {
            // In the detail view these two actions are only switched on here, never off: previous
            // when the selected index is above 0, next when it is below the last row; with 5 rows
            // and row 4 selected, next is left as it was.
            if (name.equals(strings[27]) && (getSelectedIndex() > 0))
                item.setActive(true);

            if (name.equals(strings[11])
                    && (getSelectedIndex() < (((RowTableModel) resultTable.getModel())
                    .getRowCount() - 1)))
                item.setActive(true);
            return true;
        }

        return false;
    }

    /**
     * Dispatches an action by name. If isEditing reports false, it returns true without acting,
     * which consumes the action.
     */
    @Override
    public boolean handleAction(Action2 item) {

        if (mainFrame.isAncestorOf(this) == false)
            return false;

        if (isEditing() == false)
            return true;

        String name = item.getName();
        History mediaHistory = mainFrame.getHistory();

        // History actions put the history into navigating mode before any page change below.
        if (item.isHistoryAction()) {
            mediaHistory.setNavigating(true);
        }

        // The action's target id is stored in the page timestamp, which refresh later uses with
        // findRow to pick the row to show.
        PageState state = (PageState) mediaHistory.current();
        if (state != null)
            state.timestamp = item.getTargetId();

        // Marks the page dirty and, in the list view, resets the saved row to 0 and copies the
        // action's lock flag before handing the page to the library.
        if (name.equals(strings[10])) {
            state.dirty = true;
            if (isAncestorOf(resultTable)) {
                state.rotation = 0;
                state.setLocked(item.isLocked());
            }
            library.setListener(state);
        }

        if (isAncestorOf(resultTable)) {
            // Saves the current spot first. If the history cursor is not 1, it jumps to the first
            // page; if the current page is dirty, the library reloads it; otherwise only the local
            // selection and scroll are reset to the first row and top-left.
            if (name.equals(strings[36])) {

                if (state != null) {
                    state.position = scrollPane.getViewport().getViewPosition();
                    state.rotation = getSelectedIndex();
                }
                if (mediaHistory.getCursor() != 1) {
                    state = (PageState) mediaHistory.first();
                    state.position = new Point(0, 0);
                    state.rotation = 0;

                    library.setListener(state);
                    return true;
                }
                if (state.dirty) {
                    state.position = new Point(0, 0);
                    state.rotation = 0;
                    library.setListener(state);
                    return true;
                }
                state.position = new Point(0, 0);
                state.rotation = 0;
                if (resultTable.getRowCount() > 0) {
                    resultTable
                            .setRowSelectionInterval(state.rotation, state.rotation);
                    scrollPane.getViewport().setViewPosition(state.position);
                    requestFocus();
                }
            }

            // Both history moves save the current page's spot before stepping, so returning to it
            // restores the same row and scroll position.
            if (name.equals(strings[19])) {
                if (state != null) {
                    state.position = scrollPane.getViewport().getViewPosition();
                    state.rotation = getSelectedIndex();
                }
                state = (PageState) mediaHistory.previous();
                library.setListener(state);
            }
            if (name.equals(strings[13])) {
                if (state != null) {
                    state.position = scrollPane.getViewport().getViewPosition();
                    state.rotation = getSelectedIndex();
                }
                state = (PageState) mediaHistory.next();
                library.setListener(state);
            }
            // In the list view, every action counts as handled, whether or not its name matched.
            return true;
        }

        if (isAncestorOf(detailPanel)) {
            // Leaves the detail view and suppresses auto-open, so the refresh that follows does
            // not reopen the detail view for a one-row list.
            if (name.equals(strings[29])) {
                commitEdit();
                autoOpenSuppressed = true;
                library.setListener(state);
            }

            // Steps one row back in the detail view; updateActions enables this only above row 0,
            // so selected row 3 shows row 2 and stores rotation 2.
            if (name.equals(strings[27])) {
                int row = getSelectedIndex();
                row--;
                state.rotation = row;
                detailPanel
                        .setMedia(((MediaTableModel) resultTable.getModel()).getMediaObject(row));
                resultTable.setCurrentRow(row);
                resultTable.setRowSelectionInterval(row, row);
                mainFrame.updateActions();
            }

            // Steps one row forward, with updateActions enabling it only below the last row.
            if (name.equals(strings[11])) {
                int row = getSelectedIndex();
                row++;
                state.rotation = row;
                detailPanel
                        .setMedia(((MediaTableModel) resultTable.getModel()).getMediaObject(row));
                resultTable.setCurrentRow(row);
                resultTable.setRowSelectionInterval(row, row);
                mainFrame.updateActions();
            }
            return true;
        }
        return false;
    }

    /**
     * Handles clicks from both tables. Row-header clicks may open the detail view, while
     * main-table clicks are passed to the library with their row and type.
     */
    @Override
    public void handleEvent(ClickEvent event) {

        int row = event.getRow();
        int type = event.getType();

        // clicks on the row header
        if (event.getSource() == rowHeaderTable) {
            if (resultTable.getEditingRow() != -1) {
                CellEditorBase edit = (CellEditorBase) resultTable.getCellEditor(
                        resultTable.getEditingRow(), resultTable.getEditingColumn());
                edit.stopCellEditing();
            }
            // Still editing after the stop attempt means the editor rejected its value, so the
            // click is ignored.
            if (resultTable.getEditingRow() != -1) {
                return;
            }
            switch (type) {
                // a double click opens a new window
                case 0:
                    resultTable.requestFocus();
                    if (event.getClickCount() == 2) {
                        mainFrame.editBookDetails();
                    }
                    return;

                // open the detail view
                case 1:
                    break;

                default:
                    return;
            }
            // flush rows in limbo inside unsaved editor
            clearPendingRows();
            // The page stores the clicked row from the event, while the detail view shows the
            // table's selected index.
            int index = getSelectedIndex();
            // save position in case we return from detail view
            PageState item = (PageState) mainFrame.getHistory().current();
            if (item != null) {
                item.position = scrollPane.getViewport().getViewPosition();
                item.rotation = row;
            }
            if (isAncestorOf(detailPanel) == false) {
                detailPanel.refreshView();
                this.remove(scrollPane);
                this.add(detailPanel, strings[17]);
                mainFrame.validate();
                mainFrame.repaint(0, 0, mainFrame.getSize().width,
                        mainFrame.getSize().height);
            }

            detailPanel.setMedia(((MediaTableModel) resultTable.getModel()).getMediaObject(index));

            resultTable.setCurrentRow(index);
            mainFrame.updateActions();
            return;
        }

        // main result table active
        if (resultTable.getEditingRow() != -1)
            return;
        PageState item = (PageState) mainFrame.getHistory().current();
        if (item != null) {
            item.position = scrollPane.getViewport().getViewPosition();
            item.rotation = row;
        }
        // The clicked row and click type go to the library after the current scroll spot and row
        // are saved into the page.
        library.setPosition(row, type);
    }

    /**
     * Ignores adjusting events and events whose first index is -1. For each row in the changed
     * range that the model flags as selected, it hands that row's object to the library, shows an
     * error if addMedia fails, and clears the flag.
     */
    @Override
    public void valueChanged(ListSelectionEvent event) {

        LogConfig.rootLogger.debug(strings[15]);
        MediaTableModel model = (MediaTableModel) resultTable.getModel();

        if (event.getValueIsAdjusting())
            return;

        int eventStart = event.getFirstIndex();
        int eventEnd = event.getLastIndex();

        // table cleared
        if (eventStart == -1)
            return;
        // flush selected rows in case they are in limbo
        for (int row = eventStart; row <= eventEnd; row++) {
            // The model's own row flag is tested here, not the table's selection; for changed rows
            // 2 to 5 with only row 3 flagged, only row 3 is handed to the library.
            if (model.isRowSelected(row)) {
                LogConfig.rootLogger.debug(strings[26] + row);
                if (library.addMedia(model.getMediaObject(row)) == false) {
                    Dialogs.showError(mainFrame, null, resourceBundle
                            .getString(strings[23]), resourceBundle
                            .getString(strings[32]));
                }
                // The flag is cleared even when addMedia fails, so a failed row is not offered
                // again on later selection changes.
                model.setRowSelected(row, false);
            }
        }
    }

    /**
     * Does the same flush as valueChanged, but over the table's current selection instead of an
     * event's range.
     */
    private void clearPendingRows() {
        LogConfig.rootLogger.debug(strings[25]);
        MediaTableModel model = (MediaTableModel) resultTable.getModel();

        int[] rows = resultTable.getSelectedRows();
        if (rows.length == 0)
            return;
        // A -1 first entry is treated like an empty selection.
        if (rows[0] == -1)
            return;
        for (int i = 0; i < rows.length; i++) {
            if (model.isRowSelected(rows[i])) {
                LogConfig.rootLogger.debug(strings[35] + rows[i]);
                if (library.addMedia(model.getMediaObject(rows[i])) == false) {
                    Dialogs.showError(mainFrame, null, resourceBundle
                            .getString(strings[41]), resourceBundle
                            .getString(strings[22]));
                }
                model.setRowSelected(rows[i], false);
            }
        }
    }

    /**
     * Configures the main table from settings, builds the icon header table over the same row
     * model and selection, sizes both tables from the header icon, applies the font, registers
     * listeners, and wraps the table in the tracking scroll pane.
     */
    private final void buildLayout() {

        this.setLayout(new BorderLayout());

        resultTable.setSelectionBackground(Colors.selectionBackground);
        resultTable.getTableHeader().setReorderingAllowed(true);
        resultTable.setAutoResizeMode(ListTable.AUTO_RESIZE_OFF);
        resultTable.setShowGrid(resourceBundle.getBoolean(strings[1]));
        resultTable.setShowHorizontalLines(resourceBundle.getBoolean(strings[2]));
        resultTable.setShowVerticalLines(resourceBundle.getBoolean(strings[4]));
        resultTable.setHighlightSelection(resourceBundle.getBoolean(strings[24]));
        // Multiple intervals are allowed, which the multi-row delete and key collection methods
        // work with.
        resultTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // The striped and alternate setting names are formed by appending the settings' key
        // suffix, so a different suffix reads different settings; striping defaults to true when
        // unset.
        resultTable.setStripedRows(resourceBundle.getBooleanOrDefault(strings[8]
                + resourceBundle.getKeySuffix(), true));

        resultTable
                .setAlternateRows(resourceBundle.getBoolean(strings[33]
                        + resourceBundle.getKeySuffix()));
        resultTable.setSortingEnabled(resourceBundle.getBooleanOrDefault(strings[28], true));

        // use the panel's background color
        resultTable.setBackground(new JPanel().getBackground());

        // set up row header
        rowHeaderTable = new ListTable(new IconTableModel(this, (RowTableModel) resultTable
                .getModel()));

        resultTable.setRowHeaderMode(true);
        resultTable.attachRowHeader(rowHeaderTable, 1);
        rowHeaderTable.setBackground(new JPanel().getBackground());
        // Sharing the selection model keeps header and table selections in step, so valueChanged
        // sees selections made in either table.
        rowHeaderTable.setSelectionModel(resultTable.getSelectionModel());
        rowHeaderTable.markIndex(0);
        rowHeaderTable.markIndex(1);
        rowHeaderTable.setAutoResizeMode(ListTable.AUTO_RESIZE_OFF);
        // disable reordering for row header
        rowHeaderTable.getTableHeader().setReorderingAllowed(false);
        rowHeaderTable.getTableHeader().setResizingAllowed(false);

        // The header icon sets both sizes with 4 pixels of padding: a 16 by 16 icon gives column
        // width 20 and row height 20, and no icon gives 20 for both.
        ImageIcon icon = Settings.getInstance().getIcon(strings[43]);
        int columnWidth = 20;
        rowHeight = 20;
        if (icon != null) {
            columnWidth = icon.getIconWidth() + 4;
            rowHeight = icon.getIconHeight() + 4;
        }

        // One renderer instance serves both header columns, so they share striping, background,
        // selection and odd-row colors.
        IconCellRenderer renderer = new IconCellRenderer(false);
        renderer.setStriped(resourceBundle.getBooleanOrDefault(strings[5]
                + resourceBundle.getKeySuffix(), true));
        renderer.setBackgroundColor(resultTable.getBackground());
        renderer.setSelectionColor(Colors.selectionBackground);
        // only set the odd row color if the option is on
        if (resourceBundle.getBoolean(strings[6]
                + resourceBundle.getKeySuffix()))
            renderer.setOddRowColor(Colors.oddRowBackground);

        // both row header columns use the icon renderer
        rowHeaderTable.getColumnModel().getColumn(0).setCellRenderer(renderer);
        rowHeaderTable.getColumnModel().getColumn(0).setPreferredWidth(columnWidth);

        rowHeaderTable.refreshIndex(0);

        rowHeaderTable.getColumnModel().getColumn(1).setCellRenderer(renderer);
        rowHeaderTable.getColumnModel().getColumn(1).setPreferredWidth(columnWidth);

        rowHeaderTable.refreshIndex(1);

        // The header viewport fits both icon columns, for example 2 × 20 = 40 pixels wide.
        rowHeaderTable.setPreferredScrollableViewportSize(new Dimension(
                columnWidth * 2, 0));

        // Heights are only raised, never lowered, so an existing larger row height stays.
        if (rowHeaderTable.getRowHeight() < rowHeight) {
            rowHeaderTable.setRowHeight(rowHeight);
        }
        if (resultTable.getRowHeight() < rowHeight) {
            resultTable.setRowHeight(rowHeight);
        }
        // applyFont runs after rowHeight is known, so its minimum-height check uses the icon-based
        // value.
        this.applyFont(currentFont());

        rowHeaderTable.addClickListener(this);
        resultTable.addClickListener(this);
        mainFrame.addObserver((ChangeObserver) this);
        resultTable.getSelectionModel().addListSelectionListener(this);

        scrollPane = new TrackingScrollPane(resultTable);
        // The zoom is read from the setting named by strings[44], with .05 passed as the second
        // argument.
        scrollPane.setZoom(resourceBundle.getDouble(
                strings[44],
                .05));
        scrollPane.setScrollStep(2);
        // Blit mode copies the already painted area when scrolling and repaints only the newly
        // exposed strip.
        scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        // As the row header view, the icon table scrolls vertically with the main table, and its
        // table header fills the corner named by strings[3].
        scrollPane.setRowHeaderView(rowHeaderTable);
        scrollPane.setCorner(
                strings[3], rowHeaderTable
                        .getTableHeader());

        // The list goes into the slot named by strings[42], the same slot that reset and
        // commitEdit swap with detailPanel.
        this.add(scrollPane, strings[42]);

        built = false;
    }

    /**
     * Filled once by the static block. Action names, setting names and layout slots here are read
     * from it by index, so the indexes must match the order in which entries are produced.
     */
    private static String[] strings;
    /**
     * The shared Settings instance, assigned at the end of the static block right after strings.
     */
    private static Settings resourceBundle;

    // decodes the string table in chunks
    static {
        // Room for 45 entries; the class reads indexes 0 to 44.
        String[] decoded = new String[45];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk is 16 characters long, and after that each chunk's length is the
        // character that follows it in the packed source.
        char chunkLength = '\u0010';
        int offset = -1;
        outer:
        while (true) {
            // Each pass uses its own base key, 53 for the first pass and 96 for the second,
            // combined with a per-position mask.
            int key = 53;
            String chunk = packed.substring(++offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    // The mask cycles with the character's position modulo 7, and each character
                    // is XORed with the base key XOR that mask.
                    switch (index % 7) {
                        case 0:
                            mask = 88;
                            break;
                        case 1:
                            mask = 18;
                            break;
                        case 2:
                            mask = 73;
                            break;
                        case 3:
                            mask = 104;
                            break;
                        case 4:
                            mask = 120;
                            break;
                        case 5:
                            mask = 6;
                            break;
                        default:
                            mask = 87;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                // Interning lets equal entries share one instance, although name checks in this
                // class compare with equals.
                String value = new String(chars).intern();
                // Pass -1 reads the first packed source; when it runs out, the else branch resets
                // offset and chunk length for a second source read in pass 0, which ends by
                // publishing the table.
                if (pass == 0) {
                    decoded[count++] = value;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                    } else {
                        // strings is assigned only after every entry is written, and Settings is
                        // fetched only after that.
                        strings = decoded;
                        resourceBundle = Settings.getInstance();
                        break outer;
                    }
                } else {
                    decoded[count++] = value;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        continue outer;
                    }
                    packed = "";
                    packedLength = packed.length();
                    chunkLength = '\r';
                    offset = -1;
                }
                key = 96;
                chunk = packed.substring(++offset, offset + chunkLength);
                pass = 0;
            }
        }
    }
}
