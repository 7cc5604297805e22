package com.cynedor.chapter;

import com.cynedor.ui2.episode.SearchPanel;

/**
 * The search panel of the book catalogue: the query field of the video
 * catalogue's search panel, whose results page is the list view the books
 * are shown in (51 = the default list).
 */
class BookSearchPanel extends SearchPanel {

	BookSearchPanel(MainFrame frame) {
		super(frame);
	}

	/**
	 * The mode is the page number of the inherited search panel, and setMode writes the same
	 * value.
	 */
	int getMode() {
		return getPage();
	}

	void setMode(int mode) {
		setPage(mode);
	}
}
