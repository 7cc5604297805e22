package com.cynedor.event;

import java.util.EventObject;

/**
 * A click on a cell of a list table: the view row, the model column and the click count.
 * The kind (type) of a click is the column clicked: on a row header table, which of its icons.
 */
public class ClickEvent extends EventObject {
	private final int row;
	private final int column;
	private final int clickCount;

	public ClickEvent(Object source, int row, int column, int clickCount) {
		super(source);
		this.row = row;
		this.column = column;
		this.clickCount = clickCount;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	/**
	 * getType and getKind both return the column: the kind of click is the column clicked, not a
	 * separate value.
	 */
	public int getType() {
		return column;
	}

	public int getKind() { return column; }

	public int getClickCount() {
		return clickCount;
	}
}
