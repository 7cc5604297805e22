package com.cynedor.ui2;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumnModel;

/**
 * A table whose column layout two more tables follow: when a column of the
 * main table is moved or resized, ColumnRefreshTask gives the columns of both
 * target tables the same widths.
 */
public class ColumnPanel extends JPanel implements TableColumnModelListener {
	protected final ColumnTable table = new ColumnTable();
	protected final JTable primaryTarget = new JTable();
	protected final JTable secondaryTarget = new JTable();

	public ColumnPanel() {
		// GridLayout with 0 rows and 1 column stacks the three tables at equal heights.
		super(new GridLayout(0, 1));
		add(new JScrollPane(table));
		add(new JScrollPane(primaryTarget));
		add(new JScrollPane(secondaryTarget));
		table.getColumnModel().addColumnModelListener(this);
	}

	static JTable getPrimaryTarget(ColumnPanel panel) {
		return panel.primaryTarget;
	}

	static JTable getSecondaryTarget(ColumnPanel panel) {
		return panel.secondaryTarget;
	}

	public void columnMarginChanged(ChangeEvent e) {
		// Run later on the event thread, so the widths are copied after the column model has
		// finished the change.
		SwingUtilities.invokeLater(new ColumnRefreshTask(this));
	}

	public void columnMoved(TableColumnModelEvent e) {
		SwingUtilities.invokeLater(new ColumnRefreshTask(this));
	}

	/**
	 * Adding or removing columns does not copy widths; only moves and margin changes do.
	 */
	public void columnAdded(TableColumnModelEvent e) {
	}

	public void columnRemoved(TableColumnModelEvent e) {
	}

	public void columnSelectionChanged(ListSelectionEvent e) {
	}

	/** The main table and the adjuster that copies its column widths. */
	static class ColumnTable extends JTable {
		/**
		 * The adjuster uses this table as its source.
		 */
		final WidthAdjuster adjuster = new WidthAdjuster(this);
	}

	/** Gives the columns of a table the widths of the columns of its source table. */
	static class WidthAdjuster {
		private final JTable source;

		WidthAdjuster(JTable source) {
			this.source = source;
		}

		void adjust(JTable target) {
			TableColumnModel from = source.getColumnModel();
			TableColumnModel to = target.getColumnModel();
			// Columns are matched by index up to the smaller count. With 3 source and 2 target
			// columns only the first 2 are set; a target's extra columns keep their widths.
			for (int i = 0; i < from.getColumnCount() && i < to.getColumnCount(); i++)
				to.getColumn(i).setPreferredWidth(from.getColumn(i).getWidth());
		}
	}
}
