package com.cynedor.i.playback;

import com.cynedor.ui.SelectionListener;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ScriptUpdateTask;

/**
 * Runs the online jobs of the audio catalogue (album look-ups) for its frame:
 * the site script gets a fresh AlbumObject as "item", leaves what it found as
 * "result" and the record it stored as "id"; "apply" applies a result to a record.
 */
class AlbumJobRunner extends ScriptUpdateTask {

	AlbumJobRunner(SelectionListener listener) {
		super(listener, AlbumObject.class);
	}

	/**
	 * Returns a new record on every call; this is the fresh "item" the site script fills.
	 */
	protected MediaObject createItem() {
		return new AlbumObject();
	}
}
