package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;

/**
 * This task ends the busy state once the frame has been brought up to date
 * after the library dialog was accepted (OptionsTask refreshes it).
 */
class ConfirmTask extends ControlledWorker {
	final OptionsTask owner;

	ConfirmTask(OptionsTask owner) {
		this.owner = owner;
	}

	@Override
	public void focus() {
		// Only clears the busy state of the frame OptionsTask holds; this task computes nothing.
		owner.owner.setBusy(false);
	}
}
