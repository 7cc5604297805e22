package com.cynedor.ui2;

import com.cynedor.core.FileUtils;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.ProgressBar;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.TaskEvent;
import com.cynedor.ui.layout.LabeledFieldPanel;
import com.cynedor.ui.layout.Settings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;

/**
 * Page of the folder-moving dialog that moves the database files into the new
 * folder with a <code>MoveCacheTask</code> and shows its progress. An existing
 * target folder is renamed to a backup while the files are copied; the backup is
 * put back if the move fails.
 */
class ImagePanel2 extends LabeledFieldPanel implements SelectionListener {
	/**
	 * The dialog this page belongs to.
	 */
	final FileFilterDialog config;
	private final ProgressBar progressBar = new ProgressBar(0, 100);
	private MoveCacheTask task;
	private String backupPath;
	/**
	 * The folder the backup was made of.
	 */
	private File backupSource;
	private boolean backupCreated;
	private boolean moveDone;

	ImagePanel2(final FileFilterDialog config) {
		super("", "");
		this.config = config;
		add(progressBar, BorderLayout.CENTER);
		// Neither ready nor valid until setMoveDone(true), so the user cannot go on before the
		// move ends.
		ready = false;
		valid = false;
	}

	/**
	 * The wizard store holding the folders of the move and its result.
	 */
	public Settings getOptions() {
		return getSettings();
	}

	/**
	 * Start the move when the page is shown, once.
	 */
	@Override
	public void refresh() {
		// At most one task is ever started, even if refresh is called again while it runs or after
		// it ends.
		if (moveDone || task != null)
			return;
		task = new MoveCacheTask(this);
		// The task reports progress and errors back to this page as its listener.
		task.setTag(this);
		task.start();
	}

	/**
	 * Undo a failed move: remove what was copied and rename the backup back.
	 */
	public void rollback() {
		// Undoes only when a backup was made and the folder it was made of was found.
		if (!backupCreated || backupSource == null)
			return;
		if (backupSource.exists())
			FileUtils.deleteRecursive(backupSource);
		// If the rename fails the backup stays recorded, so rollback can be tried again.
		if (new File(backupPath).renameTo(backupSource)) {
			backupCreated = false;
			backupPath = null;
		}
	}

	@Override
	public void itemRemoved(final TaskEvent event) {
		progressBar.setMessage(event.getMessage());
		// The event's start offset is the progress on the 0..100 bar.
		progressBar.setProgress(event.getStartOffset());
	}

	@Override
	public void itemAdded(final TaskEvent event) {
		// Errors from the task arrive as itemAdded events.
		Dialogs.showError(config, null, event.getMessage(), config.getTitle());
	}

	@Override
	public Component getComponent() {
		return config;
	}

	static String getBackupPath(final ImagePanel2 panel) {
		return panel.backupPath;
	}

	/**
	 * Record the backup path; the backup is named after the folder it is made of,
	 * which still exists at this point.
	 */
	static void setBackupPath(final ImagePanel2 panel, final String path) {
		panel.backupPath = path;
		final File backup = new File(path);
		panel.backupSource = null;
		// listFiles gives null for a folder it cannot read, and then no source is found.
		final File[] siblings = backup.getParentFile().listFiles();
		for (int i = 0; siblings != null && i < siblings.length; i++) {
			final String name = siblings[i].getName();
			// Takes the longest sibling folder name that is a proper prefix of the backup name:
			// for data.bak with siblings data and dat, data wins.
			if (siblings[i].isDirectory() && backup.getName().startsWith(name) && !name.equals(backup.getName())
					&& (panel.backupSource == null || name.length() > panel.backupSource.getName().length()))
				panel.backupSource = siblings[i];
		}
	}

	static void setBackupCreated(final ImagePanel2 panel, final boolean created) {
		panel.backupCreated = created;
	}

	/**
	 * Mark the move as finished and let the user go on.
	 */
	static void setMoveDone(final ImagePanel2 panel, final boolean done) {
		panel.moveDone = done;
		// The page becomes valid and ready only together with the end of the move.
		panel.valid = done;
		panel.ready = done;
	}
}
