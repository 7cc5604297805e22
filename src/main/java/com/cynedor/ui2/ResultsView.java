package com.cynedor.ui2;

import java.util.Vector;

import com.cynedor.actions.ChangeObserver;

/**
 * A common interface of the views that show a list of results, so that
 * higher level controllers can handle them alike.
 */
public interface ResultsView extends ChangeObserver {

    void requestFocus();
    public int getSelectedIndex();

    long getSelectedId();

    void selectId(long id, boolean requestFocus);
    public int[] getSelectedIndices();
	public int getRowCount2();
    public int getColumnCount();

    MediaObject getItem(int i);
	public Vector getItems();

    public Vector getSelectedItems();

    public Vector getVisibleItems(boolean fromTop);

    public Vector getHiddenItems();

    public String[] getColumnNames();

    public String[] getColumnKeys();

    public int[] getColumnWidths();

    public void clearSelection();

    public void refresh();

    public String getKey();

    public void setKey(String key);

    public void saveDividerLocation();

    public void restoreDividerLocation();

    public boolean isEditing();

    public void commitEdit();

    /** Ends an edit in progress; false if the view still edits. */
    default boolean stopEditing() {
        if (!isEditing())
            return false;
        commitEdit();
        return true;
    }

    public boolean hasSelection();

    public void expandAll();

    public boolean isModified();

    public void reset();

    public boolean isEmpty();

    public void moveToNext();

    boolean isReadOnly();

    public void save();
}
