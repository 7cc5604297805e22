package com.cynedor.cache;

import com.cynedor.core.LogConfig;

/**
 * The server's worker thread: keeps the server alive until it is shut down,
 * then ends the server unless a restart has replaced it.
 */
class Worker extends Thread {

	final AppLauncher owner;

	private volatile boolean running = true;

	Worker(AppLauncher owner) {
		this.owner = owner;
	}

	public void run() {
		while (running) {
			try {
				// Sleeps in one-second steps. running is volatile, so a shutdown from another
				// thread is seen on the next pass.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// woken by shutdown()
			}
		}
		// a restart puts a new worker in place at once; without one the server exits,
		// and the shutdown hook stops it and saves the settings
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			LogConfig.rootLogger.debug(e, e);
		}
		// A worker that a restart has replaced returns here without ending the process.
		if (AppLauncher.getWorker(owner) == this) {
			System.exit(0);
		}
	}

	/** ends the worker */
	public void shutdown() {
		running = false;
		// The interrupt cuts the sleep short, so the loop ends without waiting out the second.
		interrupt();
	}
}
