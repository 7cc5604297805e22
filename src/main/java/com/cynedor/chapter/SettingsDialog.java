package com.cynedor.chapter;

import com.cynedor.ui2.ComboColumnTable;
import com.cynedor.ui2.ItemListFrame;
import com.cynedor.ui2.MediaObject;

import java.util.Vector;

import javax.swing.ListSelectionModel;

import org.python.util.PythonInterpreter;

/**
 * Window listing the books of the catalogue in a table: the book counterpart of
 * the video list window (sort, select, print, delete, flag, and update the selected
 * books from the Internet by script). The rows are read again when the window is
 * shown after the catalogue has changed.
 */
class SettingsDialog extends ItemListFrame {
	/**
	 * True when the catalogue changed since the rows were last read.
	 */
	private boolean changed = true;

	SettingsDialog(final MainFrame owner) {
		super(owner, "");
		renderer = new BookFields() {
			@Override
			public void setRows(Vector rows) { // the site column gets an editor for each row
				resetEditors(rows);
				super.setRows(rows);
			}
		};
		table = new ComboColumnTable(this, renderer);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getSelectionModel().addListSelectionListener(this);
		table.getTableHeader().setReorderingAllowed(true);
		scrollPane.setViewportView(table);
	}

	/**
	 * Read the rows again if the catalogue changed.
	 */
	void reload() {
		// Rows are read once per change; the flag starts true, so the first call always reads
		// them.
		if (!changed)
			return;
		showHelp();
		changed = false;
	}

	void markChanged(final boolean changed) {
		this.changed = changed;
	}

	@Override
	protected PythonInterpreter runScript(PythonInterpreter interpreter, final String script, final String source) {
		// A null interpreter gets a new one; a given one is reused, so the values set here replace
		// those of an earlier run.
		if (interpreter == null)
			interpreter = new PythonInterpreter();
		final BookObject item = new BookObject();
		item.setSource(source);
		item.setScraperInput(true);
		interpreter.set("item", item);
		interpreter.set("script", script);
		return interpreter;
	}

	@Override
	protected MediaObject getCurrentObject() {
		// Reads the BookObject the script left in its result variable.
		return interpreter.get("result", BookObject.class);
	}
}
