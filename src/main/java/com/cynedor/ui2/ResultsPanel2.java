package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.cynedor.ui.LocalizedLabel;

/**
 * The list of results of the frame, with a detail line below it that tells
 * which page of results is being loaded (IndexSyncTask keeps the list selection
 * on that page).
 */
public class ResultsPanel2 extends JPanel {
	protected final DefaultListModel model = new DefaultListModel();
	protected final JList list = new JList(model);
	protected final Detail detail = new Detail();

	public ResultsPanel2() {
		super(new BorderLayout());
		// Single selection, so getSelected() returns at most one entry.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(list), BorderLayout.CENTER);
		add(detail, BorderLayout.SOUTH);
	}

	/** The list of the panel. */
	static JList getList(ResultsPanel2 panel) {
		return panel.list;
	}

	/** Empties the list. */
	public void clear() {
		model.clear();
		// The status line is cleared too, so no old loading text stays under an empty list.
		detail.status.setText("");
	}

	/** Scrolls the list so that the row (a position saved before) is the first one shown. */
	public void setPosition(int row) {
		// Rows outside the list are ignored, so a position saved for a longer list does nothing.
		if (row >= 0 && row < model.getSize())
			list.ensureIndexIsVisible(row);
	}

	/** Selects a row (-1: none); scroll: also scrolls it into view. */
	public void select(int index, boolean scroll) {
		// Any index outside the list, -1 included, clears the selection instead of throwing.
		if (index < 0 || index >= model.getSize()) {
			list.clearSelection();
			return;
		}
		list.setSelectedIndex(index);
		if (scroll)
			list.ensureIndexIsVisible(index);
	}

	/** The selected row, -1 if none. */
	public int getSelection() {
		return list.getSelectedIndex();
	}

	/** The selected entries. */
	public Vector getSelected() {
		// A copy, so changing the returned vector leaves the list unchanged.
		return new Vector(list.getSelectedValuesList());
	}

	/** All entries. */
	public Vector getAll() {
		Vector all = new Vector();
		// Entries in list order. An empty list gives an empty vector.
		for (int i = 0; i < model.getSize(); i++)
			all.addElement(model.getElementAt(i));
		return all;
	}

	/** The part below the list. */
	static class Detail extends JPanel {
		final StatusLine status = new StatusLine();

		Detail() {
			super(new BorderLayout());
			add(status, BorderLayout.CENTER);
		}
	}

	/** The line that tells which rows are being loaded. */
	static class StatusLine extends LocalizedLabel {
		/** Does nothing: the line shows no row; IndexSyncTask selects and shows the row itself right after. */
		public void setSelectedRow(int row) {
		}
	}
}
