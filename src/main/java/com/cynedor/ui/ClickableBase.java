package com.cynedor.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;

/** Base of click handlers: ignores every action and mouse event until a subclass overrides it. */
public class ClickableBase extends MouseAdapter implements ActionListener {

	/**
	 * Empty, so subclasses override only the events they use.
	 */
	public void actionPerformed(ActionEvent event) {
	}
}
