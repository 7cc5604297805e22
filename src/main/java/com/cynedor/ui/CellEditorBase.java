package com.cynedor.ui;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;

/** Base class for table cell editors
 */

public abstract class CellEditorBase extends AbstractCellEditor implements TableCellEditor {

	
  // the (optional) table
  protected ReaderTable table;

  // editor state
  protected int state;

	// construction

	public CellEditorBase() {
		super();
		init();
	}

	// construction

	private void init() {
		state = 1;
	}

  // CellEditor services

  public boolean stopCellEditing() {
  	if (table==null || table.fireVetoableChange(this, getCellEditorValue()))
        return super.stopCellEditing();
      else
        return false;
  }

  // setters
  
  /** Set editor state
   * 
   * @param state editor state
   */
  public void setState(int state) {
  	this.state = state;
  }

	// abstract getters

	public abstract JComponent getEditorComponent();

}
