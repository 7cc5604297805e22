package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;
import com.cynedor.ui.NavigationDialog;

/**
 * Shows the profile editor of the lending client and applies the profile
 * the user accepted.
 */
class ProfileTask extends ControlledWorker {
	final MainWindow frame;
	private NavigationDialog dialog;

	ProfileTask( MainWindow frame) {
		this.frame = frame;
	}

	@Override
	public Object compute() {
		dialog = new NavigationDialog( frame, "profile.title");
		dialog.addPage( "profile.title", frame.profileEditor);
		return null;
	}

	@Override
	public void focus() {
		frame.setBusy( false);
		// The settings are applied only if the user accepted, and the dialog is disposed in either
		// case.
		dialog.showDialog( true, 0, new int[]{0}, new int[]{0});
		if (dialog.isAccepted()) {
			frame.applySettings();
		}
		dialog.dispose();
	}
}
