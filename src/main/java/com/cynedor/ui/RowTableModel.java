package com.cynedor.ui;

import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.cynedor.core.Settings;

/** Base class for row based table models
 */

public abstract class RowTableModel extends AbstractTableModel {

  protected static Settings messages = Settings.getInstance();
  
  protected int selectedRow = -1;
  private Vector selectedRows = new Vector();

	// getters

	/** Get optional row object
	 *
	 * @param row
	 * @return row object or null
	 */
	public Object getRowObject(int row) {
		return null;
	}

	/** Get column width
	 *
	 * @param column
	 * @return column width
	 */
	public abstract int getColumnWidth(int column);

	/** Get the longest text a column takes
	 *
	 * @param column
	 * @return the maximum length, or -1 for no limit
	 */
	public int getColumnType(int column) {
		return -1;
	}
	
  /** Get column name
   *
   * @param column column number
   * @return column name
   */

  public abstract String getColumnName2(int column);

   /** Get column comparator
   *
   * @param column
   * @return comparator
   */
	protected Comparator getComparator(int column) {
		return SortableTableModel.dateComparator;
	}

  /** Get selected row (-1 for none)
   *
   */

  public int getSelectedRow() {
    return selectedRow;
  }

  // setters

  /** Set selected row (-1 for none)
   *
   */

  public void setSelectedRow(int selectedRow) {
    this.selectedRow = selectedRow;
  }

   // AbstractTableModel overrides

  /** Is cell editable?
   *
   * @param row
   * @param col
   * @return true it it is
   */

  public boolean isCellEditable(int row, int col) {
    if (row==getSelectedRow()) {
      return true;
    } else {
      return false;
    }
  }

	// row selection support
	
	/** Set row selection state
	 * 
	 * @param row row number
	 * @param selected
	 */
	public void setRowSelected(int row, boolean selected) {
		Integer irow = new Integer(row);
		if (!selected) {
			selectedRows.removeElement(irow);
		} else if (!selectedRows.contains(irow)) {
			selectedRows.addElement(irow);
		}
	}
	
	/** Is row selected?
	 * 
	 * @param row
	 * @return true if it is
	 */
	public boolean isRowSelected(int row) {
		Integer irow = new Integer(row);
		if (selectedRows.contains(irow)) {
			return true;
		} else {
			return false;
		}
	}

}
