package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.FileUtils;
import com.cynedor.ui.TaskEvent;

import com.csvreader.CsvReader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Imports the file chosen on the file page of the import wizard into its
 * catalogue, in the background: the first line names the columns, every
 * further line becomes a record. The import page hears how far it has got and
 * what failed; the counts go to the statistics of the wizard.
 */
class StatusWorker extends ControlledWorker {
	final StatusPanel3 panel;

	StatusWorker(final StatusPanel3 panel) {
		super();
		this.panel = panel;
	}//StatusWorker

	/**
	 * The character set of a format: 1 UTF-16LE, 2 UTF-16BE, 3 UTF-8, else the
	 * platform's (the numbers of FileUtils.detectByteOrderMark).
	 */
	static Charset charsetOf(final int format) {
		switch (format) {
		case 1:
			return StandardCharsets.UTF_16LE;
		case 2:
			return StandardCharsets.UTF_16BE;
		case 3:
			return StandardCharsets.UTF_8;
		default:
			return Charset.defaultCharset();
		}
	}//charsetOf

	@Override
	public Object compute() {
		final ImportWizard owner = panel.owner;
		final File file = new File(owner.filePage.pathField.getText());
		int format = owner.filePage.formatCombo.getSelectedIndex();
		// Index 0, or -1 with nothing selected, means the format is read from the file's byte
		// order mark instead.
		if (format <= 0)
			format = FileUtils.detectByteOrderMark(file);
		final MediaDatabase store = owner.store;
		final TaskEvent event = new TaskEvent(this);
		final long total = file.length();
		CsvReader reader = null;
		try {
			reader = new CsvReader(file.getPath(), ',', charsetOf(format));
			reader.readHeaders();
			final String[] headers = reader.getHeaders();
			// A byte order mark decoded as U+FEFF would stay on the first column name, and that
			// column would then never match its name.
			if (headers.length > 0 && headers[0].startsWith("\uFEFF"))
				headers[0] = headers[0].substring(1);
			long read = 0;
			while (!isCancelled() && reader.readRecord()) {
				owner.statistics.pageCount++;
				// Progress is estimated from the raw record length plus one for the line break.
				// For example, a record "a,b" adds 4.
				read += reader.getRawRecord().length() + 1;
				final MediaObject record = store.createRecord();
				for (int i = 0; i < headers.length; i++)
					record.setColumnValue(headers[i], reader.get(i));
				// pageCount counts every line read, but itemCount counts only the records that add
				// accepts with a result above 0.
				if (store.add(record) > 0)
					owner.statistics.itemCount++;
				// The estimate is capped at the file length because it need not match the byte
				// count.
				event.setStartOffset((int) Math.min(read, total));
				event.setEndOffset((int) total);
				panel.itemRemoved(event);
			}
		} catch (IOException e) {
			return LoadTask.failed(e, event, panel);
		} finally {
			if (reader != null)
				reader.close();
		}
		// A cancelled import returns false, which leaves the page invalid in focus.
		return Boolean.valueOf(!isCancelled());
	}//compute

	@Override
	public void focus() {
		StatusPanel3.setValid(panel, ((Boolean) awaitResult()).booleanValue());
		// The button bar is refreshed so its buttons follow the new validity.
		ImportWizard.getFrame(panel.owner).getButtonBar().stateChanged(null);
	}//focus
}//StatusWorker
