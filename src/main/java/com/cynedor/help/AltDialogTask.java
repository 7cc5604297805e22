package com.cynedor.help;

import com.cynedor.ui.BaseDialog;

/**
 * Opens the help window on the topic given as tag, for a dialog.
 */
class AltDialogTask extends DialogTask {
	/**
	 * Uses DialogTask's dialog constructor, so focus clears the dialog's busy state.
	 */
	AltDialogTask(BaseDialog parent) {
		super(parent);
	}
}
