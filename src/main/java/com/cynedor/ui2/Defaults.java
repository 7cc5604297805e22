package com.cynedor.ui2;

/**
 * Default sizes of the entry fields of the forms.
 */
public class Defaults {
	/** Width in columns of a text field. */
	private static final int TEXT_COLUMNS = 20;
	/** Width in columns of a number field. */
	private static final int NUMBER_COLUMNS = 4;

	public static int getDefaultColumns() {
		return TEXT_COLUMNS;
	}

	public static int getColumns() {
		return NUMBER_COLUMNS;
	}

	public static int getSpinnerColumns() {
		return NUMBER_COLUMNS;
	}
}
