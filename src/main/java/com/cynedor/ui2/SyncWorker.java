/*
 * Downloads the file at the panel's URL into the panel's target folder in the background, then
 * reports the outcome on the panel. compute creates the panel's HTTPConnection on first use and
 * records either the saved file or the exception. focus then shows the error message, or shows the
 * saved path and enables the browse button.
 */
package com.cynedor.ui2;

import java.io.File;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.http.HTTPConnection;

/** A worker which downloads the configured file of a RemoteSyncPanel into its target folder. */
class SyncWorker extends ControlledWorker {
	final RemoteSyncPanel panel;
	private File target;
	private Exception failure;

	SyncWorker(RemoteSyncPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public Object compute() {
		try {
			if (panel.connection == null) panel.connection = new HTTPConnection();
			// The saved file keeps only the last segment of the URL path: a URL path of
			// /files/list.csv becomes list.csv in the target folder.
			target = new File(RemoteSyncPanel.getTargetFolder(panel), new File(panel.url.getPath()).getName());
			panel.connection.download(panel.url, target);
		} catch (Exception e) {
			LogConfig.rootLogger.debug(e, e);
			failure = e;
		}
		return null;
	}

	@Override
	public void focus() {
		// focus reads the failure or target set by compute, so compute must have run first.
		if (failure != null) {
			panel.resultLabel.setText(failure.getMessage());
			return;
		}
		panel.resultLabel.setText(target.getPath());
		RemoteSyncPanel.getBrowseButton(panel).setEnabled(true);
	}
}
