/*
 * Renders each cell of a ReaderTable with one shared FilePathField, so every call must reset its
 * text, optional row font and background before returning it.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import com.cynedor.core.Settings;
import com.cynedor.ui.ReaderTable;

/**
 * Renders a table cell with a path field.
 */

//============================================================================
public class CellEditor
  implements TableCellRenderer
{
  protected static Settings m_settings;
// PRIVATE DATA
private FilePathField pathField;
// CONSTRUCTORS
public CellEditor(FilePathField field)
  {
  pathField = field;
  loadSettings();
  }
// PRIVATE METHODS
//----------------------------------------------------------------------------
private void loadSettings()
  {
  m_settings = Settings.getInstance();
  }
// PUBLIC METHODS
//----------------------------------------------------------------------------
@Override
public Component getTableCellRendererComponent(JTable table, Object value,
                                               boolean isSelected,
                                               boolean isActive,
                                               int row, int column)
  {
  // The value must be a String or null, and the table a ReaderTable, or these casts throw
  // ClassCastException.
  pathField.setText((String) value);
  String[] flags = AppContext.getFlags();
  ReaderTable rtable = (ReaderTable) table;
  Font rowFont = rtable.getRowFont();
  // With no row font the field keeps whichever font it was last given.
  if (rowFont != null) pathField.setFont(rowFont);
  if (isSelected){
    pathField.setBackground(table.getSelectionBackground());
    if (flags != null) return pathField;
  }
  // Unselected cells, and selected cells when getFlags() returns null, start from the table
  // background.
  pathField.setBackground(table.getBackground());
  if (rtable.getHighlightRows()){
    if (row == 0){
      pathField.setBackground(Colors.stripe);
      if (flags != null) return pathField;
    }
    // Striping marks even rows: row 4 gives 4 % 2 == 0 and gets Colors.stripe, while row 3 keeps
    // the table background. Row 0 is striped on either path.
    if ((row % 2) == 0){
      pathField.setBackground(Colors.stripe);
    }
  }

  return pathField;
  }
}
