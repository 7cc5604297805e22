/*
 * Lets a table edit a path cell in one shared FilePathField: the cell's text is loaded into the
 * field, and whatever the field then holds is returned as the edited value.
 */
package com.cynedor.ui;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;

import com.cynedor.ui2.FilePathField;

/** Edits a file path cell with a {@link FilePathField}. */
public class FilePathEditor extends CellEditorBase {
	private final FilePathField field;

	public FilePathEditor(FilePathField field) {
		super();
		this.field = field;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The table is kept only when it is a ReaderTable; any other table leaves the inherited
		// field as it was.
		if (table instanceof ReaderTable) this.table = (ReaderTable) table;
		field.setText(value == null ? "" : value.toString());
		return field;
	}

	public Object getCellEditorValue() {
		return field.getText();
	}

	public JComponent getEditorComponent() {
		return field;
	}
}
