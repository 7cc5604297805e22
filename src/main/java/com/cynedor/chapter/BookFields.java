package com.cynedor.chapter;

import com.cynedor.ui2.CellValues;
import com.cynedor.ui2.MediaObject;

import java.util.Vector;

/**
 * The columns of the book table: one row per book, one column per field of
 * the book record. Used by the options pages that choose, copy and cite the
 * book fields.
 */
class BookFields extends CellValues {

	private final String[] columns = BookObject.getDefinition();

	BookFields() {
		items = new Vector();
	}

	@Override
	public int getColumnIndex(String columnName) {
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].equalsIgnoreCase(columnName))
				return i;
		}
		return -1;
	}

	@Override
	public String describe(int documentIndex) {
		MediaObject book = getMediaObject(documentIndex);
		return book == null ? "" : book.getShortItemTitle();
	}

	@Override
	public String[] getColumnNames() {
		return columns;
	}

	@Override
	public Object getCell(int row, int column) {
		MediaObject book = getMediaObject(row);
		return book == null ? null : book.getFormattedColumnValue(columns[column]);
	}

	@Override
	public int getColumnWidth(int column) {
		return 100;
	}

	@Override
	public String getColumnName2(int column) {
		return columns[column];
	}

	@Override
	public int getRowCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public Object getValueAt(int row, int column) {
		return getCell(row, column);
	}
}
