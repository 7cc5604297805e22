package com.cynedor.i.playback;

import com.cynedor.core.ControlledWorker;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Host;

class ConfirmDialogTask extends ControlledWorker {
	
	
	
	ConfirmDialogTask(MainFrame owner) {
		super();
		this.owner = owner;
	}
	private Host dialog;
	
	final MainFrame owner;
	
	@Override
	public Object compute() {
		dialog = new Host(MainFrame.getHostParent(owner),MainFrame.getHostSource(owner));
		return null;
	}
	@Override
	public void finish() {
		owner.setLocked(false);
		AppContext.setDialogOpen(true);
		dialog.setVisible(true);
		AppContext.setDialogOpen(false);
		AppContext.getInstance().refresh();
		if (dialog.isConfirmed()) {
			owner.setLocked(true);
			MainFrame.getResultsModel(owner).reset();
			new ShowMessageTask(this).execute();
		}
		dialog.dispose();
	}
}
