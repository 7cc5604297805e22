package com.cynedor.chapter;

/**
 * Brings the lending client's window to the front and gives it the focus,
 * once its start-up task is done.
 */
class focusRunner implements Runnable {

	private final StartupTask task;

	focusRunner(StartupTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// The window is brought to the front before it asks for the focus.
		task.owner.toFront();
		task.owner.requestFocus();
	}
}
