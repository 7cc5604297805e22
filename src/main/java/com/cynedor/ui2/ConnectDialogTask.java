/*
 * Builds the connection dialog in compute, then done shows it and, if confirmed, marks the owner
 * busy and starts a ReloadTask3.
 */
package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;

class ConnectDialogTask extends ControlledWorker
{

	private AppFrame dialog;
	final AppContext owner;

	ConnectDialogTask(AppContext owner)
	{
		this.owner = owner;
	}

	@Override
	public Object compute()
	{
		// done reads this field, so it needs compute to have run first.
		dialog = new AppFrame(owner.getOwnerWindow());
		dialog.setModel(AppContext.getSettings());
		return null;
	}

	@Override
	public void done()
	{
		owner.setBusy(false);
		dialog.setVisible(true);
		if (dialog.isConfirmed())
		{
			owner.setBusy(true);
			owner.getLoader();
			new ReloadTask3(this).start();
		}
		dialog.dispose();
	}

}
