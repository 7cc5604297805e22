package com.cynedor.i.playback;

import com.cynedor.core.ControlledWorker;
import com.cynedor.history.PageState;
import com.cynedor.ui.MessagePanel;
import com.cynedor.ui.ResultView;
import com.cynedor.ui2.MediaEditor;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.MatchListView;
import com.cynedor.ui2.ResultsView;
import com.cynedor.ui2.TreeSplitPane;

import java.awt.BorderLayout;

/**
 * The album list of the audio catalogue: the albums that match the query of
 * the search panel, grouped by artist or category in the tree beside the list
 * (AlbumTreeModel). A search runs in an ItemAddTask; a page of the history,
 * asked for by the tree pane, is shown again in an ItemRefreshTask; both fill
 * the matches and call updateDisplay().
 */
class AlbumListView extends MatchListView implements ResultView {

	final MainFrame frame;
	final AlbumSearchPanel searchPanel;
	final MessagePanel messagePanel = new MessagePanel();
	private final AlbumFields fields = new AlbumFields();
	final TreeSplitPane list;

	AlbumListView(MainFrame frame, AlbumSearchPanel searchPanel) {
		super(new BorderLayout());
		this.frame = frame;
		this.searchPanel = searchPanel;
		list = new TreeSplitPane(frame, this, new AlbumTreeModel(matches), fields, new MediaEditor(frame));
		add(list, BorderLayout.CENTER);
		add(messagePanel, BorderLayout.SOUTH);
	}

	/** finish a pending cell edit before the view goes away */
	boolean isReadyToLeave() {
		return list.stopEditing();
	}

	ResultsView getList() {
		return list;
	}

	/**
	 * select the album in a row of the matches
	 *
	 * @return the row key of the album, -1 if there is none
	 */
	int select(int row) {
		// Rows that are negative or past the matches select nothing and return -1.
		if (row < 0 || row >= matches.size())
			return -1;
		long key = ((MediaObject) matches.elementAt(row)).getRowKey();
		list.selectId(key, true);
		return (int) key;
	}

	/**
	 * start a search for the query.
	 *
	 * @param text the query of the search panel
	 * @param quiet true to report no matches without a message box
	 * @return the running search
	 */
	ControlledWorker search(String text, boolean quiet) {
		// The previous search is released before the query, quiet mode and loader are replaced.
		release();
		query = text;
		secondaryMode = quiet;
		loaded = false;
		loader = new ItemAddTask(this);
		loader.start();
		return loader;
	}

	/** run the current search again, after the albums have changed */
	void refresh(boolean quiet) {
		// With no query yet there is nothing to rerun, so only the pane is redrawn.
		if (query != null)
			search(query, quiet);
		else
			list.refresh();
	}

	/** show the matches of the last search */
	@Override
	protected void updateDisplay() {
		// Table, tree and pane are all rebuilt from the same matches, so the tree groups exactly
		// the rows the table shows.
		fields.setItems(matches);
		fields.fireTableDataChanged();
		list.setTreeModel(new AlbumTreeModel(matches));
		list.refresh();
		// ordering is reselected only when it is a row from 0 to matchCount - 1.
		if (ordering >= 0 && ordering < matchCount)
			select(ordering);
	}

	@Override
	public void setPosition(int xpos, int ypos) {
		// Only xpos is used, as the row to select; ypos is ignored.
		select(xpos);
	}

	/** show a page of the history again (the tree pane asks for it) */
	@Override
	public void setListener(PageState state) {
		// A page of the history is shown through a refresh task, not through a new search.
		restore(state, new ItemRefreshTask(this));
	}

	@Override
	public void refresh() {
		list.refresh();
	}
}
