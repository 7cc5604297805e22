/*
 * Runs the worker's compute(), stores its result, then queues the callback on the Swing event
 * thread; if compute() throws, the thread is still cleared but no callback is queued.
 */
package com.cynedor.core;

import javax.swing.SwingUtilities;

class GuardedCallback implements Runnable {
	final Runnable callback;
	final BackgroundWorker taskGuard;

	GuardedCallback(BackgroundWorker taskGuard, Runnable r) {
		this.taskGuard = taskGuard;
		this.callback = r;
	}

	public void run() {
		try {
			BackgroundWorker.store(taskGuard, taskGuard.compute());
		} finally {
			// forget the finished worker thread
			taskGuard.threadHolder.clearThread();
		}
		SwingUtilities.invokeLater(callback);
	}
}
