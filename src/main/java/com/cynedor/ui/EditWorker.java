package com.cynedor.ui;

import com.cynedor.core.ControlledWorker;

/** Worker to defer activation of a cell editor
 */

class EditWorker extends ControlledWorker {
	// the list table
	final ReaderTable table;

	// construction
	
	/** Construct
	 * 
	 * @param table list table
	 */
	EditWorker(ReaderTable table) {
		super();
		this.table = table;
	}

	// ControlledWorker services
	
  /* (non-Javadoc)
   * @see com.cynedor.core.ControlledWorker#compute()
   */
  public Object compute() {
  	try {
  		Thread.sleep(500);
  	} catch (InterruptedException ex) {}
    return null;
  }

  /* (non-Javadoc)
   * @see com.cynedor.core.ControlledWorker#focus()
   */
  public void focus() {
  	// the row being edited
  	int row = table.getEditingRow();
  	table.setRowSelectionInterval(row, row); // select the row
  
  	//	 get the editor
  	CellEditorBase editor = (CellEditorBase) getTag();
  	editor.getEditorComponent().requestFocus(); // focus the editor
  }

}
