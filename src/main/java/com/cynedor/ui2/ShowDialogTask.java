/*
 * Builds a SettingsFrame over the frame's documentView, marked ready and dirty, in compute; focus
 * clears the busy flag, shows the frame and disposes it afterward.
 */
package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;

class ShowDialogTask extends ControlledWorker {
	final MainWindow frame;
	private SettingsFrame dialog;

	ShowDialogTask( MainWindow frame) {
		this.frame = frame;
	}

	@Override
	public Object compute() {
		dialog = new SettingsFrame( frame.getOwnerWindow(), frame.documentView);
		dialog.setReady( true);
		dialog.setDirty( true);
		return null;
	}

	@Override
	public void focus() {
		frame.setBusy( false);
		dialog.setVisible( true);
		dialog.dispose();

	}

}
