package com.cynedor.chapter;

import com.cynedor.ui2.RowTransferable;

/** Chapter rows on the clipboard: as chapter objects for the chapter table, and as text for other programs. */
class ChapterTransferable extends RowTransferable {

	ChapterTransferable(ChapterPanel2 panel) {
		// Rows are offered as ChapterObject instances under the name "chapter".
		super(ChapterObject.class, "chapter");
	}
}
