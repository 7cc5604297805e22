package com.cynedor.ui2.episode;

import com.cynedor.ui.SearchEvent;
import com.cynedor.ui.SearchListener;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.DataListener;
import com.cynedor.ui2.SearchState;
import com.cynedor.ui2.TaskEvent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;

/**
 * The search panel of the video catalogue: the query field and the page of
 * results it is shown on. Pressing enter in the field notifies the data
 * listeners, which run the search; so does a search the frame's search state
 * asks for (the record editor's "search by this field"). The book and audio
 * search panels extend it.
 */
public class SearchPanel extends JPanel implements ActionListener, SearchListener {

	private final JTextField queryField = new JTextField(20);
	protected final EventListenerList listeners = new EventListenerList();
	// the results page (51 = the default list)
	private int page = 51;

	public SearchPanel(AppContext frame) {
		super(new BorderLayout());
		queryField.addActionListener(this);
		add(queryField, BorderLayout.NORTH);
	}

	public void addDataListener(DataListener listener) {
		listeners.add(DataListener.class, listener);
	}

	public String getQuery() {
		return queryField.getText().trim();
	}

	public void setQuery(String query) {
		queryField.setText(query);
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/** put the focus into the query field, ready for a new query */
	public void activate() {
		queryField.requestFocus();
		// The old query is selected, so typing replaces it.
		queryField.selectAll();
	}

	/** run the query and results page of the frame's search state as if entered here */
	@Override
	public void searchRequested(SearchEvent e) {
		SearchState search = (SearchState) e.getSource();
		setQuery(search.getQuery());
		// The search type of the search state becomes the results page.
		setPage(search.getSearchType());
		// The null event is never read, so listeners run just as when enter is pressed.
		actionPerformed(null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TaskEvent event = new TaskEvent(this);
		// getListeners returns a new array, so listeners added or removed while handling do not
		// change this round.
		DataListener[] all = listeners.getListeners(DataListener.class);
		for (int i = 0; i < all.length; i++)
			all[i].handle(event);
	}
}
