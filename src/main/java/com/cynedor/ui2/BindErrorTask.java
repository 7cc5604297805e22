package com.cynedor.ui2;

import java.awt.GraphicsEnvironment;

import com.cynedor.ui.Dialogs;

/**
 * Reports on the event thread that the web server could not take its port.
 */
class BindErrorTask implements Runnable {
	final WebServer owner;

	BindErrorTask(WebServer owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Without a display no dialog is shown and the error is dropped. The port is passed as
		// text.
		if (!GraphicsEnvironment.isHeadless()) {
			Dialogs.showError(null, null, WebServer.getError(owner), String.valueOf(WebServer.getPort(owner)));
		}
	}
}
