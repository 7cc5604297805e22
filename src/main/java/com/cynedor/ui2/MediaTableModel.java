package com.cynedor.ui2;

import java.util.Vector;

import com.cynedor.ui.SortableTableModel;

/**
 * MediaTableModel contains the cell and row values for a sortable list of media objects.
 */
public class MediaTableModel extends SortableTableModel {

	public MediaTableModel(CellValues model) {

		super(model);
		init();
	}
	private void init() {

	}
	/**
	 * Rebuilds the index sort table.
	 */
	@Override
	protected void rebuildIndex() {

		int nrows = getRowCount();
		sortedRows = new RowComparator2[nrows];
		for(int i = 0; i < nrows; i++) sortedRows[i] = new RowComparator2(this, i);
	}
	/**
	 * Get item data vector.
	 */
	public Vector getItems() {

		return (((CellValues)model).getItems());
	}
	/**
	 * Get the label of a row.
	 */
	public String getLabel(int row) {

		return (((CellValues)model).describe(row));
	}
	/**
	 * Get the row object of a view row.
	 */
	@Override
	public Object getRowObject(int row) {

		return (((CellValues)model).getRowObject(toModelRow(row)));
	}
	/**
	 * Get the media object of a view row.
	 */
	public MediaObject getMediaObject(int row) {

		return (((CellValues)model).getMediaObject(toModelRow(row)));
	}
	/**
	 * Return the view row of the media object with the given row key, or -1 if there is none.
	 */
	public int findRow(long rowKey) {

		Vector items = getItems();
		if(items == null)return (-1);
		int l = items.size();
		for(int i = 0; i < l; i++)if(rowKey == ((MediaObject)items.elementAt(i)).getRowKey())return (toViewRow(i));
		return (-1);
	}
	/**
	 * Get the value to display in a view cell; the row number column shows the 1-based row number.
	 */
	@Override
	public Object getValueAt(int row, int col) {

		{
			if(col == ((CellValues)model).getNumberColumn()) return (row + 1 + ""); else return (super.getValueAt(row, col));
		}
	}
	/**
	 * Get the sort entries of a model (for its row comparators).
	 */
	static Vector getTableItems(MediaTableModel sorter) {

		return (sorter.entries);
	}
	/**
	 * Get the unsorted source model of a model.
	 */
	static CellValues getModel(MediaTableModel sorter) {

		return ((CellValues)sorter.model);
	}
	/**
	 * Get the comparator of a column of a model.
	 */
	static java.util.Comparator getComparator(MediaTableModel sorter, int column) {

		return (sorter.getComparator(column));
	}
}
