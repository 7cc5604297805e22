package com.cynedor.ui;

import java.util.EventListener;

/** Listener of the searches asked for by the search state. */
public interface SearchListener extends EventListener {

	/**
	 * Called for each search asked for; the event's source holds the query.
	 */
	void searchRequested(SearchEvent event);
}
