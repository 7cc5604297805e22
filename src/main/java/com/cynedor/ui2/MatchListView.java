package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;
import com.cynedor.history.PageState;
import com.cynedor.ui.SelectionListener;

import java.awt.LayoutManager;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A list of the records that match a search, shown as a reader view: it shows
 * no document files, has no zoom or rotation and reads the current store.
 * The book, album and video result lists extend it.
 */
public abstract class MatchListView extends JPanel implements ReaderView {

	// the running search
	protected ControlledWorker loader;
	// the matches of the last search, their count and the row shown first, filled by the search tasks
	public Vector matches = new Vector();
	public int matchCount;
	public int ordering;
	// the query of the last search, the links of the page state shown, whether the search has filled
	// the matches and whether it reports no matches without a message box
	public String query;
	public Vector selection;
	public boolean loaded;
	public boolean secondaryMode;

	protected MatchListView(LayoutManager layout) {
		super(layout);
	}

	/** cancel a running search */
	public void release() {
		// Only a search still running is cancelled.
		if (loader != null && loader.isAlive())
			loader.cancel();
	}

	/** show the matches of the last search */
	protected abstract void updateDisplay();

	/** show a page state of the history again: the task given reads it */
	protected void restore(PageState state, ControlledWorker task) {
		// A null state leaves the running search alone.
		if (state == null)
			return;
		// loader holds only the newest task, and the old one is cancelled first.
		release();
		loader = task;
		loader.setTag(state);
		loader.start();
	}

	@Override
	public boolean addMedia(MediaObject mo) {
		// Every added match redraws the list, and matchCount follows the size.
		matches.addElement(mo);
		matchCount = matches.size();
		updateDisplay();
		return true;
	}

	@Override
	public int getCurrentPage() {
		// The page is the row shown first, and the page count is the number of matches.
		return ordering;
	}

	@Override
	public int getPageCount() {
		return matchCount;
	}

	// the list shows no document files
	@Override
	public void openFile(String path, int nPos, boolean scrollArea, SelectionListener controller) {
	}

	@Override
	public void openFileQuietly(String path, int nPos, SelectionListener controller) {
	}

	@Override
	public MediaCache getDocument() {
		// The cast fails if the current store is not a MediaCache.
		return (MediaCache) AppContext.currentStore();
	}

	@Override
	public int getZoom() {
		// Fixed, because the list has no zoom.
		return 100;
	}

	@Override
	public int getRotation() {
		return 0;
	}

	@Override
	public int getViewportWidth() {
		return getWidth();
	}
}
