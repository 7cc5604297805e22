package com.cynedor.ui;

/**
 * Runs the online jobs of a frame and tells its listener about them.
 */
public class JobRunner {
	protected final SelectionListener listener;

	public JobRunner(SelectionListener listener) {
		this.listener = listener;
	}

	/** Tells whether the jobs can run now; subclasses check their service. */
	public boolean isAvailable() {
		return true;
	}
}
