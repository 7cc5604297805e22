package com.cynedor.ui2;

import java.awt.Window;

/** Places a dialog over the window that owns it before it is shown. */
class DialogPositioner {
	final Window dialog;

	DialogPositioner(Window dialog) {
		this.dialog = dialog;
	}

	public void position() {
		// Call before the dialog is shown. A null owner centres it on the screen.
		dialog.setLocationRelativeTo(dialog.getOwner());
	}
}
