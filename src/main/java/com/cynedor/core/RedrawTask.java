package com.cynedor.core;

class RedrawTask implements Runnable {
	final SerialDownloadDialog session;

	RedrawTask(SerialDownloadDialog session) {
		this.session = session;
	}

	public void run() {
		if (session.progressBar != null) {
			session.progressBar.setStatusText(session.statusText);
			session.progressBar.setProgressValue(session.progressValue);
		}
	}
}
