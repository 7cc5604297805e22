package com.cynedor.i.playback;

import com.cynedor.ui2.CellValues;
import com.cynedor.ui2.MediaObject;

import java.util.Vector;

/**
 * The columns of the album table: one row per album, one column per field of
 * the album record. Used by the album list and the options pages that choose,
 * sort and edit the album fields.
 */
class AlbumFields extends CellValues {

	private final String[] columns = AlbumObject.getDefinition();

	AlbumFields() {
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
		MediaObject album = getMediaObject(documentIndex);
		return album == null ? "" : album.getShortItemTitle();
	}

	@Override
	public String[] getColumnNames() {
		return columns;
	}

	@Override
	public Object getCell(int row, int column) {
		MediaObject album = getMediaObject(row);
		return album == null ? null : album.getFormattedColumnValue(columns[column]);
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
