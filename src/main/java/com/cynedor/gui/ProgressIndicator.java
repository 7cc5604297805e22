package com.cynedor.gui;

import javax.swing.JProgressBar;

/**
 * Busy indicator of a tool bar: runs while a job is active and shows its text then.
 */
public class ProgressIndicator extends JProgressBar {

	public ProgressIndicator(String text, String toolTip) {
		super();
		setString(text);
		setToolTipText(toolTip);
		// Starts inactive, with no animation and no text until setActive(true).
		setActive(false);
	}

	public void setActive(boolean active) {
		setIndeterminate(active);
		setStringPainted(active);
	}
}
