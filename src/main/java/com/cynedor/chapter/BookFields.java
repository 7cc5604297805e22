package com.cynedor.chapter;

import com.cynedor.ui2.FieldColumns;

/**
 * The columns of the book table: one row per book, one column per field of
 * the book record. Used by the options pages that choose, copy and cite the
 * book fields.
 */
class BookFields extends FieldColumns {

	/**
	 * getDefinition hands over a copy, so this table cannot change BookObject's own column array.
	 */
	BookFields() {
		super(BookObject.getDefinition());
	}
}
