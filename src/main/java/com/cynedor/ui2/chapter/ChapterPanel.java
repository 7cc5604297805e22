/*
 * Puts a record editor in the centre with the given task panel above it, and answers the document
 * commands by delegating to the editor's record list. Reader-view navigation treats each row of
 * that list as a page. selectPage checks the index, selects the row and loads its record into the
 * editor, and first, previous, next, last, setPosition and openFile all go through it. stopEditing
 * remembers the selected id so that restoreSelection can select that record again after the list
 * has been reset. Queries that mean nothing for a record list return fixed values.
 */
package com.cynedor.ui2.chapter;

import com.cynedor.history.PageState;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.DocumentPanel;
import com.cynedor.ui2.Host;
import com.cynedor.ui2.MainWindow;
import com.cynedor.ui2.MediaCache;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.Navigator;
import com.cynedor.ui2.RecordEditorPanel;
import com.cynedor.ui2.ResultsView;
import com.cynedor.ui2.TaskEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.text.JTextComponent;

/**
 * The lending client's document view: the record list and form of the
 * catalogue, searched through the navigator.
 */
public class ChapterPanel extends DocumentPanel {

    private final MainWindow frame;
    private final Navigator navigator;
    private final RecordEditorPanel editor;
    /**
     * A value of -1 means no record is remembered, and restoreSelection does nothing until
     * stopEditing has stored an id.
     */
    private long selectedId = -1;

    public ChapterPanel(MainWindow frame, TaskPanel taskPanel, Navigator navigator) {
        super();
        this.frame = frame;
        this.navigator = navigator;
        setLayout(new BorderLayout());
        editor = new RecordEditorPanel(frame, navigator);
        add(editor, BorderLayout.CENTER);
        add(taskPanel, BorderLayout.NORTH);
    }

    public Host getActiveList() {
        return editor.getRecordList();
    }

    /**
     * This view has no results view, so callers get null.
     */
    public ResultsView getResults() {
        return null;
    }

    public int getSelectionCount() {
        return editor.getSelectionCount();
    }

    public void clearSelection() {
        getActiveList().getTable().clearSelection();
    }

    public void restoreSelection() {
        if (selectedId != -1) {
            getActiveList().selectId(selectedId, true);
        }
    }

    public void applyFilter() {
        getActiveList().refresh();
    }

    public void reload() {
        getActiveList().refresh();
    }

    public boolean isEditable() {
        // The document is editable only while the database access mode is 0.
        return AppContext.getDatabase().getAccessMode() == 0;
    }

    public boolean canCopy() {
        return editor.hasSelection();
    }

    public boolean canClose() {
        // Unsaved changes, as reported by the editor, keep the document open.
        return !editor.checkUnsavedChanges();
    }

    public void close() {
        release();
    }

    public void refreshStatus() {
        frame.getStatusBar().repaint();
    }

    public void stopEditing() {
        if (editor.hasRecords()) {
            // The id is read only while the editor has records, so resetting an empty list keeps
            // the id remembered before.
            selectedId = getActiveList().getSelectedId();
        }
        editor.resetList();
    }

    public void release() {
        // The list is reset before the child components are removed, so the selected id is saved
        // first.
        stopEditing();
        removeAll();
    }

    public void load(String query, boolean wait) {
        // The query goes to the navigator first, then the editor handles a task event from this
        // panel, which runs the search with that query.
        navigator.setText2(query);
        editor.handle(new TaskEvent(this));
    }

    public int selectPage(int index) {
        Host list = getActiveList();
        // Out-of-range indexes return -1 and leave the selection unchanged. With 5 rows, doNext
        // from row 4 asks for 5 and nothing happens; doPrevious from row 0 asks for -1, which is
        // rejected as well.
        if (index < 0 || index >= list.getRowCount()) {
            return -1;
        }
        list.getTable().setRowSelectionInterval(index, index);
        editor.setRecord(list.getItem(index));
        return index;
    }

    public void adjustView() {
        if (frame.isSingleMode()) {
            editor.showForm();
        } else {
            editor.showList();
        }
    }

    public void doSave() {
        editor.updateRecord();
    }

    public void doFirst() {
        selectPage(0);
    }

    public void doPrevious() {
        selectPage(getActiveList().getSelectedRow() - 1);
    }

    public void doNext() {
        selectPage(getActiveList().getSelectedRow() + 1);
    }

    public void doLast() {
        // On an empty list this asks for -1, which selectPage rejects.
        selectPage(getActiveList().getRowCount() - 1);
    }

    /** Cuts the selected text of the focused field. */
    public void doCut() {
        // The focus owner comes from the keyboard focus manager, so this acts on whichever field
        // has the focus; when that is not a text component, nothing happens.
        Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (focused instanceof JTextComponent) {
            ((JTextComponent) focused).cut();
        }
    }

    /** Pastes into the focused field. */
    public void doPaste() {
        // Same focus rule as doCut: only a focused text component receives the paste.
        Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (focused instanceof JTextComponent) {
            ((JTextComponent) focused).paste();
        }
    }

    //
    // the document as a reader view: one record per page
    //

    public void setPosition(int xpos, int ypos) {
        // The y position is taken as the page, that is, the row index.
        selectPage(ypos);
    }

    public boolean addMedia(MediaObject mo) {
        return false;
    }

    public int getCurrentPage() {
        // The current page is the selected row, numbered as selectPage numbers them.
        return getActiveList().getSelectedRow();
    }

    public void openFile(String path, int nPos, boolean scrollArea, SelectionListener controller) {
        // The path serves as the search query, and nPos then selects a row of the result.
        load(path, false);
        selectPage(nPos);
    }

    public void setListener(PageState state) {
    }

    public void openFileQuietly(String path, int nPos, SelectionListener controller) {
        openFile(path, nPos, false, controller);
    }

    public void refresh() {
        getActiveList().refresh();
    }

    public MediaCache getDocument() {
        return null;
    }

    public int getPageCount() {
        return getActiveList().getRowCount();
    }

    public int getZoom() {
        // Fixed values: a record list has no zoom other than 100 percent and no rotation.
        return 100;
    }

    public int getRotation() {
        return 0;
    }

    public int getViewportWidth() {
        return getWidth();
    }
}
