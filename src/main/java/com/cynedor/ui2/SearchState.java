package com.cynedor.ui2;

import javax.swing.event.EventListenerList;

import com.cynedor.ui.SearchEvent;
import com.cynedor.ui.SearchListener;

/**
 * The search a program runs next: the kind of search (the list view shown, or
 * the field searched by) and what to look for. {@link #execute()} tells the
 * listeners, the frame runs the search.
 */
public class SearchState {
	private final EventListenerList listeners = new EventListenerList();
	// the list view of the results (51 = the default list)
	private int searchType = 51;
	private String query = "";
	/** The frame whose records a lookup of the query updates; it also hears the lookup's progress. */
	protected AppContext searcher;
	/** The list of codes to look up; the selected one is looked up (ReloadTask2). */
	protected com.cynedor.ui.SelectableList itemList;
	/** The field of the search that takes the focus. */
	protected java.awt.Component focusComponent;

	/** The frame's search panel hears the searches asked for (AppContext.addSearchPanel). */
	public void addListener(SearchListener listener) {
		listeners.add(SearchListener.class, listener);
	}

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		// null becomes "", so getQuery() never returns null.
		this.query = query == null ? "" : query;
	}

	/** Looks for a text. */
	public void setText(String text) {
		setQuery(text);
	}

	/** Looks for the records of a lookup entry, given by its id. */
	public void setIndex(int id) {
		// The id as decimal text: 42 becomes "42".
		setQuery(String.valueOf(id));
	}

	/** True if searches can be run: the frame listens. */
	public boolean isSupported(int searchType) {
		// Every search type counts as supported once one listener is registered.
		return listeners.getListenerCount(SearchListener.class) > 0;
	}

	/** Gives the focus to the search field, after a short delay, and selects its text. */
	public void focus() {
		// Returns at once; the focus moves later.
		new FocusFieldTask(this).start();
	}

	/** Asks the listeners to run the search. */
	public void execute() {
		SearchEvent event = new SearchEvent(this);
		// Listeners are told in the order they were added, on the calling thread.
		SearchListener[] all = listeners.getListeners(SearchListener.class);
		for (int i = 0; i < all.length; i++)
			all[i].searchRequested(event);
	}
}
