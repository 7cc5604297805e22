package com.cynedor.event;

import java.util.EventListener;

/** Listener of the scroll updates of a tracking scroll pane. */
public interface ValueListener extends EventListener {

	/**
	 * Called with each scroll update; type 1 marks a drag.
	 */
	void scrollUpdated(ScrollUpdateTask update);
}
