package com.cynedor.i.playback;

import com.cynedor.ui2.FieldColumns;

/**
 * The columns of the album table: one row per album, one column per field of
 * the album record. Used by the album list and the options pages that choose,
 * sort and edit the album fields.
 */
class AlbumFields extends FieldColumns {

	AlbumFields() {
		// Takes a copy of the album columns, so the table order follows AlbumObject's column
		// order.
		super(AlbumObject.getDefinition());
	}
}
