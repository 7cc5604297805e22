/*
 * Table model for albums with 91 columns, of which only column 90 is editable. Column 90 stores no
 * value in the rows; it is read live from the combo box editor that the owner's table holds for
 * that row. A changed status in column 54 is written through the base model, saved with
 * AlbumDatabase.update, and any SQLException is reported rather than thrown. Replacing the rows
 * also resizes the owner's per-row editor and combo box arrays and drops any running edit.
 */
package com.cynedor.i.playback;

import com.cynedor.core.ErrorReporter;
import com.cynedor.core.Settings;
import com.cynedor.ui.RowTableModel;
import com.cynedor.ui2.AppContext;

import java.sql.SQLException;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

public class AlbumTableModel extends BaseTableModel {

  public AlbumTableModel(AlbumTableWindow owner) {
    super();
    this.owner = owner;
  }

  @Override
  public int getColumnCount() {
    return 91;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (rows == null) {
      return "";
    }
    if (columnIndex == 90) {
      // convert the model column to the view index
      int tableColumn = owner.table.convertColumnIndexToView(columnIndex);
      // getCellEditor takes a view column, so the model index is converted first, because the two
      // differ once the user has moved column 90.
      DefaultCellEditor editor =
          (DefaultCellEditor) owner.table.getCellEditor(rowIndex, tableColumn);
      if (editor != null) {
        JComboBox comboBox = (JComboBox) editor.getComponent();
        return comboBox.getSelectedItem();
      }
      return "";
    }
    return (super.getValueAt(rowIndex, columnIndex));
  }

  @Override
  public String getColumnName2(int columnIndex) {
    // column names are only given when the setting allows it
    if (!settings.getBoolean(strings[2], true)) {
      return null;
    }
    return this.getColumnName(columnIndex);
  }

  @Override
  public String getColumnName(int columnIndex) {
    if (columnIndex == 90) {
      return Settings.getInstance().getLabel(strings[0]);
    }
    return super.getColumnName(columnIndex);
  }

  @Override
  public int getColumnWidth(int columnIndex) {
    return -1;
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    switch (columnIndex) {
      case 90:
        return true;
      default:
        return false;
    }
  }

  // override the supers method for updating the underlying domain object
  @Override
  public void setValueAt(Object value, int rowIndex, int columnIndex) {
    // Column 90 keeps nothing in the rows, so only listeners are notified; the combo box already
    // holds the selection that getValueAt reads back.
    if (columnIndex == 90) {
      ((RowTableModel) owner.table.getModel())
          .fireTableCellUpdated(rowIndex, columnIndex);
    }
    // status has changed
    if (columnIndex == 54) {
      AlbumObject albumObject = (AlbumObject) rows.elementAt(rowIndex);
      // value must not be null here, since equals is called on it. An unchanged status skips both
      // the write and the save, but listeners are notified either way.
      if (!value.equals(albumObject.getStatus())) {
        // The base model writes the value first and the album object is saved afterwards; a failed
        // save is only reported, so the row keeps the new value.
        super.setValueAt(value, rowIndex, columnIndex);
        try {
          ((AlbumDatabase) AppContext.getDatabase()).update(albumObject);
        } catch (SQLException se) {
          ErrorReporter.report(strings[1], se);
        }
      }
      ((RowTableModel) owner.table.getModel())
          .fireTableCellUpdated(rowIndex, columnIndex);
    }
  }

  @Override
  public void setRows(Vector rows) {
    owner.cellEditors = null;
    owner.comboBoxes = null;
    // Both arrays are dropped first, so null rows leaves them null; otherwise there is one slot
    // per row, e.g. 12 rows give 12-element arrays.
    if (rows != null) {
      owner.cellEditors = new TableCellEditor[rows.size()];
      owner.comboBoxes = new JComboBox[rows.size()];
    }
    // stop a cell edit that is still in progress
    if (owner.table.getCellEditor() != null) {
      // removeEditor discards the editor without committing it, so a half-finished edit is not
      // written into rows that are about to be replaced.
      owner.table.removeEditor();
    }

    super.setRows(rows);
  }
  final AlbumTableWindow owner;

  private static final String[] strings;

  static {
    // Builds the three-entry text table. Each chunk's characters are XORed with a key that repeats
    // every seven characters, and the character after a chunk gives the next chunk's length.
    String[] decoded = new String[3];
    int index = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = 12;
    int position = -1;
    for (;;) {
      position++;
      char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
      int charIndex = 0;
      do {
        int xor;
        switch (charIndex % 7) {
          case 0:
            xor = 54;
            break;
          case 1:
            xor = 112;
            break;
          case 2:
            xor = 16;
            break;
          case 3:
            xor = 81;
            break;
          case 4:
            xor = 84;
            break;
          case 5:
            xor = 89;
            break;
          default:
            xor = 40;
            break;
        }
        chars[charIndex] = (char) (chars[charIndex] ^ (25 ^ xor));
        charIndex++;
      } while (charIndex < chars.length);
      decoded[index++] = new String(chars).intern();
      if ((position += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(position);
        continue;
      }
      strings = decoded;
      break;
    }
  }
}
