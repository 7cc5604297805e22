package com.cynedor.ui;

import java.util.Vector;

/**
 * Table showing a row model sorted by the sort keys given between
 * {@link #beginColumnSetup()} and {@link #endColumnSetup()}.
 */
public class DataTable extends ReaderTable {
	protected final SortableTableModel sorter;
	private Vector sortKeys = new Vector();

	public DataTable(RowTableModel model) {
		// The model is wrapped in a sorter, which getModel then returns.
		super(new SortableTableModel(model));
		sorter = (SortableTableModel) getModel();
	}

	/** Starts a new set of sort keys and column flags. */
	public void beginColumnSetup() {
		// Keys given before are dropped.
		sortKeys = new Vector();
	}

	public void addRowItem(RowItem sortKey) {
		sortKeys.addElement(sortKey);
	}

	/** Sorts the rows by the keys given since {@link #beginColumnSetup()}. */
	public void endColumnSetup() {
		// The keys take effect only here, and the table is then refreshed.
		sorter.load(sortKeys, false, false, false, false);
		refresh();
	}

	/** Returns the view row showing the given model row. */
	public int getViewRow(int modelRow) {
		return sorter.toViewRow(modelRow);
	}
}
