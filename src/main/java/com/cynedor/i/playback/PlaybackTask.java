package com.cynedor.i.playback;

import com.cynedor.core.DateValue;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * One second of playback: counts the time shown for the current track down
 * and goes on to the next track when it is played.
 */
class PlaybackTask extends TimerTask {

	private final PlaybackPanel panel;

	PlaybackTask(PlaybackPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		// The timer thread must not touch Swing components, so the tick runs on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				tick();
			}
		});
	}

	// the time display shows minutes:seconds as hours:minutes
	private void tick() {
		if (panel.stopped)
			return;
		DateValue left = new DateValue((DateValue) panel.timeDisplay.getValue());
		// Example: a display of 0:03 counts to 0:02, then to 0:01. At 0:01 playback steps to the
		// next track instead of showing 0:00.
		if (left.totalMinutes() > 1) {
			left.setTotalMinutes(left.totalMinutes() - 1);
			panel.timeDisplay.setValue(left);
		} else {
			panel.stepForward();
		}
	}
}
