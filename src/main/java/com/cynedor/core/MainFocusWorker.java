/*
 * Focus helper for an IsbnPromptDialog: compute sleeps 500 ms and returns null, and focus gives
 * the owner's inputField keyboard focus.
 */
package com.cynedor.core;

class MainFocusWorker extends ControlledWorker
{
	 final IsbnPromptDialog owner;

	MainFocusWorker( IsbnPromptDialog owner )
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
		this.owner.inputField.requestFocus();
	}
}
