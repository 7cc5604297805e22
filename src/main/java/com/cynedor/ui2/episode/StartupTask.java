/*
 * Opens the catalogue in two phases: compute, off the event thread, makes the startup file's store
 * (or a default one) AppContext's current store and, if it connected, applies it to the frame and
 * waits for the first query; focus then shows the frame, closes the splash and offers the trial
 * and tip dialogs. Both phases check the same current store through isConnected.
 */
package com.cynedor.ui2.episode;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.episode.EpisodeDatabase;
import com.cynedor.episode.MainFrame;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.TipDialog;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.TrialDialog;

import java.io.File;

import javax.swing.JButton;

/**
 * Opens the video catalogue while the splash screen shows (the file given on
 * the command line, else the one of the settings) and runs the first search;
 * then shows the frame.
 */
public class StartupTask extends ControlledWorker {

	final MainFrame owner;

	public StartupTask(MainFrame owner) {
		this.owner = owner;
	}

	@Override
	public Object compute() {
		try {
			String path = owner.getStartupFile();
			if (path != null) {
				// Surrounding quotes are stripped, so a quoted my films.db becomes my films.db
				// before the file check.
				if (path.startsWith("\"") && path.endsWith("\""))
					path = path.substring(1, path.length() - 1);
				// A missing file only shows an error and leaves the current store unchanged.
				if (!new File(path).exists())
					Dialogs.showError(null, null, BaseFrame.settings.format("fileNotFound", new Object[]{ path }), BaseFrame.settings.getString("error"));
				else
					AppContext.setCurrent(new EpisodeDatabase(path, false));
			} else {
				AppContext.setCurrent(new EpisodeDatabase());
			}
			if (!isConnected())
				return null;
			owner.applySelection((EpisodeDatabase) AppContext.currentStore());
			owner.resetSession();
			owner.showResults(51, true);
			// When runQuery returns a worker, waiting here holds focus back until the first search
			// ends.
			ControlledWorker search = owner.runQuery();
			if (search != null)
				search.awaitFinish();
		} catch (Exception exception) {
			// Failures are only logged; compute still returns null.
			LogConfig.rootLogger.debug(exception, exception);
		}
		return null;
	}

	@Override
	public void focus() {
		owner.setBusy(true);
		owner.splash.setProgress(90, "");
		JButton button = new JButton();
		button.setDefaultCapable(true);
		owner.setDefaultButton(button);
		if (isConnected())
			owner.showResults(owner.getSearchPanel().getPage(), false);
		owner.setVisible(true);
		owner.splash.close();
		owner.setBusy(false);
		if (!BaseFrame.settings.isRegistered()) {
			TrialDialog dialog = new TrialDialog(owner);
			dialog.setVisible(true);
			// A confirmed trial dialog closes the frame and skips the tips.
			if (dialog.isConfirmed()) {
				owner.closeFrame(true);
				return;
			}
		}
		if (BaseFrame.settings.getBoolean("showTips", true))
			new TipDialog(owner).setVisible(true);
	}

	// whether the catalogue the frame has open is connected
	private static boolean isConnected() {
		EpisodeDatabase store = (EpisodeDatabase) AppContext.currentStore();
		return store != null && store.isConnected();
	}
}
