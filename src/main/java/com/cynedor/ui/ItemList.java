package com.cynedor.ui;

import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

/**
 * Standard list with removable items and icon support.
 * 
 */
public class ItemList extends DeletableList {	
	private Vector icons;
	private Vector disabledIcons;
 
   /**
     * Construct a ItemList with a default data model.
     */
    public ItemList() {
    	super();
		this.init2();    
    }
    
    /**
     * Construct a ItemList that contains the elements in the specified Vector.
     * 
     * @param items a Vector of Objects to insert into the ItemList.
     */
    public ItemList(Vector items) {
    	super(items);
		this.init2();    
	}
    
    public ItemList(Vector items, int flag) {
    	super();
		DefaultListModel model = new DefaultListModel();
		for (int i = 0, n = items.size(); i < n; ++i) {
			model.addElement(new ListItem(items.elementAt(i),flag));
		}
		this.setModel(model); // set the model directly
		this.init2();    
	}
    
    /**
     * Construct a ItemList using the specified model.
     * @param model a ListModel that provides the list of items to display.
     */
    public ItemList(ListModel model) {
    	super(model);
		this.init2();    
    }
	
	private void init2() {
		// install our item renderer
		this.setCellRenderer(new ListItemRenderer(this));
		this.icons = new Vector();
		this.disabledIcons = null;
	}
	
	public void setIcons(Vector iconImages) {
		this.icons = iconImages;
	}
	
	public void setDisabledIcons(Vector disabledIcons) {
		this.disabledIcons = disabledIcons;
	}

	public void setItemIndex(int i, int flag) {
		((ListItem)this.getModel().getElementAt(i)).setFlag(flag);
	}
	
	Vector getIcons() {
		return this.icons;
	}
	
	Vector getDisabledIcons() {
		return this.disabledIcons;
	}
				
}
