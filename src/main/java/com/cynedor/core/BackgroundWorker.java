/*
 * Base for workers that run on their own thread. The constructor wraps the worker in a
 * WorkerRunnable and a GuardedCallback, puts them in a new Thread and keeps that thread in a
 * ThreadHolder; start launches it, and WorkerRunnable calls focus. store fills the synchronized
 * result, which awaitResult returns once the holder has no thread. The static configured flag is
 * shared by every worker and also steers LogConfig and ViewFocusWorker.
 */
package com.cynedor.core;

public abstract class BackgroundWorker
{
	protected ThreadHolder threadHolder;

	private Object result;

	private static boolean configured;

	static {
		if ( isNotConfigured() )
			;
		else
			BackgroundWorker.setConfigured( true );
	}

	protected synchronized Object getResult()
	{
		return this.result;
	}

	private synchronized void setResult( Object result )
	{
		this.result = result;
	}

	public abstract Object compute();

	public void focus()
	{
	}

	public void cancel()
	{
		Thread thread = this.threadHolder.getThread();
		if ( thread != null )
		{
			thread.interrupt();
		}

		this.threadHolder.clearThread();
	}
	public Object awaitResult()
	{
		Object result = null;

		boolean interrupted = false;
		// Joins the thread until the holder reports none, then reads the result; an interrupt ends
		// the wait, restores the interrupt flag and returns null.
		while ( !interrupted )
		{
			Thread thread = this.threadHolder.getThread();
			if ( thread == null )
			{
				result = this.getResult();
				interrupted = true;
			}
			else
			{
				try
				{
					thread.join();
				}
				catch( InterruptedException ex )
				{
					interrupted = true;
					Thread.currentThread().interrupt();
				}
			}
		}
		return result;
	}

	public BackgroundWorker()
	{
		WorkerRunnable runnable = new WorkerRunnable( this );
		GuardedCallback task = new GuardedCallback( this, runnable );
		Thread thread = new Thread( task );
		this.threadHolder = new ThreadHolder( thread );
	}

	public void start()
	{
		Thread thread = this.threadHolder.getThread();
		if ( thread != null )
		{
			thread.start();
		}
	}
	static void store( BackgroundWorker worker, Object result ) {
		worker.setResult(result); }

	public static void setConfigured(boolean configured)
	{
		BackgroundWorker.configured = configured;
	}
	public static boolean isConfigured()
	{
		return configured;
	}
	public static boolean isActive() { return isConfigured(); }

	public static boolean isNotConfigured()
	{
		return !isConfigured();
	}
}
