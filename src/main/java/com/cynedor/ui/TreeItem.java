/*
 * Node of a tree with a display label, a selection flag, a depth level and a fixed-size array of
 * children. setChildCount must be called before setChild or getChild, because the array starts out
 * null.
 */
package com.cynedor.ui;

public class TreeItem {
	private String label;
	private int childCount;
	private boolean selected;
	private int level;

	private TreeItem[] children;
	
	// the enclosing object
	final AbstractTreeModel owner;

	public TreeItem(AbstractTreeModel tree, String item) {
		owner = tree;
		this.label = item;
		this.childCount = 0;
		this.selected = false;
		this.level = 0;

		this.children = null;
	}

	public int getChildCount() { return childCount; }
	
	/**
	 * Replaces the array with an empty one of size c, discarding existing children; a negative c
	 * throws NegativeArraySizeException.
	 */
	public void setChildCount(int c) { 
		childCount = c;
		children = new TreeItem[childCount];
	}

	public TreeItem getChild(int i) { 
		return children[i];
	}

	public void setChild(TreeItem t, int c) {
		children[c] = t;
	}

	public boolean isSelected() { return selected; }
	
	public void setSelected(boolean sel) { selected = sel; }

	public int getLevel() { return level; }

	public void setLevel(int l) { level = l; }

	/**
	 * The label is returned as the node's text, so a null label gives null.
	 */
	public String toString() {
		return label;
	}
}
