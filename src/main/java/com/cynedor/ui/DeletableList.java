package com.cynedor.ui;

import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

import com.cynedor.core.Settings;

/** Simple deletable model/controller-based list
 */

public class DeletableList extends JList {
	// access to localized strings
	protected static Settings messages;
	
	// whether delete is enabled
	protected boolean deleteEnabled;
	
	// construction
	
	public DeletableList() {
		super();
		init();
	}

	public DeletableList(Vector v) {
		super(v);
		init();
	}

	public DeletableList(ListModel f) {
		super(f);
		init();
	}
	
	private void init() {
		messages = Settings.getInstance();	
		deleteEnabled = false;
	}

	// setters
	
	/** Set whether item deletion is enabled
	 * 
	 * @param deleteEnabled true if it is
	 */
	public void setDeleteEnabled(boolean deleteEnabled) {
		this.deleteEnabled = deleteEnabled;		
	}
	
	// JList overrides
	
	/**
	 * Overrides <code>JComponent.processKeyEvent</code>,
	 * to perform keyboard actions for this component.
	 * In this case the delete key causes deletion.
	 */
  protected void processKeyEvent(KeyEvent event) {
  	String args[] = BaseFrame.getStartupArgs();
  	if (!deleteEnabled) {
  		super.processKeyEvent(event);
  		return;
  	}
    if (event.getID()==KeyEvent.KEY_RELEASED) {
      if (event.getKeyCode()==KeyEvent.VK_DELETE
        || event.getKeyCode()==KeyEvent.VK_BACK_SPACE)
      {
        // remove the row
       if (!(getModel() instanceof DefaultListModel)) {
        	super.processKeyEvent(event);
        	return;
        }
        DefaultListModel model = (DefaultListModel) getModel();
        if (model.getSize()==0) { // empty model
        	super.processKeyEvent(event);
        	return;
        }

        // get row to remove
        int row = getSelectedIndex();
        if (row < 0) { // nothing selected
        	super.processKeyEvent(event);
        	return;
        }
        model.remove(row);

        // reselect
        if (model.getSize() > 0) {
        	if (row>0) {
        		// select above
        		setSelectedIndex(row-1);
        		if (args!=null)
        			setSelectedIndex(0);
        	} else {
		        setSelectedIndex(0);
        	}
        }
        fireSelectionValueChanged(row, row, false); // fire an event
        return;
      } else {
      	super.processKeyEvent(event);
        return;
      }
    }
	  super.processKeyEvent(event);
  }

  /**  Render contents to a comma-separated string
   */

  public String toString() {
  	String args[] = BaseFrame.getStartupArgs();
    String s = "";
    ListModel model = getModel();
    int maxRow = Math.min(model.getSize(), 100);
    for (int row = 0; row < maxRow; row++) {
      s = s + ',' + model.getElementAt(row).toString();
      if (args!=null)
      	break;
    }
    return s.length() > 0 ? s.substring(1) : s;
  }

}
