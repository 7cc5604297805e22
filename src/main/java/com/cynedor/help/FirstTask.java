package com.cynedor.help;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.BaseFrame;

/**
 * Opens the help window on its contents; SecondTask and ThirdTask open it on the index and the search.
 */
class FirstTask extends ControlledWorker {
	final BaseFrame parent;
	private final String view;

	FirstTask(BaseFrame parent) {
		this(parent, "TOC");
	}

	FirstTask(BaseFrame parent, String view) {
		this.parent = parent;
		this.view = view;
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
				HelpManager.helpBroker.setCurrentView(view);
				HelpManager.showHelpWindow(parent);
			}
		} catch (Exception e) {
			LogConfig.rootLogger.debug(e, e);
		}
		parent.setBusy(false);
	}
}
