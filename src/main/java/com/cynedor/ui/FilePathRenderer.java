/*
 * Paints each path cell by reusing one FilePathField: every call sets its text, with null shown as
 * empty, and a background matching the row's selection.
 */
package com.cynedor.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import com.cynedor.ui2.FilePathField;

/** Renders a file path cell with a {@link FilePathField}. */
public class FilePathRenderer implements TableCellRenderer {
	private final FilePathField field;

	public FilePathRenderer(FilePathField field) {
		this.field = field;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		field.setText(value == null ? "" : value.toString());
		// This is set on every call because the shared field would otherwise keep the colour of
		// the cell painted before it.
		field.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return field;
	}
}
