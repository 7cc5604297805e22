package com.cynedor.i.playback;

import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.JobRunner;

/**
 * Runs the online jobs of the audio catalogue (album look-ups) for its frame.
 */
class AlbumJobRunner extends JobRunner {

	AlbumJobRunner(SelectionListener listener) {
		super(listener);
	}
}
