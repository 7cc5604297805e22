package com.cynedor.ui;

import java.awt.Color;

import javax.swing.UIManager;

/** Defaults shared by the tables and text fields of the detail panels. */
public class UiDefaults {

	/** Background of selected table rows. */
	public static Color selectionColor = UIManager.getColor("Table.selectionBackground");

	/** Returns the column count of a one-line text field (as in the combo box editors). */
	public static int createTextDocument() {
		// A fixed width, the same for every field that asks.
		return 30;
	}
}
