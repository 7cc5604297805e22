/*
 * Tree model for the radial tree of books. setData sorts the rows by group key (author, or
 * publisher in group mode 1) and then by title. It then records in groupStarts the first row of
 * each run of equal keys. The root has one child per group, and each group has one leaf per row of
 * its run. Nodes are built lazily by getChild and cached in their parent. A node's level holds a
 * row index: the first row of its run for a group, and the book's own row for a leaf.
 */
package com.cynedor.chapter;

import com.cynedor.ui.TreeItem;
import com.cynedor.ui2.AlbumEditor;
import com.cynedor.ui2.MediaObject;

import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * The radial tree of the books shown: the root, a branch for each author (or,
 * in group mode 1, each publisher) and a leaf for each book of the branch,
 * sorted by the branch name and the title.
 */
class BookTreeModel extends AlbumEditor {

	private TreeItem rootNode;
	/**
	 * Ascending first-row indexes of the groups, e.g. keys A,A,B,C,C,C give [0,2,3].
	 */
	private final Vector groupStarts = new Vector();

	BookTreeModel(Vector data) {
		setData(data);
	}

	private String groupOf(int row) {
		BookObject book = (BookObject) albumAt(row);
		// String.valueOf turns a null author or publisher into "null", so books without one form a
		// single group.
		return String.valueOf(groupMode == 0 ? book.getAuthor() : book.getPublisher());
	}

	@Override
	public void setData(Vector data) {
		rows = data;
		// Sorting must come before the scan below, which finds groups only as runs of adjacent
		// equal keys.
		setSortKeys(groupMode == 0 ? BookObject.AUTHOR : BookObject.PUBLISHER, MediaObject.TITLE);
		// A fresh root drops every node cached under the old one.
		rootNode = new TreeItem(this, "");
		groupStarts.clear();
		for (int row = 0; row < countRows(); row++)
			if (row == 0 || !groupOf(row).equals(groupOf(row - 1)))
				groupStarts.addElement(Integer.valueOf(row));
		rootNode.setChildCount(groupStarts.size());
	}

	private int groupStart(int group) {
		// One past the last group yields the row count, so the last group's size is countRows
		// minus its start: with 6 rows and starts [0,2,3], group 2 has 6 - 3 = 3 books.
		return group < groupStarts.size() ? ((Integer) groupStarts.elementAt(group)).intValue() : countRows();
	}

	@Override
	public Object getChild(Object oparent, int index) {
		TreeItem parent = (TreeItem) oparent;
		// Returns the cached node if there is one, so repeated calls give the same object.
		TreeItem child = parent.getChild(index);
		if (child != null)
			return child;
		if (parent == rootNode) {
			child = new TreeItem(this, groupOf(groupStart(index)));
			child.setChildCount(groupStart(index + 1) - groupStart(index));
			child.setLevel(groupStart(index));
		} else {
			// A leaf's row is its group's first row plus its index.
			child = new TreeItem(this, albumAt(parent.getLevel() + index).getTitle());
			child.setLevel(parent.getLevel() + index);
			// The selected flag marks leaves; isLeaf reads it back.
			child.setSelected(true);
		}
		parent.setChild(child, index);
		return child;
	}

	@Override
	public int getChildCount(Object parent) {
		return ((TreeItem) parent).getChildCount();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		if (parent == rootNode)
			return groupStarts.indexOf(Integer.valueOf(((TreeItem) child).getLevel()));
		return ((TreeItem) child).getLevel() - ((TreeItem) parent).getLevel();
	}

	@Override
	public Object getRoot() {
		return rootNode;
	}

	@Override
	public boolean isLeaf(Object node) {
		return ((TreeItem) node).isSelected();
	}

	/**
	 * The model keeps no listeners and fires no events, so views are not told when setData
	 * rebuilds the tree.
	 */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	@Override
	public void addTreeModelListener(TreeModelListener listener) {
	}

	@Override
	public void removeTreeModelListener(TreeModelListener listener) {
	}

	@Override
	public MediaObject albumForNode(Object node) {
		return albumAt(((TreeItem) node).getLevel());
	}

	@Override
	public TreePath pathForRow(int row) {
		// Scans down from the last group to the first whose start is at or below the row. With
		// starts [0,2,3], row 4 gives group 2 and leaf index 4 - 3 = 1.
		int group = groupStarts.size() - 1;
		while (group > 0 && groupStart(group) > row)
			group--;
		Object branch = getChild(rootNode, group);
		return new TreePath(new Object[] { rootNode, branch, getChild(branch, row - groupStart(group)) });
	}
}
