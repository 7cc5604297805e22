package com.cynedor.event;

/** A panel that handles the clicks on the list tables it shows. */
public interface Pane {

	/**
	 * Called with each click on a list table the panel shows.
	 */
	void handleEvent(ClickEvent event);
}
