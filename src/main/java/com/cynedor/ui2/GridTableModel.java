package com.cynedor.ui2;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/**
 * Table model of the thumbnail grid: the items of a MediaGridPanel laid out row by row,
 * as many per row as the panel has columns; each cell is the item's image (or the panel's
 * default thumbnail) titled with the item.
 */
class GridTableModel extends AbstractTableModel {
	final MediaGridPanel panel;

	GridTableModel(MediaGridPanel panel) {
		this.panel = panel;
	}

	@Override
	public int getColumnCount() {
		return MediaGridPanel.getColumns(panel);
	}

	@Override
	public int getRowCount() {
		int columns = getColumnCount();
		// Rounds up: 10 items in 4 columns need 3 rows; no columns means no rows.
		return columns <= 0 ? 0 : (panel.getRowCount2() + columns - 1) / columns;
	}

	@Override
	public Class getColumnClass(int column) {
		return ImageIcon.class;
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Cells fill row by row: row 2, column 1 of a 4-column grid is item 9.
		int index = row * getColumnCount() + column;
		// The last row may be short; cells past the last item stay empty.
		if (index >= panel.getRowCount2()) return null;
		MediaObject item = panel.getItem(index);
		if (item == null) return null;
		// the record's own image, else the panel's "no image" thumbnail
		ImageIcon thumbnail = item.getImage1() != null ? item.getImage1() : MediaGridPanel.getThumbnail(panel);
		if (thumbnail == null) return null;
		// A new icon wraps the same image with the item's title as its description, leaving the
		// source icon unchanged.
		return new ImageIcon(thumbnail.getImage(), item.getTitle());
	}

	/** Tells the grid that the items (or their number) changed. */
	public void reload() {
		fireTableDataChanged();
	}
}
