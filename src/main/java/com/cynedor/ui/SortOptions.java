package com.cynedor.ui;

import com.cynedor.ui2.CellValues;

/**
 * Options page for sorting: the lists sort by their own columns, under no setting.
 */
public class SortOptions extends TitleOptions {
	/**
	 * The fields are not kept, since the page has no control that would use them.
	 */
	public SortOptions(final CellValues fields) {
		super("Sorting");
	}

	@Override
	public String getValue2() {
		// The page's key, distinct from the other options pages' keys.
		return "sort";
	}
}
