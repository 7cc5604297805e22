/*
 * Adapts an ItemComboBox as a table cell editor. When editing starts, the combo selects the cell's
 * value by name and takes the table's row font, and it hands back its selected item as the edited
 * value. The one combo instance passed to the constructor serves every cell, so its state carries
 * over from one edit to the next.
 */
package com.cynedor.bookmarks;

import com.cynedor.core.Settings;
import com.cynedor.ui.CellEditorBase;
import com.cynedor.ui.ReaderTable;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;

public class ComboCellEditor extends CellEditorBase {
    /**
     * Domain settings.
     */
    protected static Settings settings;

    private ItemComboBox combo;

    public ComboCellEditor(ItemComboBox combo) {
        this.combo = combo;
        initSettings();
    }

    private void initSettings() {
        settings = Settings.getInstance();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The cast requires a ReaderTable, and any other JTable throws ClassCastException here;
        // getRowFont is only available through that type.
        this.table = (ReaderTable) table;
        combo.selectByName((String) value);
        Font tableFont = this.table.getRowFont();
        // A null row font leaves the combo's current font as it was.
        if (tableFont != null) {
            combo.setFont(tableFont);
        }
        return combo;
    }

    @Override
    public Object getCellEditorValue() {
        // Returns the selected item object, not the name string that arrived as value.
        return combo.getSelectedItem();
    }


    @Override
    public JComponent getEditorComponent() {
        return combo;
    }

}
