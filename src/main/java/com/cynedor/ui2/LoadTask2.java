package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;

/**
 * Backs the open catalogue up for the backup wizard, in the background, and
 * marks the task page done when the backup has ended.
 */
class LoadTask2 extends ControlledWorker {
	final TaskPanel2 panel;

	LoadTask2(final TaskPanel2 panel) {
		super();
		this.panel = panel;
	}//LoadTask2

	@Override
	public Object compute() {
		return Integer.valueOf(panel.runDialog());
	}//compute

	@Override
	public void focus() {
		// A negative answer from runDialog or an abort counts as failure. The page is marked done
		// either way but valid only on success.
		final boolean success = ((Integer) awaitResult()).intValue() >= 0 && !TaskPanel2.isAborted(panel);
		TaskPanel2.setDone(panel, true);
		TaskPanel2.setValid(panel, success);
		panel.owner.progressBar.stop();
		SettingsDialog.getWizard(panel.owner).getButtonBar().stateChanged(null);
	}//focus
}//LoadTask2
