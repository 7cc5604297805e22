package com.cynedor.help;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.BaseDialog;

/**
 * Opens the help window on the topic given as tag, for a dialog.
 */
final class AltDialogTask extends ControlledWorker {
	final BaseDialog parent;

	AltDialogTask(BaseDialog parent) {
		this.parent = parent;
	}

	@Override
	public Object compute() {
		HelpManager.initHelpSystem();
		return null;
	}

	@Override
	public void focus() {
		try {
			if (HelpManager.helpBroker != null) {
				HelpManager.helpBroker.setCurrentID((String) getTag());
				HelpManager.showHelpWindow(parent);
			}
		} catch (Exception e) {
			LogConfig.rootLogger.debug(e, e);
		}
		parent.setBusy(false);
	}
}
