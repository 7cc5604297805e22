package com.cynedor.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Internal helper class to listen to scroll-pane property changes, and forward them to the owner
 */
class PropertyRelay implements PropertyChangeListener {
	// the scroll pane
	final TrackingScrollPane scrollPane;

	// the owner
	final DragScroller owner;

	// construction
	
	PropertyRelay(DragScroller owner, TrackingScrollPane scrollPane) {
		super();
		this.owner = owner;
		this.scrollPane = scrollPane;
	}
	
	// PropertyChangeListener service
	
	public void propertyChange(PropertyChangeEvent evt) {
		DragScroller.updateScrollPane(owner);
	}

}
