package com.cynedor.ui;

import com.cynedor.ui2.CellValues;
import com.cynedor.ui2.CopyAction;

/**
 * Options page choosing the fields shown for a record.
 */
public class FieldOptions extends CopyAction {
	public FieldOptions(final CellValues fields) {
		super(fields, "fields.shown");
	}
}
