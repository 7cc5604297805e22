/*
 * Focus helper for an IsbnChoiceDialog: compute sleeps 500 ms and returns null, and focus gives
 * the owner's defaultButton keyboard focus.
 */
package com.cynedor.core;

class PageFocusWorker extends ControlledWorker
{
	 final IsbnChoiceDialog owner;

	PageFocusWorker( IsbnChoiceDialog owner )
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
		this.owner.defaultButton.requestFocus();
	}
}
