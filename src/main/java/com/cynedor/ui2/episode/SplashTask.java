package com.cynedor.ui2.episode;

import com.cynedor.core.ControlledWorker;
import com.cynedor.episode.MainFrame;
import com.cynedor.ui2.SettingsFrame;

/**
 * Builds the export and print settings of the current results off the event
 * thread, then shows them.
 */
public class SplashTask extends ControlledWorker {

	final MainFrame owner;
	private SettingsFrame dialog;

	public SplashTask(MainFrame owner) {
		this.owner = owner;
	}

	@Override
	public Object compute() {
		dialog = new SettingsFrame(owner, owner.getResultPanel());
		return null;
	}

	@Override
	public void focus() {
		owner.setBusy(false);
		dialog.setVisible(true);
		dialog.dispose();
	}
}
