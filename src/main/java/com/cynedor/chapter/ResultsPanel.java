package com.cynedor.chapter;

import com.cynedor.core.ControlledWorker;
import com.cynedor.history.PageState;
import com.cynedor.ui.MessagePanel;
import com.cynedor.ui2.MediaBrowsePanel;
import com.cynedor.ui2.MediaEditor;
import com.cynedor.ui2.MatchListView;
import com.cynedor.ui2.ResultListPanel;
import com.cynedor.ui2.ResultsView;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The results view of the book catalogue: the books that match the query of
 * the search panel, as a list or as a radial tree. A search runs in a
 * PageLoadTask, which fills the matches and calls updateDisplay().
 */
class ResultsPanel extends MatchListView implements ActionListener {

	final MainFrame frame;
	final BookSearchPanel searchPanel;
	final MessagePanel messagePanel = new MessagePanel();
	private final BookFields fields = new BookFields();
	private final ResultListPanel list;
	private final JToggleButton treeButton = new JToggleButton("Tree");
	private MediaBrowsePanel tree;
	private MediaEditor editor;

	ResultsPanel(MainFrame frame, BookSearchPanel searchPanel) {
		super(new BorderLayout());
		this.frame = frame;
		this.searchPanel = searchPanel;
		// The one editor is kept so that every tree built later by the toggle shares it with the
		// list.
		list = new ResultListPanel(frame, this, fields, editor = new MediaEditor(frame));
		add(list, BorderLayout.CENTER);
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(messagePanel, BorderLayout.CENTER);
		bottom.add(treeButton, BorderLayout.EAST);
		add(bottom, BorderLayout.SOUTH);
		treeButton.addActionListener(this);
	}

	/** switch between the list and the radial tree of the books */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (treeButton.isSelected()) {
			// A new tree is built from the current matches each time the toggle is selected.
			tree = new MediaBrowsePanel(frame, this, new BookTreeModel(matches), editor);
			remove(list);
			add(tree, BorderLayout.CENTER);
		} else {
			// Setting tree to null makes getResultsView() hand out the list again.
			remove(tree);
			tree = null;
			add(list, BorderLayout.CENTER);
		}
		// After a child is removed and added, revalidate lays out the new one and repaint clears
		// the old one.
		revalidate();
		repaint();
	}

	/** finish a pending cell edit before the view goes away */
	boolean canClose() {
		return list.stopEditing();
	}

	ResultsView getResultsView() {
		if (tree != null)
			return tree;
		return list;
	}

	/** the focus goes to the shown list or tree */
	@Override
	public void requestFocus() {
		((JComponent) getResultsView()).requestFocus();
	}

	/** keep the place of the selection for the list read again */
	void resetState() {
		getResultsView().reset();
	}

	/** @return the row key of the book in the given row, -1 if there is none */
	int mapRow(int row) {
		// A row outside the table model gives -1 instead of throwing.
		if (row < 0 || row >= fields.getRowCount())
			return -1;
		return (int) fields.getMediaObject(row).getRowKey();
	}

	/** the row to show first when the next search is displayed */
	void setSelectedIndex(int index) {
		ordering = index;
	}

	/**
	 * start a search for the query.
	 *
	 * @param text the query of the search panel
	 * @param quiet true to report no matches without a message box
	 * @return the running search
	 */
	ControlledWorker search(String text, boolean quiet) {
		release();
		// a quiet search (runQuery: at start-up, after the catalogue changed) keeps the books shown if asked
		Vector shown = loaded ? new Vector(matches) : null;
		query = text;
		secondaryMode = quiet;
		loaded = false;
		// A quiet search gets the shown books and the old match count; an ordinary one starts a
		// fresh PageLoadTask.
		loader = quiet ? new ItemLoader(this, shown, matchCount) : new PageLoadTask(this);
		loader.start();
		return loader;
	}

	/** run the current search again, after the lists have changed */
	void reload(boolean quiet) {
		PageState state = (PageState) frame.getStore().current();
		// With no page state there is nothing to run again, so the list is only refreshed.
		if (state == null) {
			list.refresh();
			return;
		}
		release();
		secondaryMode = quiet;
		// The state is marked dirty before it is handed to the task as its tag.
		state.dirty = true;
		loader = new ChapterLoadTask(this);
		loader.setTag(state);
		loader.start();
	}

	/** show the matches of the last search */
	@Override
	protected void updateDisplay() {
		fields.setItems(matches);
		fields.fireTableDataChanged();
		list.refresh();
		if (tree != null)
			tree.setModel(new BookTreeModel(matches));
		// The remembered row is scrolled to only if it lies within the matches; -1 or a stale
		// index is ignored.
		if (ordering >= 0 && ordering < matchCount)
			list.scrollToRow(ordering);
	}

	@Override
	public void setPosition(int xpos, int ypos) {
		// Only xpos is used, as a row index; ypos is ignored.
		list.scrollToRow(xpos);
	}

	@Override
	public void setListener(PageState state) {
		// A null state leaves the display as it is.
		if (state == null)
			return;
		ordering = state.pageIndex;
		selection = state.links;
		updateDisplay();
	}

	@Override
	public void refresh() {
		list.refresh();
	}
}
