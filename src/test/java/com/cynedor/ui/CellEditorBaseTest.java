/*
 * Checks that stopCellEditing returns true when no table is involved; the anonymous subclass
 * returns null components and a fixed value, so the result comes from the base class alone.
 */
package com.cynedor.ui;

import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;

import org.junit.Test;

public class CellEditorBaseTest {

	@Test
	public void editingStopsWithoutTable() {
		CellEditorBase editor = new CellEditorBase() {
			@Override
			public JComponent getEditorComponent() {
				return null;
			}

			@Override
			public Object getCellEditorValue() {
				return "value";
			}

			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
				return null;
			}
		};
		assertTrue(editor.stopCellEditing());
	}
}
