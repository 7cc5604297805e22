/*
 * Adapts an EditableItemComboBox as a table cell editor. Editing starts by selecting the cell's
 * value by name and applying the table's row font, and ends by resolving the editor's content to
 * an id before a value is returned. useText chooses between returning that id as decimal text and
 * returning the editor's current item; it is set to false during construction and nothing here
 * changes it.
 */
package com.cynedor.bookmarks;

import com.cynedor.core.Settings;
import com.cynedor.ui.CellEditorBase;
import com.cynedor.ui.ReaderTable;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;

public class EditableComboCellEditor extends CellEditorBase {
    /**
     * Domain settings.
     */
    protected static Settings settings;

    private EditableItemComboBox editor;
    private boolean useText;

    public EditableComboCellEditor(EditableItemComboBox editor) {
        this.editor = editor;
        initSettings();
    }

    private void initSettings() {
        settings = Settings.getInstance();
        useText = false;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.table = (ReaderTable) table;
        editor.selectByName((String) value);
        Font tableFont = this.table.getRowFont();
        if (tableFont != null) {
            editor.setFont(tableFont);
        }
        return editor;
    }

    @Override
    public Object getCellEditorValue() {
        if (useText) {
            // The long id becomes its decimal text, so for example 42 is returned as "42".
            long value = editor.resolveId();
            return "" + value;
        }
        // The result is dropped, but the call still happens, so resolveId runs on both paths
        // before a value is returned.
        editor.resolveId();

        // Reads the value from the combo's editor component rather than from its list selection.
        return editor.getEditor().getItem();
    }


    @Override
    public JComponent getEditorComponent() {
        return editor;
    }

}
