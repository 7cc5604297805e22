/*
 * Guards one thread reference with synchronized access; after clearThread, getThread returns null.
 */
package com.cynedor.core;

public class ThreadHolder {
	private Thread thread;

	ThreadHolder(Thread thread) {
		this.thread = thread;
	}

	synchronized Thread getThread() {
		return thread;
	}

	synchronized void clearThread() {
		thread = null;
	}
}
