package com.cynedor.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Internal helper class to listen to scroll-pane property changes, and forward them to the owner
 */
class PropertyRelay implements PropertyChangeListener {
	// the model
	final TrackingScrollPane model;

	// the owner
	final DragScroller owner;

	// construction
	
	PropertyRelay(DragScroller owner, TrackingScrollPane model) {
		super();
		this.owner = owner;
		this.model = model;
	}
	
	// PropertyChangeListener service
	
	public void propertyChange(PropertyChangeEvent evt) {
		DragScroller.updateScrollPane(owner);
	}

}
