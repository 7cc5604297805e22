package com.cynedor.ui;

import java.util.EventObject;

/** Tells that a search was asked for; the source holds the query. */
public class SearchEvent extends EventObject {

	public SearchEvent(Object source) {
		// Listeners read the query from this source object.
		super(source);
	}
}
