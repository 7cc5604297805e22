package com.cynedor.ui;

/**
 * One sort key of a table: the model column and its order (1 ascending, 2 descending).
 * 
 */
public class RowItem {
	private int index;
	private int order;

	public RowItem(int index) {
		// A key without an order sorts ascending (order 1).
		this(index, 1);
	}

	public RowItem(int index, int order) {
		this.index = index;
		this.order = order;
	}

	public int getIndex() {
		return index;
	}

	public int getOrder() {
		return order;
	}

	/**
	 * The same value as getOrder: 1 ascending, 2 descending.
	 */
	public int getDirection() { return order; }
}
