/*
 * Looks up, in the background, the IDs of rows in the current MediaDatabase table that match the
 * given WHERE criteria, and loads each row as a Book. focus then hands that Vector to the panel's
 * record list and clears the frame's busy state.
 */
package com.cynedor.ui2;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;

/** Runs the search of the record editor in the background, then shows the books found in its list. */
class SearchTask extends ControlledWorker {
	final RecordEditorPanel panel;
	final String criteria;

	SearchTask(RecordEditorPanel panel, String criteria) {
		super();
		this.panel = panel;
		this.criteria = criteria;
	}

	@Override
	public Object compute() {
		MediaDatabase db = MediaDatabase.getCurrent();
		Vector books = new Vector();
		try {
			Statement statement = db.createStatement();
			ResultSet result = db.executeQuery(statement, "SELECT ID FROM " + db.getTableName() + " WHERE " + criteria);
			while (result.next()) {
				Book book = Book.loadById(db, result.getLong(1));
				// IDs for which loadById returns null are skipped, so the list can be shorter than
				// the result set.
				if (book != null) books.addElement(book);
			}
			statement.close();
		} catch (SQLException e) {
			LogConfig.rootLogger.debug(e, e);
		}
		// After an SQLException this holds the books loaded before the failure, possibly none, but
		// it is never null.
		return books;
	}

	@Override
	public void focus() {
		panel.getRecordList().setItems((Vector) getResult());
		panel.frame.setBusy(false);
	}
}
