package com.cynedor.i.playback;

import com.cynedor.ui.SearchEvent;
import com.cynedor.ui.SearchListener;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.SearchState;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;

/**
 * The search panel of the audio catalogue: the query field and the list view
 * the albums are shown in. Pressing enter in the field notifies the search
 * listeners, which run the search; so does a search the frame's search state
 * asks for (the record editor's "search by this field").
 */
class AlbumSearchPanel extends JPanel implements ActionListener, SearchListener {

	private final JTextField queryField = new JTextField(20);
	private final EventListenerList listeners = new EventListenerList();
	// the list view of the results (51 = the default list)
	private int viewType = 51;

	AlbumSearchPanel(AppContext frame) {
		super(new BorderLayout());
		queryField.addActionListener(this);
		add(queryField, BorderLayout.NORTH);
	}

	void addListener(SearchListener listener) {
		listeners.add(SearchListener.class, listener);
	}

	String getQuery() {
		return queryField.getText().trim();
	}

	void setQuery(String query) {
		queryField.setText(query);
	}

	int getViewType() {
		return viewType;
	}

	void setSearchType(int viewType) {
		this.viewType = viewType;
	}

	/** put the focus into the query field, ready for a new query */
	void activate() {
		queryField.requestFocus();
		queryField.selectAll();
	}

	/** forget the last query, back to the default list */
	void reset() {
		setQuery("");
		viewType = 51;
	}

	/** run the query and list view of the frame's search state as if entered here */
	@Override
	public void searchRequested(SearchEvent e) {
		SearchState search = (SearchState) e.getSource();
		setQuery(search.getQuery());
		setSearchType(search.getSearchType());
		actionPerformed(null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SearchEvent event = new SearchEvent(this);
		SearchListener[] all = listeners.getListeners(SearchListener.class);
		for (int i = 0; i < all.length; i++)
			all[i].searchRequested(event);
	}
}
