package com.cynedor.ui2;

import com.cynedor.ui.TaskEvent;

/**
 * Shows on the progress bar of the wizard how far the running task has got.
 */
class TaskEventRunner extends DialogRunnable {

	TaskEventRunner(TaskPanel owner, TaskEvent event) {
		// The event's offsets are shown on the wizard's progress bar.
		super(owner.owner.progressBar, event);
	}
}
