package com.cynedor.ui2;

import com.cynedor.ui.TaskEvent;

/**
 * Shows on the progress bar of the backup wizard how far the running task has got.
 */
class ResultRunnable implements Runnable {
	final TaskPanel2 owner;
	final TaskEvent event;

	ResultRunnable(TaskPanel2 owner, TaskEvent event) {
		this.owner = owner;
		this.event = event;
	}

	@Override
	public void run() {
		owner.owner.progressBar.setMaximum(event.getEndOffset());
		// Offsets count from 1 and the bar from 0. Start 4 with end 10 shows 3 of 10.
		owner.owner.progressBar.setProgress(event.getStartOffset() - 1);
	}
}
