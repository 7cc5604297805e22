package com.cynedor.i.playback;

import com.cynedor.ui.SearchEvent;
import com.cynedor.ui.SearchListener;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.episode.SearchPanel;

import java.awt.event.ActionEvent;

/**
 * The search panel of the audio catalogue: the video catalogue's search panel,
 * whose results page is the list view the albums are shown in (51 = the
 * default list), and which notifies search listeners in place of data listeners.
 */
class AlbumSearchPanel extends SearchPanel {

	AlbumSearchPanel(AppContext frame) {
		super(frame);
	}

	void addListener(SearchListener listener) {
		// Registered under SearchListener.class, the key actionPerformed reads them back with.
		listeners.add(SearchListener.class, listener);
	}

	int getViewType() {
		return getPage();
	}

	void setSearchType(int viewType) {
		setPage(viewType);
	}

	/** forget the last query, back to the default list */
	void reset() {
		setQuery("");
		// 51 is the page of the default list.
		setPage(51);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SearchEvent event = new SearchEvent(this);
		SearchListener[] all = listeners.getListeners(SearchListener.class);
		// Every search listener gets the same event, in the order getListeners returns them.
		for (int i = 0; i < all.length; i++)
			all[i].searchRequested(event);
	}
}
