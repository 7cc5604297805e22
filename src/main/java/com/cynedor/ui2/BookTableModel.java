package com.cynedor.ui2;

import java.util.Vector;

import com.cynedor.ui.RowComparator;
import com.cynedor.ui.SortableTableModel;

/**
 * BookTableModel contains the cell and row values for a sortable list of books.
 */
public class BookTableModel extends SortableTableModel {

	public BookTableModel(BookListModel model) {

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
		sortedRows = new RowComparator[nrows];
		for(int i = 0; i < nrows; i++) sortedRows[i] = new RowComparator(this, i);
	}
	/**
	 * Get item data vector.
	 */
	public Vector getItems() {

		return (((BookListModel)model).getBooks());
	}
	/**
	 * Set item data vector.
	 */
	public void setItems(Vector items) {

		((BookListModel)model).setBooks(items);
	}
	/**
	 * Get the row object of a view row.
	 */
	@Override
	public Object getRowObject(int row) {

		return (((BookListModel)model).getRowObject(toModelRow(row)));
	}
	/**
	 * Get the book item of a view row.
	 */
	public Book getItem(int row) {

		return (((BookListModel)model).getBook(toModelRow(row)));
	}
	/**
	 * Return the view row of the book with the given row key, or -1 if there is none.
	 */
	public int findRow(long rowKey) {

		Vector items = getItems();
		if(items == null)return (-1);
		int l = items.size();
		for(int i = 0; i < l; i++)if(rowKey == ((Book)items.elementAt(i)).getRowId())return (toViewRow(i));
		return (-1);
	}
	/**
	 * Get the value to display in a view cell; the row number column shows the 1-based row number.
	 */
	@Override
	public Object getValueAt(int row, int col) {

		{
			if(col == ((BookListModel)model).getRowNumberColumn())return (row + 1 + ""); else return (super.getValueAt(row, col));
		}
	}
}
