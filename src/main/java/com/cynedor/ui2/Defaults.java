package com.cynedor.ui2;

/**
 * Default sizes of the entry fields of the forms (the sizes Colors gives).
 */
public class Defaults {
	/** Width in columns of a text field. */
	public static int getDefaultColumns() {
		return Colors.getDefault();
	}

	/** Width in columns of a number field. */
	public static int getColumns() {
		// Returns the same value as getSpinnerColumns.
		return Colors.spinnerColumns();
	}

	public static int getSpinnerColumns() {
		return Colors.spinnerColumns();
	}
}
