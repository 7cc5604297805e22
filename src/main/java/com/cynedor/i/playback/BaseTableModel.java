package com.cynedor.i.playback;

import com.cynedor.core.Settings;
import com.cynedor.ui.RowTableModel;
import com.cynedor.ui2.MediaObject;

import java.util.Vector;

/**
 * A table of records, one row per record, one column per field of the
 * album record.
 */
abstract class BaseTableModel extends RowTableModel {

	protected static Settings settings = Settings.getInstance();
	private final String[] columns = AlbumObject.getDefinition();
	protected Vector rows;

	public void setRows(Vector rows) {
		this.rows = rows;
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return rows == null ? 0 : rows.size();
	}

	@Override
	public Object getRowObject(int row) {
		return rows.elementAt(row);
	}

	@Override
	public String getColumnName(int column) {
		return column < columns.length ? settings.getLabel(columns[column]) : "";
	}

	@Override
	public Object getValueAt(int row, int column) {
		if (column >= columns.length)
			return "";
		return ((MediaObject) rows.elementAt(row)).getFormattedColumnValue(columns[column]);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if (column >= columns.length)
			return;
		((MediaObject) rows.elementAt(row)).setColumnValue(columns[column], value);
		fireTableCellUpdated(row, column);
	}
}
