package com.cynedor.help;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Keeps the help window's place and size when it closes.
 */
final class HelpWindowListener extends WindowAdapter {
	@Override
	public void windowClosing(WindowEvent event) {
		// Saving on windowClosing records the bounds before the window goes away.
		HelpManager.saveHelpState();
	}
}
