/*
 * Builds a LibraryDialog for the active session in compute and shows it in focus, so compute must
 * run first. focus reloads the current database whether or not the dialog was accepted, and on
 * acceptance it refreshes and starts a ConfirmTask.
 */
package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;

class OptionsTask extends ControlledWorker {
	final AppContext owner;
	private LibraryDialog dialog;

	OptionsTask( AppContext owner) {
		this.owner = owner;
	}

	@Override
	public Object compute() {
		dialog = new LibraryDialog( owner.getOwnerWindow());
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
			new ConfirmTask( this).start();
		}
		dialog.dispose();
	}

}
