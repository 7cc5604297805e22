package com.cynedor.i.playback;

import com.cynedor.ui2.RowTransferable;

/**
 * Tracks on the clipboard: as track objects for the track table, and as
 * comma separated text (one line per track, the nineteen columns the track
 * table pastes back) for other programs.
 */
class TrackTransferable extends RowTransferable {

	TrackTransferable(TrackTablePanel panel) {
		// Rows are carried as TrackObject under the name "track".
		super(TrackObject.class, "track");
	}

	void addTrack(TrackObject track) {
		add(track);
	}
}
