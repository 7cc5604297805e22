/*
 * Builds the import wizard for the current store in compute, then in focus shows it while
 * AppContext marks a dialog as showing. When the wizard was confirmed, the current list is reset
 * and another worker runs the query again and waits for it to finish. The wizard is disposed
 * either way.
 */
package com.cynedor.ui2.episode;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.episode.MainFrame;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ImportWizard;
import com.cynedor.ui2.MediaDatabase;

/**
 * Runs the import wizard on the open catalogue; once it has imported, the
 * results are cleared and the search runs again.
 */
public class ConfirmTask extends ControlledWorker {

	final MainFrame owner;
	private ImportWizard dialog;

	public ConfirmTask(MainFrame owner) {
		this.owner = owner;
	}

	@Override
	public Object compute() {
		dialog = new ImportWizard(owner, (MediaDatabase) AppContext.currentStore());
		return null;
	}

	@Override
	public void focus() {
		owner.setBusy(false);
		AppContext.setDialogShowing(true);
		dialog.setVisible(true);
		AppContext.setDialogShowing(false);
		AppContext.getInstance().refresh();
		if (dialog.isConfirmed()) {
			owner.setBusy(true);
			if (owner.getCurrentList() != null)
				owner.getCurrentList().reset();
			new ControlledWorker() {
				@Override
				public Object compute() {
					try {
						ControlledWorker search = owner.runQuery();
						if (search != null)
							search.awaitFinish();
					} catch (Exception e) {
						// Failures of the repeated search are only logged at debug level.
						LogConfig.rootLogger.debug(e, e);
					}
					return null;
				}
			}.start();
		}
		dialog.dispose();
	}
}
