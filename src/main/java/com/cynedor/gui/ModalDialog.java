package com.cynedor.gui;

import com.cynedor.core.Settings;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.ButtonDialog;

/**
 * Modal button dialog that records whether it was closed with OK ({@link #accepted}).
 */
public class ModalDialog extends ButtonDialog {
	/**
	 * One instance shared by every dialog of this class and its subclasses.
	 */
	protected static Settings settings = Settings.getInstance();
	/**
	 * Starts false; subclasses set it when the dialog is closed with OK, and callers read it
	 * through isAccepted.
	 */
	protected boolean accepted;

	public ModalDialog(BaseFrame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public ModalDialog(BaseDialog owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	/** Shows the apply button between help and cancel. */
	protected void layoutButtons() { enableApply(); }

	public boolean isAccepted() {
		return accepted;
	}
}
