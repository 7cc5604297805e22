package com.cynedor.ui2.episode;

import com.cynedor.episode.MainFrame;
import com.cynedor.ui2.ExportTask;
import com.cynedor.ui2.SettingsFrame;

/**
 * Builds the export and print settings of the current results off the event
 * thread, then shows them (as ExportTask shows its dialog).
 */
public class SplashTask extends ExportTask {

	public SplashTask(MainFrame owner) {
		super(owner);
	}

	/**
	 * Runs off the event thread and only builds the dialog, which ExportTask then shows.
	 */
	@Override
	public Object compute() {
		// The cast holds because the only constructor takes a MainFrame.
		dialog = new SettingsFrame(owner, ((MainFrame) owner).getResultPanel());
		return null;
	}
}
