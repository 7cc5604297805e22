package com.cynedor.i.playback;

import com.cynedor.core.Settings;
import com.cynedor.ui.RowTableModel;
import com.cynedor.ui2.MediaObject;

import java.util.Vector;

/**
 * A table of records, one row per record: the 90 field columns of the album
 * table, the status at 54 where the album table reads and writes it, the album
 * record's other fields first; columns the record has no field for stay blank.
 */
abstract class BaseTableModel extends RowTableModel {

	protected static Settings settings = Settings.getInstance();
	private static final String[] columns = new String[90];
	static {
		String[] fields = AlbumObject.getDefinition();
		// Example: TITLE, ARTIST and CATEGORY1 go to 0, 1 and 2, STATUS goes to 54, and
		// RUNNING_TIME to LOAN_DUE go to 3 to 8.
		for (int i = 0, j = 0; i < fields.length; i++) {
			if (fields[i].equals(AlbumObject.STATUS))
				columns[54] = fields[i];
			else
				columns[j++] = fields[i];
		}
	}
	protected Vector rows;

	public void setRows(Vector rows) {
		this.rows = rows;
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		// No rows set yet counts as an empty table.
		return rows == null ? 0 : rows.size();
	}

	@Override
	public Object getRowObject(int row) {
		return rows.elementAt(row);
	}

	@Override
	public String getColumnName(int column) {
		return column < columns.length && columns[column] != null ? settings.getLabel(columns[column]) : "";
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Columns without a field, including any past 89, show an empty string.
		if (column >= columns.length || columns[column] == null)
			return "";
		return ((MediaObject) rows.elementAt(row)).getFormattedColumnValue(columns[column]);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		// Edits to columns without a field are dropped and fire no update.
		if (column >= columns.length || columns[column] == null)
			return;
		((MediaObject) rows.elementAt(row)).setColumnValue(columns[column], value);
		fireTableCellUpdated(row, column);
	}
}
