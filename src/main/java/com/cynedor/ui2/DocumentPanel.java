package com.cynedor.ui2;

import javax.swing.JPanel;
import javax.swing.RowFilter;

/**
 * The document view of the lending client: the records of the open
 * catalogue, browsed one at a time or as a list, and the state of their
 * selection that the main window's menus and tool bar follow.
 */
public abstract class DocumentPanel extends JPanel implements ReaderView {

    /** The settings the document view reads its messages and switches from. */
    protected static com.cynedor.core.Settings prefs = com.cynedor.core.Settings.getInstance();
    /** The frame that shows the view. */
    protected AppContext window = AppContext.getCurrent();
    /** The list of results of the view, while it shows one. */
    protected ResultsPanel2 resultsView;
    /** The books the last query of the view found (QueryResultsTask). */
    protected java.util.Vector<Book> queryResults;

    /** The view state of the document: this panel. */
    public DocumentPanel getState() {
        return this;
    }

    /**
     * Does nothing here; a view that needs it overrides it.
     */
    public void setModified(boolean modified) {
    }

    /**
     * Does nothing here; filtering is done by the view's own applyFilter.
     */
    public void setFilter(RowFilter<?, ?> filter) {
    }

    public abstract void applyFilter();

    /** The list of records the commands work on. */
    public abstract Host getActiveList();

    /** The results view of the last search, or null. */
    public abstract ResultsView getResults();

    public abstract int getSelectionCount();

    public abstract void clearSelection();

    public abstract void restoreSelection();

    public abstract void reload();

    public abstract boolean isEditable();

    public abstract boolean canCopy();

    public abstract boolean canClose();

    public abstract void close();

    public abstract void refreshStatus();

    public abstract void stopEditing();

    public abstract void release();

    /** Loads the records a query finds. */
    public abstract void load(String query, boolean wait);

    /** Selects the record at the index; returns it, or -1 if there is none. */
    public abstract int selectPage(int index);

    /** Shows the list or the single record, as the window's view mode says. */
    public abstract void adjustView();

    public abstract void doSave();

    public abstract void doFirst();

    public abstract void doPrevious();

    public abstract void doNext();

    public abstract void doLast();

    public abstract void doCut();

    public abstract void doPaste();

    /**
     * Only delegates, so overriding doPrevious changes this as well.
     */
    public void showPrevious() {
        doPrevious();
    }

    public void showNext() {
        doNext();
    }
}
