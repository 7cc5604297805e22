/*
 * Combo box that draws entries with an icon list renderer and keeps its own item vector, starting
 * empty, which this package reads through the static getItems accessor.
 */
package com.cynedor.ui;

import java.util.Vector;

/** Cynedor data list
 */

public class DataList extends ComboBox2 {
	// the items
	private Vector	items;

	// construction

	public DataList() {
		super();
		init();
	}

	public DataList(Vector items) {
		super(items);
		init();
	}

	private void init() {
		setRenderer(new IconListCellRenderer(this));
		this.items = new Vector();
	}

	// setters

	public void setItems(Vector items) {
		this.items = items;
	}

	// package access

	static Vector getItems(DataList dataList) {
		return dataList.items;
	}

}
