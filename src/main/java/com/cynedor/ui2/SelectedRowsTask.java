/*
 * Works through the given row indexes in order, stopping early when cancelled. For each row it
 * selects that row's value-column entry in the record set, resolves an address from the item's
 * user key, fetches the page and runs the record set's init script on it. A row counts as loaded
 * when the frame then has a current object. Failures are logged and skip only that row. focus
 * turns off the progress bar and the running flag, then shows help.
 */
package com.cynedor.ui2;

import java.net.URL;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.ClickHandler;
import com.cynedor.ui.RowTableModel;

/**
 * Loads the selected queue rows from the Internet: fetches each row's page
 * from the site chosen in its row and runs the site's script on it.
 */
class SelectedRowsTask extends ControlledWorker {
	final ItemListFrame owner;
	final int[] rows;

	SelectedRowsTask(ItemListFrame owner, int[] rows) {
		this.owner = owner;
		this.rows = rows;
	}

	@Override
	public Object compute() {
		int loaded = 0;
		// Cancellation is checked only between rows, so the row in progress always finishes.
		for (int i = 0; i < rows.length && !isCancelled(); i++) {
			try {
				MediaObject item = ((MediaTableModel) owner.table.getModel()).getMediaObject(rows[i]);
				// Must come before resolve, so that the address is built for the site chosen in
				// this row.
				owner.recordSet.setSelectedValue(((RowTableModel) owner.table.getModel()).getValueAt(rows[i], owner.valueColumn));
				String address = owner.recordSet.resolve(1, item.getUserKey());
				owner.url = new URL(address);
				String page = owner.connection.fetchPage(owner.url);
				ClickHandler.handle(page, address);
				owner.interpreter = owner.runScript(owner.interpreter, owner.recordSet.getInitScript(), address);
				owner.interpreter.execfile(owner.recordSet.getInitScript());
				if (owner.getCurrentObject() != null) {
					loaded++;
				}
			} catch (Exception e) {
				LogConfig.rootLogger.debug(e, e);
			}
		}
		// For example, with rows {2, 5, 7} where row 5 throws, the count is at most 2.
		return new Integer(loaded);
	}

	@Override
	public void focus() {
		owner.progressBar.setActive(false);
		owner.setTaskRunning(false);
		owner.showHelp();
	}
}
