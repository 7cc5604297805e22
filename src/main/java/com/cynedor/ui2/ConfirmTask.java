package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;

/**
 * This task brings the frame up to date after the library dialog was accepted
 * and ends the busy state.
 */
class ConfirmTask extends ControlledWorker {
	final OptionsTask owner;

	ConfirmTask(OptionsTask owner) {
		this.owner = owner;
	}

	@Override
	public void focus() {
		owner.owner.refresh();
		owner.owner.setBusy(false);
	}
}
