package com.cynedor.help;

import com.cynedor.ui.BaseFrame;

/**
 * Opens the help window on its contents; SecondTask and ThirdTask open it on the index and the search.
 */
class FirstTask extends DialogTask {
	private final String view;

	FirstTask(BaseFrame parent) {
		this(parent, "TOC");
	}

	FirstTask(BaseFrame parent, String view) {
		super(parent);
		this.view = view;
	}

	@Override
	void select() {
		// Replaces topic selection: this switches the view and ignores the tag.
		HelpManager.helpBroker.setCurrentView(view);
	}
}
