/*
 * Copies the dialog's current status text and progress value into its progress bar, doing nothing
 * while the bar is null.
 */
package com.cynedor.core;

class RedrawTask implements Runnable {
	final SerialDownloadDialog session;

	RedrawTask(SerialDownloadDialog session) {
		this.session = session;
	}

	public void run() {
		if (session.progressBar != null) {
			session.progressBar.setMessage(session.statusText);
			session.progressBar.setProgress(session.progressValue);
		}
	}
}
