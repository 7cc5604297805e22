package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.TaskEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Copies the library for the copy wizard, in the background: the entries of the
 * chosen backup archive are written into the folder of the export target, and
 * the progress page hears how far it has got and what failed.
 */
class LoadTask extends ControlledWorker {
	final ProgressPanel panel;

	LoadTask(final ProgressPanel panel) {
		super();
		this.panel = panel;
	}//LoadTask

	@Override
	public Object compute() {
		final ConfigurationFrame owner = panel.owner;
		// The tag must be a SelectionListener: itemRemoved carries progress and itemAdded carries
		// a failure.
		final SelectionListener listener = (SelectionListener) getTag();
		final TaskEvent event = new TaskEvent(this);
		// No backup chosen counts as success: nothing is copied and the source and target names
		// keep their old values.
		if (owner.backupPath == null)
			return Boolean.TRUE;
		owner.sourceName = owner.backupPath;
		owner.targetName = owner.exportFile;
		// The path is made absolute first so that a bare file name still has a parent folder.
		// Every entry is written below that folder.
		final File folder = new File(owner.exportFile).getAbsoluteFile().getParentFile();
		try (ZipFile zip = new ZipFile(owner.backupPath)) {
			int index = 0;
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements() && !isCancelled();) {
				final ZipEntry entry = entries.nextElement();
				// Progress is this entry's number out of the total, e.g. 3 of 10.
				event.setStartOffset(++index);
				event.setEndOffset(zip.size());
				listener.itemRemoved(event);
				final File target = new File(folder, entry.getName());
				// An entry that resolves outside the folder (such as "../x") or to the folder
				// itself is skipped.
				if (!target.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator))
					continue;
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parent folders are made here as well, because a directory entry may come later
				// in the archive or be absent.
				target.getParentFile().mkdirs();
				try (InputStream in = zip.getInputStream(entry)) {
					Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (IOException e) {
			// One failed entry ends the whole copy, and files already written stay in place.
			return LoadTask.failed(e, event, listener);
		}
		// A cancelled copy answers false.
		return Boolean.valueOf(!isCancelled());
	}//compute

	/** log the error, tell the listener and answer the task's failed result */
	static Boolean failed(Exception e, TaskEvent event, SelectionListener listener) {
		LogConfig.rootLogger.debug(e, e);
		event.setError(e);
		event.setMessage(e.getMessage());
		listener.itemAdded(event);
		return Boolean.FALSE;
	}

	@Override
	public void focus() {
		final ConfigurationFrame owner = panel.owner;
		// Blocks until compute has ended; the result is always a Boolean.
		owner.result = awaitResult();
		ProgressPanel.setFinished(panel, ((Boolean) owner.result).booleanValue());
		owner.progressBar.stop();
		ConfigurationFrame.wizardOf(owner).getButtonBar().stateChanged(null);
	}//focus
}//LoadTask
