/*
 * Shows the import wizard and, if the user accepts it, resets the frame's settings state and
 * starts a ConfirmFollowupTask to reload results. The AppContext dialog flag is set only while the
 * wizard is visible. The current store is refreshed whether or not the wizard was accepted.
 */
package com.cynedor.chapter;

import com.cynedor.core.ControlledWorker;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ImportWizard;

class ConfirmTask extends ControlledWorker{

	ConfirmTask(MainFrame owner) {
		this.owner=owner;
	}

	final MainFrame owner;
		@Override
		public Object compute()
		{
	    
			dialog= new ImportWizard(MainFrame.getWindowView(owner), MainFrame.getEntryList(owner));
		
		return null;
		}
			@Override
			public void focus() {
				owner.setBusy(false);
				AppContext.setDialogShowing(true);
				dialog.setVisible(true);
				AppContext.setDialogShowing(false);
				((ChapterStore) AppContext.currentStore()).refresh();
				if (dialog.isAccepted()) {
					owner.setBusy(true);
					MainFrame.getSettings(owner).resetState();
					ConfirmFollowupTask confirmFollowupTask = new ConfirmFollowupTask(this);
					confirmFollowupTask.start();
				}
				dialog.dispose();
			}
		


/**
 * Null until compute runs, so focus depends on compute having built the wizard first.
 */
private ImportWizard dialog;
	}
