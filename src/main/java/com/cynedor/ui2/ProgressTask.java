package com.cynedor.ui2;

import com.cynedor.core.DateParser;
import com.cynedor.ui.TaskEvent;

/**
 * Shows on the progress bar of the import dialog how far the scan of the
 * files has got (FileListPanel runs it on the event dispatch thread).
 */
class ProgressTask implements Runnable {
	final FileListPanel owner;
	final TaskEvent event;

	ProgressTask(FileListPanel owner, TaskEvent event) {
		this.owner = owner;
		this.event = event;
	}

	@Override
	public void run() {
		ImportDialog dialog = FileListPanel.getOwner(owner);
		// Without a progress bar the event is dropped.
		if (dialog.progressBar == null)
			return;
		// A blank message keeps the text already shown.
		if (!DateParser.isBlank(event.getMessage()))
			dialog.progressBar.setMessage(event.getMessage());
		dialog.progressBar.setMaximum(event.getEndOffset());
		// Offsets count from 1 and the bar from 0. Start 3 with end 10 sets progress 2 of maximum
		// 10.
		dialog.progressBar.setProgress(event.getStartOffset() - 1);
	}
}
