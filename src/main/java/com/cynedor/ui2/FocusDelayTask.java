/*
 * Waits half a second in the worker's compute step, then its focus step puts keyboard focus on the
 * owning dialog's input field.
 */
package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;

/**
 * Object which implements focus delay.
 */
class FocusDelayTask extends ControlledWorker {
	
	final PathListPanel owner;
	FocusDelayTask(PathListPanel p) {
		super();
		this.owner = p;
	}

	@Override
	public Object compute() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			;
		}
		return null;
	}

	@Override
	public void focus() {
		owner.owner.inputField.requestFocus();
	}
}
