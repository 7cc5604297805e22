package com.cynedor.i.playback;

import com.cynedor.core.ControlledWorker;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ImportWizard;

class ConfirmDialogTask extends ControlledWorker {
	
	
	
	ConfirmDialogTask(MainFrame owner) {
		super();
		this.owner = owner;
	}
	private ImportWizard dialog;
	
	final MainFrame owner;
	
	@Override
	public Object compute() {
		dialog = new ImportWizard(MainFrame.getHostParent(owner),MainFrame.getHostSource(owner));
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
			MainFrame.getResultsModel(owner).reset();
			new ShowMessageTask(this).start();
		}
		dialog.dispose();
	}
}
