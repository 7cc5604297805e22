package com.cynedor.ui2;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The sorted index of the grouping tree models (AlbumEditor with the row comparators of
 * ui2.RowComparator): primary column first, ties broken by the secondary column.
 */
public class AlbumEditorSortTest {

	static class Record extends MediaObject {
		Record(long key, String title, String userKey) {
			super("RECORD", new String[] { TITLE, USER_KEY });
			rowKey = key;
			setColumnValue(TITLE, title);
			setColumnValue(USER_KEY, userKey);
		}
	}

	static class Model extends AlbumEditor {
		public MediaObject albumForNode(Object node) { return null; }
		public TreePath pathForRow(int row) { return null; }
		public Object getRoot() { return null; }
		public Object getChild(Object parent, int index) { return null; }
		public int getChildCount(Object parent) { return 0; }
		public boolean isLeaf(Object node) { return true; }
		public void valueForPathChanged(TreePath path, Object value) { }
		public int getIndexOfChild(Object parent, Object child) { return -1; }
		public void addTreeModelListener(TreeModelListener listener) { }
		public void removeTreeModelListener(TreeModelListener listener) { }
	}

	private Model load() {
		Vector rows = new Vector();
		rows.addElement(new Record(1, "walden", "B"));
		rows.addElement(new Record(2, "Emma", null));
		rows.addElement(new Record(3, "Walden", "A"));
		Model model = new Model();
		model.setData(rows);
		return model;
	}

	@Test
	public void sortsByPrimaryThenSecondaryColumnIgnoringCase() {
		Model model = load();
		model.setSortKeys(MediaObject.TITLE, MediaObject.USER_KEY);
		assertEquals("2", model.rowKeyAt(0));
		assertEquals("3", model.rowKeyAt(1));
		assertEquals("1", model.rowKeyAt(2));
	}
}
