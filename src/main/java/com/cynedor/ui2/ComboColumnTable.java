/*
 * Gives the last model column a per-row editor built on demand: refresh resizes the frame's editor
 * and combo box caches to the current row count, leaving every slot empty, and getCellEditor fills
 * a row's slot through the frame on first use.
 */
package com.cynedor.ui2;

import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

import com.cynedor.ui.ListTable;

/**
 * This table creates the editor of its last column on demand.
 * It keeps one editor instance for each row.
 */
public class ComboColumnTable extends ListTable {
    final ItemListFrame frame;

    public ComboColumnTable(ItemListFrame frame, CellValues superOwner) {
        super(superOwner, new MediaTableModel(superOwner));
        this.frame = frame;
    }

    @Override
    public void refresh() {
        super.refresh();
        final int count = getRowCount();
        frame.cellEditors = new TableCellEditor[count];
        frame.comboBoxes = new JComboBox[count];
    }

    @Override
    public TableCellEditor getCellEditor(int row, int col) {
        // Mapping the view column to its model index keeps this test on the last column even when
        // the user reorders columns.
        if (frame.table.convertColumnIndexToModel(col) != frame.table.getModel().getColumnCount() - 1) {
            return super.getCellEditor(row, col);
        }
        if (frame.cellEditors == null) return null;
        if (frame.cellEditors[row] == null) {
            frame.loadComboBox(row);
        }
        return frame.cellEditors[row];
    }

}
