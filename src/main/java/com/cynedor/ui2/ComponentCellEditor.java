/*
 * Adapts one LookupComboBox as a table cell editor, reused for every edited cell. When editing
 * starts, it loads the cell text, applies the table's row font and starts editing. When the value
 * is requested, it commits the edit and returns the combo's editor item.
 */
package com.cynedor.ui2;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;

import com.cynedor.core.Settings;
import com.cynedor.ui.CellEditorBase;
import com.cynedor.ui.ReaderTable;

/**
 * An editor for table cells that contain combo boxes.
 */
public class ComponentCellEditor extends CellEditorBase {

   protected static Settings sharedSettings;
	private LookupComboBox editor;

   public ComponentCellEditor (final LookupComboBox editor) {
      this.editor = editor;
      initSettings();
   }

   private void initSettings () {
      // Each new instance reassigns this static field, which all instances share.
      sharedSettings = Settings.getInstance();
   }

   /* (non-Javadoc)
   * @see com.cynedor.ui.CellEditorBase#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
   */
   @Override
   public java.awt.Component getTableCellEditorComponent (final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
      // The table must be a ReaderTable and the value a String or null, or these casts throw
      // ClassCastException.
      this.table = (ReaderTable) table;
      final String stringValue = (String) value;
      editor.setSelectedText(stringValue);
      final Font rowFont = this.table.getRowFont();
      // A null row font leaves the combo's current font unchanged.
      if (rowFont != null) editor.setFont(rowFont);
      editor.startEditing();
      return editor;
   } 

   /* (non-Javadoc)
    * @see com.cynedor.ui.CellEditorBase#getCellEditorValue()
    */
   @Override
   public Object getCellEditorValue () {
      // The edit is committed first, so typed text that has not yet been accepted is included in
      // the returned item.
      editor.commitEdit();
      return editor.getEditor().getItem();
   } 

   /* (non-Javadoc)
    * @see com.cynedor.ui.CellEditorBase#getEditorComponent()
    */
   @Override
   public JComponent getEditorComponent () {
      return editor;
   } 

}
