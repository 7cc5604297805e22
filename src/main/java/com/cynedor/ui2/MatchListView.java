package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;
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

	protected MatchListView(LayoutManager layout) {
		super(layout);
	}

	/** cancel a running search */
	public void release() {
		if (loader != null && loader.isAlive())
			loader.cancel();
	}

	/** show the matches of the last search */
	protected abstract void updateDisplay();

	@Override
	public boolean addMedia(MediaObject mo) {
		matches.addElement(mo);
		matchCount = matches.size();
		updateDisplay();
		return true;
	}

	@Override
	public int getCurrentPage() {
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
		return (MediaCache) AppContext.currentStore();
	}

	@Override
	public int getZoom() {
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
