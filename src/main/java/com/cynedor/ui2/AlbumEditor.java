package com.cynedor.ui2;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.tree.TreePath;

import com.cynedor.ui.AbstractTreeModel;
import com.cynedor.ui.TreeItem;

/**
 * Base of the tree models that group a list of media objects: keeps the objects in their
 * loaded order and a sorted index over them (up to three sort columns), and maps between
 * tree rows, objects and row keys. Subclasses build the tree and its grouping.
 */
public abstract class AlbumEditor extends AbstractTreeModel {

	/** The media objects in their loaded order. */
	protected Vector rows;
	/** The sorted index: one comparator per tree row, holding its model row. */
	protected RowComparator[] rowNodes = new RowComparator[0];
	/** How the subclass groups the objects (its own codes). */
	protected int groupMode;
	String primaryColumn;
	String secondaryColumn;
	String tertiaryColumn;

	// compares sort values: text ignoring case, other comparable values naturally; empty values first
	private static final Comparator sortValueComparator = new Comparator() {
		@Override
		public int compare(Object first, Object second) {
			// Null values come first, and two nulls are equal.
			if (first == null || second == null) return first == null ? (second == null ? 0 : -1) : 1;
			if (first instanceof String && second instanceof String) return ((String) first).compareToIgnoreCase((String) second);
			// Only values of the same class compare naturally; mixed classes compare as text, so
			// no cast between them can fail.
			if (first instanceof Comparable && first.getClass() == second.getClass()) return ((Comparable) first).compareTo(second);
			return first.toString().compareToIgnoreCase(second.toString());
		}
	};

	public AlbumEditor() {
		super();
	}

	/** Replaces the media objects. */
	public void setData(Vector data) {
		rows = data;
	}

	/** Chooses another grouping and rebuilds the tree. */
	public void selectIndex(int index) {
		groupMode = index;
		// The same objects are handed back, so that a subclass's setData builds the tree again
		// under the new grouping.
		setData(rows);
	}

	public void setSortKeys(String primary, String secondary) {
		setSortKeys(primary, secondary, null);
	}

	/** Sorts the objects by up to three columns (later ones may be null). */
	public void setSortKeys(String primary, String secondary, String tertiary) {
		primaryColumn = primary;
		secondaryColumn = secondary;
		tertiaryColumn = tertiary;
		// A null list gives an empty index.
		int count = rows == null ? 0 : rows.size();
		rowNodes = new RowComparator[count];
		// The columns are stored before the index is built, since each RowComparator is given this
		// model; Arrays.sort orders them by their own compareTo.
		for (int i = 0; i < count; i++) rowNodes[i] = new RowComparator(this, i);
		Arrays.sort(rowNodes);
	}

	/** The comparator for the sort values of a column. */
	public Comparator comparatorFor(Object column) {
		return sortValueComparator;
	}

	/** Maps a sorted row to its model row; rows outside the index are returned unchanged. */
	public int modelIndex(int row) {
		// With an empty index every row maps to itself: before setSortKeys, row 3 is model row 3.
		return (row >= 0 && row < rowNodes.length) ? rowNodes[row].getIndex() : row;
	}

	public int countRows() {
		return rows == null ? 0 : rows.size();
	}

	public MediaObject albumAt(int row) {
		// The list must be set, and the row must map into it.
		return (MediaObject) rows.elementAt(modelIndex(row));
	}

	public abstract MediaObject albumForNode(Object node);

	/** The sorted row of the object with the given row key, -1 if there is none. */
	public int rowForKey(long rowKey) {
		// Rows are searched in sorted order, and the first object with the key wins.
		for (int row = 0; row < countRows(); row++)
			if (albumAt(row).getRowKey() == rowKey)
				return row;
		return -1;
	}

	/** The sorted row of a tree leaf (a TreeItem), the row albumForNode reads. */
	public int rowForKey(Object node) {
		return ((TreeItem) node).getLevel();
	}

	public Object rowKeyAt(int row) {
		return albumAt(row).getRowKeyStr();
	}

	public abstract TreePath pathForRow(int rowIndex);

	@Override
	public TreePath getPathAt(int row) {
		return pathForRow(row);
	}
}
