package com.cynedor.ui2.episode;

import com.cynedor.ui.SelectionListener;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ScriptUpdateTask;
import com.cynedor.episode.VideoObject;

/**
 * Fills video records from web sites: the site script gets a fresh
 * VideoObject as "item", leaves what it found as "result" and the record it
 * stored as "id"; "apply" applies a result to a record.
 */
public class UpdateTaskImpl extends ScriptUpdateTask {

	public UpdateTaskImpl(SelectionListener listener) {
		// The record class given here must match the object createItem returns.
		super(listener, VideoObject.class);
	}

	/**
	 * Each lookup gets a new, empty VideoObject as the script's item.
	 */
	protected MediaObject createItem() {
		return new VideoObject();
	}
}
