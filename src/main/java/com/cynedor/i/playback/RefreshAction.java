package com.cynedor.i.playback;

/**
 * Moves the splash screen on while the start-up task runs the default search.
 */
class RefreshAction implements Runnable {

	RefreshAction(StartupTask task) {
		this.owner = task;
	}

	final StartupTask owner;

	@Override
	public void run() {
		// Sets the splash to 80 with no text while the default search runs.
		MainFrame.getSplash(owner.owner).setProgress(80, "");
	}
}
