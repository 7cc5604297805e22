package com.cynedor.ui2;

import com.csvreader.CsvWriter;
import com.cynedor.core.ControlledWorker;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.TaskEvent;

import java.io.FileWriter;
import java.io.IOException;

import javax.swing.ListModel;

/**
 * Writes the records of the wizard to the file chosen on its path page, one CSV
 * line of column values each, telling the task page how far it has got and what failed.
 */
class TaskWorker extends ControlledWorker {
	final TaskPanel panel;

	TaskWorker(final TaskPanel panel) {
		super();
		this.panel = panel;
	}//TaskWorker

	@Override
	public Object compute() {
		// The tag must be the SelectionListener to tell of progress and failures, and it must be
		// set before the worker runs.
		final SelectionListener listener = (SelectionListener) getTag();
		final ListModel items = Wizard.getItems(panel.owner);
		final TaskEvent event = new TaskEvent(this);
		try (FileWriter out = new FileWriter(panel.owner.pathPage.pathField.getText())) {
			CsvWriter csv = new CsvWriter(out, ',');
			// Cancelling is checked before each record. A cancelled run leaves the lines written
			// so far in the file and returns false.
			for (int i = 0; i < items.getSize() && !isCancelled(); i++) {
				MediaObject record = (MediaObject) items.getElementAt(i);
				String[] keys = record.getColumns();
				// Column names are written once, from the first record. Every record needs the
				// same columns in the same order for its values to line up under them.
				if (i == 0)
					csv.writeRecord(keys); // the import reads the column names from the first line
				String[] row = new String[keys.length];
				for (int j = 0; j < keys.length; j++)
					row[j] = columnText(record, keys[j]);
				csv.writeRecord(row);
				// Progress counts records written out of the total, for example 3 of 10.
				event.setStartOffset(i + 1);
				event.setEndOffset(items.getSize());
				listener.itemRemoved(event);
			}
		} catch (IOException e) {
			return LoadTask.failed(e, event, listener);
		}
		return Boolean.valueOf(!isCancelled());
	}//compute

	/** A column as written: dates in the form (yyyy-MM-dd) the import's DATE columns read back. */
	static String columnText(final MediaObject record, final String key) {
		final Object value = record.getColumnValue(key);
		// %tF writes the year, month and day as yyyy-MM-dd. Every other value is written as the
		// record formats it.
		return value instanceof java.util.Date ? String.format("%tF", value) : record.getFormattedColumnValue(key);
	}//columnText

	@Override
	public void focus() {
		TaskPanel.setValid(panel, ((Boolean) awaitResult()).booleanValue());
		panel.owner.progressBar.stop();
		Wizard.getNavigator(panel.owner).getButtonBar().stateChanged(null);
	}//focus
}//TaskWorker
