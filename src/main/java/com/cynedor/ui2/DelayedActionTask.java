/*
 * Sleeps 250 ms in construct, ignoring any interrupt, then calls perform on the held action from
 * finished, so the action runs after a short delay.
 */
package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;

class DelayedActionTask extends ControlledWorker {
	final PendingAction action;
	
	DelayedActionTask(PendingAction action) {
		this.action = action;
	}
	
	@Override
	public Object construct() {
		try {
			Thread.sleep(250L);
		}
		catch(InterruptedException ex) {}
		return null;
	}
	
	@Override
	public void finished() {
		action.perform();
	}
}
