package com.cynedor.ui2;

import com.cynedor.ui.ProgressBar;
import com.cynedor.ui.TaskEvent;

/**
 * Shows on the progress bar of a wizard how far the running task has got.
 */
class DialogRunnable implements Runnable {
	final ProgressBar bar;
	final TaskEvent event;

	DialogRunnable(ProgressPanel owner, TaskEvent event) {
		// Uses the progress bar of the panel's wizard.
		this(owner.owner.progressBar, event);
	}

	DialogRunnable(ProgressBar bar, TaskEvent event) {
		this.bar = bar;
		this.event = event;
	}

	@Override
	public void run() {
		bar.setMaximum(event.getEndOffset());
		// The bar shows one less than the start offset: an event at 5 of 20 sets the maximum to 20
		// and the progress to 4.
		bar.setProgress(event.getStartOffset() - 1);
	}
}
