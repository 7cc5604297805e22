/*
 * Pushes the session's status text and progress value onto its progress bar; skipped when no bar
 * exists yet.
 */
package com.cynedor.core;

class RefreshTask implements Runnable {
	final SerialDownloadDialog session;

	RefreshTask(SerialDownloadDialog session) {
		this.session = session;
	}

	public void run() {
		if (session.progressBar != null) {
			session.progressBar.setMessage(session.statusText);
			session.progressBar.setProgress(session.progressValue);
		}
	}
}
