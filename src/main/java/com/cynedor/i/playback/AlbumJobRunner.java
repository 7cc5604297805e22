package com.cynedor.i.playback;

import com.cynedor.gui.JobListener;
import com.cynedor.ui.JobRunner;

/**
 * Runs the online jobs of the audio catalogue (album look-ups) for its frame.
 */
class AlbumJobRunner extends JobRunner {

	AlbumJobRunner(JobListener listener) {
		super(listener);
	}
}
