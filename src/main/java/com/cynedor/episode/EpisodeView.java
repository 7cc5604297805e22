package com.cynedor.episode;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.Settings;
import com.cynedor.history.PageState;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.MessagePanel;
import com.cynedor.ui2.MediaEditor;
import com.cynedor.ui2.MatchListView;
import com.cynedor.ui2.ResultListPanel;
import com.cynedor.ui2.ResultsView;
import com.cynedor.ui2.episode.SearchPanel;

import java.awt.BorderLayout;
import java.util.Vector;

/**
 * The results view of the video catalogue: the videos that match the query of
 * the search panel. A search runs in a SaveViewTask, a page state of the
 * history is shown again by a RestoreViewTask; both fill the results and call
 * refresh().
 */
public class EpisodeView extends MatchListView
{
	final MainFrame frame;
	final SearchPanel searchPanel;
	final MessagePanel messagePanel = new MessagePanel();
	private final VideoFields fields = new VideoFields();
	private final ResultListPanel list;

	public EpisodeView(MainFrame frame, SearchPanel searchPanel)
	{
		super(new BorderLayout());
		this.frame = frame;
		this.searchPanel = searchPanel;
		list = new ResultListPanel(frame, this, fields, new MediaEditor(frame));
		add(list, BorderLayout.CENTER);
		add(messagePanel, BorderLayout.SOUTH);
	}

	/** finish a pending cell edit before the view goes away */
	public boolean confirmLeave()
	{
		return list.stopEditing();
	}

	public ResultsView getResultsView()
	{
		return list;
	}

	/** show the given row first when the results are shown; @return the row key of the video in that row, -1 if there is none */
	public int applyMode(int row)
	{
		// The row is stored even when it is out of range, because refresh() checks it again
		// against matchCount. A row asked for before the results arrive still takes effect once
		// enough matches are loaded.
		ordering = row;
		if(row < 0 || row >= fields.getRowCount())
			return -1;
		return (int) fields.getMediaObject(row).getRowKey();
	}

	/**
	 * start a search for the query.
	 *
	 * @param text the query of the search panel
	 * @param quiet true to report no matches without a message box
	 * @return the running search
	 */
	public ControlledWorker startSearch(String text, boolean quiet)
	{
		// The previous search is released first. SaveViewTask reads the query and the quiet flag
		// through the accessors below, so both are set before start().
		release();
		query = text;
		secondaryMode = quiet;
		loader = new SaveViewTask(this);
		loader.start();
		return loader;
	}

	/** run the current search again, after the lists have changed */
	public void reload(boolean quiet)
	{
		// query is null until a search has run. In that case only the list is redrawn and no
		// search starts.
		if(query != null)
			startSearch(query, quiet);
		else
			list.refresh();
	}

	/** give the focus to the result list */
	void activate()
	{
		list.requestFocus();
	}

	// accessors of the search tasks
	static MainFrame getFrame(EpisodeView view) { return view.frame; }
	static MessagePanel getMessagePanel(EpisodeView view) { return view.messagePanel; }
	static SearchPanel getInputBox(EpisodeView view) { return view.searchPanel; }
	static SearchPanel getFilterField(EpisodeView view) { return view.searchPanel; }
	static SearchPanel getFilterControl(EpisodeView view) { return view.searchPanel; }
	static ResultListPanel getResultList(EpisodeView view) { return view.list; }
	static EpisodeView getResultControl(EpisodeView view) { return view; }
	static ResultListPanel getTextView(EpisodeView view) { return view.list; }
	static String getSelection(EpisodeView view) { return view.query; }
	static boolean isSilent(EpisodeView view) { return view.secondaryMode; }
	static void setResults(EpisodeView view, Vector results) { view.matches = results; }
	static Vector getLinks(EpisodeView view) { return view.matches; }
	static void setMatchCount(EpisodeView view, int count) { view.matchCount = count; }
	static int getMatchCount(EpisodeView view) { return view.matchCount; }
	static int getResultCount(EpisodeView view) { return view.matchCount; }
	static void setRestoredCount(EpisodeView view, int count) { view.matchCount = count; }
	static int getRestoredCount(EpisodeView view) { return view.matchCount; }
	static int getRestoredTotal(EpisodeView view) { return view.matchCount; }
	static void setCurrentIndex(EpisodeView view, int index) { view.ordering = index; }
	static int getPageIndex(EpisodeView view) { return view.ordering; }
	static int getFirstPageIndex(EpisodeView view) { return view.ordering; }
	static void setLoaded(EpisodeView view, boolean loaded) { view.loaded = loaded; }
	static Settings getOptions() { return BaseFrame.settings; }
	static Settings getPreferences() { return BaseFrame.settings; }
	static Settings getMessages() { return BaseFrame.settings; }
	static Settings getRestoreMessages() { return BaseFrame.settings; }
	static Settings getTitles() { return BaseFrame.settings; }
	static Settings getRestoreTitles() { return BaseFrame.settings; }

	/**
	 * Only xpos is used, as the row to scroll to; ypos is ignored.
	 */
	@Override
	public void setPosition(int xpos, int ypos)
	{
		list.scrollToRow(xpos);
	}

	@Override
	protected void updateDisplay()
	{
		refresh();
	}

	/** show the results of a page state of the history again */
	@Override
	public void setListener(PageState state)
	{
		// RestoreViewTask fills the results from the page state and then calls refresh(), as a
		// search does.
		restore(state, new RestoreViewTask(this));
	}

	/** show the results of the last search */
	@Override
	public void refresh()
	{
		// A null matches list is shown as an empty list, so refresh() is allowed before any
		// search.
		fields.setItems(matches == null ? new Vector() : matches);
		fields.fireTableDataChanged();
		list.refresh();
		// The scroll happens only for 0 <= ordering < matchCount. With 12 matches and ordering 15,
		// the list stays where it is.
		if(ordering >= 0 && ordering < matchCount)
			list.scrollToRow(ordering);
	}
}
