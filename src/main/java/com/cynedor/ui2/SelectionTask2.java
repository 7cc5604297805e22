/*
 * Creates an OptionsDialog for the active session in compute, so compute must run first. focus
 * shows it under a wait cursor, reloads the current database, and on acceptance refreshes the
 * owner and starts a ResetViewTask.
 */
package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;

class SelectionTask2 extends ControlledWorker {
	final AppContext owner;
	private OptionsDialog dialog;

	SelectionTask2( AppContext owner) {
		this.owner = owner;
	}

	@Override
	public Object compute() {
		dialog = new OptionsDialog( owner.getOwnerWindow());
		dialog.setSession( owner.getActiveSession());
		return null;
	}

	@Override
	public void focus() {
		owner.setBusy( false);
		AppContext.setWaitCursor( true);
		dialog.setVisible( true);
		AppContext.setWaitCursor( false);
		MediaDatabase.getCurrent().reload();
		if (dialog.wasAccepted()) {
			owner.setBusy( true);
			owner.refresh();
			new ResetViewTask( this).start();
		}

		dialog.dispose();
	}

}
