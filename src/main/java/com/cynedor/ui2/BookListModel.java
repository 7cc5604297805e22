package com.cynedor.ui2;

import java.util.Vector;

import com.cynedor.ui.RowTableModel;

/**
 * BookListModel holds the books of the record table in their loaded order:
 * a row number column followed by one column per book field.
 */
public class BookListModel extends RowTableModel {

	/**
	 * The order here must match the cases in getValueAt; a new column needs an entry in both
	 * places.
	 */
	private static final String[] COLUMNS = { "#", "Title", "Author", "Publisher", "ISBN", "Edition", "Volume",
		"Location", "Call number", "Format", "Condition", "Language", "State", "Notes" };

	private Vector books = new Vector();

	public Vector getBooks() {
		return books;
	}

	public void setBooks(Vector books) {
		// Null becomes an empty vector, so getRowCount never fails. A vector that is given is kept
		// itself, not copied.
		this.books = books == null ? new Vector() : books;
		fireTableDataChanged();
	}

	/** Get the book of a row, or null if the row is outside the list. */
	public Book getBook(int row) {
		// Rows outside the list give null, and getValueAt then shows an empty cell.
		if (row < 0 || row >= books.size()) return null;
		return (Book) books.elementAt(row);
	}

	@Override
	public Object getRowObject(int row) {
		return getBook(row);
	}

	/** The column that shows the 1-based row number. */
	public int getRowNumberColumn() {
		return 0;
	}

	@Override
	public int getRowCount() {
		return books.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	@Override
	public String getColumnName2(int column) {
		return getColumnName(column);
	}

	@Override
	public int getColumnWidth(int column) {
		return -1;
	}

	@Override
	public Object getValueAt(int row, int column) {
		Book book = getBook(row);
		if (book == null) return null;
		switch (column) {
		// The row number is 1-based: row 0 shows "1".
		case 0: return String.valueOf(row + 1);
		case 1: return book.getDisplayTitle();
		case 2: return book.getAuthor();
		case 3: return book.getPublisher();
		case 4: return book.getIsbn();
		case 5: return book.getEdition();
		case 6: return book.getVolume();
		case 7: return book.getLocation();
		case 8: return book.getCallNumber();
		case 9: return book.getFormat();
		case 10: return book.getCondition();
		case 11: return book.getLanguage();
		case 12: return book.getStateLabel();
		case 13: return book.getNotes();
		default: return null;
		}
	}
}
