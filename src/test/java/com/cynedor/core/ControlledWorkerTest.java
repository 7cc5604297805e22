/*
 * Checks ControlledWorker's phases: compute runs off the event thread and awaitResult returns its
 * value, focus or done then run on the event thread, and a worker cancelled before start yields
 * null. One-element arrays let the anonymous workers report to the test thread.
 */
package com.cynedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ControlledWorkerTest
{
	@Test
	public void computesInTheBackgroundThenFocusesOnTheEventThread() throws Exception
	{
		final CountDownLatch focused = new CountDownLatch( 1 );
		final boolean[] computedOnEventThread = new boolean[1];
		final boolean[] focusedOnEventThread = new boolean[1];
		ControlledWorker worker = new ControlledWorker()
		{
			@Override
			public Object compute()
			{
				computedOnEventThread[0] = EventQueue.isDispatchThread();
				return "done";
			}

			@Override
			public void focus()
			{
				focusedOnEventThread[0] = EventQueue.isDispatchThread();
				focused.countDown();
			}
		};
		worker.start();
		assertEquals( "done", worker.awaitResult() );
		// focus runs on the event thread, possibly after awaitResult returns, so the latch is
		// awaited for up to five seconds.
		assertTrue( focused.await( 5, TimeUnit.SECONDS ) );
		assertFalse( computedOnEventThread[0] );
		assertTrue( focusedOnEventThread[0] );
		assertFalse( worker.isAlive() );
	}

	/** the end hook a task names done() (SettingsSaveTask, ConnectDialogTask) runs on the event thread */
	@Test
	public void doneRunsAfterTheWork() throws Exception
	{
		final CountDownLatch done = new CountDownLatch( 1 );
		new ControlledWorker()
		{
			@Override
			public Object compute()
			{
				return null;
			}

			@Override
			public void done()
			{
				// Counting down only on the event thread makes a call from any other thread fail
				// the wait.
				if ( EventQueue.isDispatchThread() ) done.countDown();
			}
		}.start();
		assertTrue( done.await( 5, TimeUnit.SECONDS ) );
	}

	@Test( timeout = 5000 )
	public void cancelledWorkerHasNoResult()
	{
		ControlledWorker worker = new ControlledWorker()
		{
			@Override
			public Object compute()
			{
				return "never";
			}
		};
		// Cancelled before start, the worker must give null without blocking; the timeout catches
		// a hang.
		worker.cancel();
		assertNull( worker.awaitResult() );
	}
}
