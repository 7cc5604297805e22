package com.cynedor.ui2;

import com.cynedor.ui.TaskEvent;

/**
 * Shows on the progress bar of the library copy wizard how far the running task has got.
 */
class DialogRunnable implements Runnable {
	final ProgressPanel owner;
	final TaskEvent event;

	DialogRunnable(ProgressPanel owner, TaskEvent event) {
		this.owner = owner;
		this.event = event;
	}

	@Override
	public void run() {
		owner.owner.progressBar.setMaximum(event.getEndOffset());
		owner.owner.progressBar.setProgress(event.getStartOffset() - 1);
	}
}
