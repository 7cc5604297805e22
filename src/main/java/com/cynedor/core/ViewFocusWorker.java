/*
 * Focus helper for a SerialDownloadDialog: compute sleeps 500 ms, and focus chooses a field by the
 * modeBox selection.
 */
package com.cynedor.core;

class ViewFocusWorker extends ControlledWorker
{
	 final SerialDownloadDialog owner;

	ViewFocusWorker( SerialDownloadDialog owner )
	{
		this.owner = owner;
	}

	@Override
	public Object compute()
	{
		Object result = null;
		try
		{
			Thread.sleep(500);
		}
		catch(InterruptedException ignore){ }

		return result;
	}

	@Override
	public void focus()
	{
		 boolean notConfigured=BackgroundWorker.isNotConfigured();
		 int index=this.owner.modeBox.getSelectedIndex();

		// Index 2 while unconfigured focuses outputArea only; index 5, or any index once
		// configured, ends on portBox.
		if ( index <= 3 )
		{
			this.owner.outputArea.requestFocus();
			if ( notConfigured )
				return;
		}
		this.owner.portBox.requestFocus();
	}
}
