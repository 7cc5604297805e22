package com.cynedor.ui;

import com.cynedor.gui.JobListener;

/**
 * Runs the online jobs of a frame and tells its listener about them.
 */
public class JobRunner {
	protected final JobListener listener;

	public JobRunner(JobListener listener) {
		this.listener = listener;
	}

	/** Tells whether the jobs can run now; subclasses check their service. */
	public boolean isAvailable() {
		return true;
	}
}
