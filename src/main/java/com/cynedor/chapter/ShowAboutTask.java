package com.cynedor.chapter;

import java.awt.Window;

/**
 * Brings the about window of the frame to the front once it is shown.
 */
class ShowAboutTask implements Runnable {

	private final MainFrame owner;

	ShowAboutTask(MainFrame owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Window[] windows = owner.getOwnedWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i] instanceof AboutDialog && windows[i].isVisible()) {
				windows[i].toFront();
				windows[i].requestFocus();
			}
		}
	}
}
