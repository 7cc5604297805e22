/*
 * Renders a cell of an ItemListFrame table as the selected item of that row's combo box, loading
 * the box on first use.
 */
package com.cynedor.ui2;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class RowChangeHandler extends DefaultTableCellRenderer
{
final ItemListFrame frame;
public RowChangeHandler(ItemListFrame owner)
{
frame = owner;
}

//----------------------------------------------------------------------------
@Override
public Component getTableCellRendererComponent(JTable table, Object value,
                                               boolean isSelected,
                                               boolean hasFocus,int row,
                                               int column)
  {
  String[] flags = AppContext.getFlags();
  // Until the combo boxes exist, the renderer is returned unchanged. After that, the row indexes
  // the array directly, so the array must be at least as long as the row count.
  if (frame.comboBoxes==null){
    return this;
  }
  if (frame.comboBoxes[row]==null){
    frame.loadComboBox(row);
  }
  if (isSelected){
    setBackground(table.getSelectionBackground());
    // A selected row ends up with the plain table background when getFlags() returns null.
    if (flags == null){
               setBackground(table.getBackground());
        }
   } else {
       setBackground(table.getBackground());
      }
  setValue(frame.comboBoxes[row].getSelectedItem());
  return this;
  }
}
