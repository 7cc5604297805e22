/*
 * Thread body that calls its worker's focus method.
 */
package com.cynedor.core;

class WorkerRunnable implements Runnable
{
	final BackgroundWorker owner;

	WorkerRunnable( BackgroundWorker worker )
	{
		this.owner = worker;
	}

	@Override
	public void run()
	{
		owner.focus();
	}
}
