package com.cynedor.chapter;

import com.cynedor.ui.SelectionListener;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ScriptUpdateTask;

/**
 * Fills book records from web sites: the site script gets a fresh
 * BookObject as "item", leaves what it found as "result" and the record it
 * stored as "id"; "apply" applies a result to a record.
 */
class BookUpdateTask extends ScriptUpdateTask {

	BookUpdateTask(SelectionListener listener) {
		super(listener, BookObject.class);
	}

	/**
	 * Each lookup gets its own new BookObject, so results never share one record.
	 */
	protected MediaObject createItem() {
		return new BookObject();
	}
}
