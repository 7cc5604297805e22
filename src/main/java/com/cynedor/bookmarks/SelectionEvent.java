package com.cynedor.bookmarks;

import java.util.EventObject;

/**
 * This class represents an event that occurs when the data in an
 * {@link ItemStore} are updated.
 */
public class SelectionEvent extends EventObject {

	/**
	 * @param source The object on which the event occurred.
	 */
	public SelectionEvent(Object source) {
		super(source);
	}
	
}
