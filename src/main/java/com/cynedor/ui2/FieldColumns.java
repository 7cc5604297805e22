/*
 * Presents records as a table with one row per record and one column per field name held in a
 * fixed array. Each cell looks up its record by row through getMediaObject and formats the value
 * for that field name, and getValueAt passes straight through to getCell.
 */
package com.cynedor.ui2;

import java.util.Vector;

/**
 * The columns of a record table: one row per record, one column per field of
 * the record. BookFields, AlbumFields and VideoFields give the fields.
 */
public class FieldColumns extends CellValues {

	private final String[] columns;

	protected FieldColumns(String[] columns) {
		this.columns = columns;
		items = new Vector();
	}

	@Override
	public int getColumnIndex(String columnName) {
		// Matching ignores case, so "title" finds a "Title" column; when no name matches, the
		// result is -1.
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].equalsIgnoreCase(columnName))
				return i;
		}
		return -1;
	}

	@Override
	public String describe(int documentIndex) {
		MediaObject record = getMediaObject(documentIndex);
		return record == null ? "" : record.getShortItemTitle();
	}

	@Override
	public String[] getColumnNames() {
		return columns;
	}

	@Override
	public Object getCell(int row, int column) {
		MediaObject record = getMediaObject(row);
		// A row with no record yields a null cell, while a column index outside the names array
		// fails.
		return record == null ? null : record.getFormattedColumnValue(columns[column]);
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
