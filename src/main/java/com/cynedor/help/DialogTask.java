package com.cynedor.help;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.BaseFrame;

import java.awt.Window;

/**
 * Opens the help window on the topic given as tag, for a frame (AltDialogTask: for a dialog).
 */
class DialogTask extends ControlledWorker {
	final Window parent;

	DialogTask(BaseFrame parent) {
		this.parent = parent;
	}

	DialogTask(BaseDialog parent) {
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
			// With no help broker, no window opens, but the busy state below is still cleared.
			if (HelpManager.helpBroker != null) {
				select();
				HelpManager.showHelpWindow(parent);
			}
		} catch (Exception e) {
			LogConfig.rootLogger.debug(e, e);
		}
		// The constructors allow only a BaseFrame or a BaseDialog. Busy is cleared even after a
		// failure in showing help.
		if (parent instanceof BaseFrame)
			((BaseFrame) parent).setBusy(false);
		else
			((BaseDialog) parent).setBusy(false);
	}

	/** Turns the help window to the topic given as tag; to the help set's home page if the map has no such topic. */
	void select() {
		try {
			HelpManager.helpBroker.setCurrentID((String) getTag());
		} catch (javax.help.BadIDException e) {
			HelpManager.helpBroker.setCurrentID(HelpManager.helpSet.getHomeID().id);
		}
	}
}
