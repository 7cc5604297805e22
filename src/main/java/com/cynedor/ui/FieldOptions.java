package com.cynedor.ui;

import com.cynedor.ui2.CellValues;

/**
 * Options page for the fields shown for a record: the record views show their own fields, under no setting.
 */
public class FieldOptions extends TitleOptions {
	public FieldOptions(final CellValues fields) {
		super("Fields");
	}

	@Override
	public String getValue2() {
		// Fixed lower-case name of the fields page.
		return "fields";
	}
}
