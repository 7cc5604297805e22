package com.cynedor.bookmarks;

import java.util.EventListener;

/**
 * Interface implemented by all components whose content should be
 * refreshed as soon as the data of an {@link ItemStore} change.  Components
 * register themselves with {@link ItemStore#addSelectionListener(SelectionListener)}.
 */
public interface SelectionListener extends EventListener {
	/**
	 * Invoked when the data of the store are changed.
	 * 
	 * @param event The event.
	 */
	public void selectionChanged(SelectionEvent event);
}
