package com.cynedor.ui2;

import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.ui.TaskEvent;

/**
 * The work of the settings dialog's last step, in the background: writes the
 * preferences the page has taken from the dialog and the open catalogue's
 * connection settings, reporting the progress to the page, then hands the
 * catalogue to the statistics page and lets the user go on.
 */
class PreferencesWorker extends ControlledWorker
{
	final PreferencesPanel2 owner;

	PreferencesWorker(PreferencesPanel2 owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public Object compute()
	{
		TaskEvent event = new TaskEvent(this);
		// Progress runs on a 100 scale: 5 is shown before saving and 100 after saving.
		event.setStartOffset(5);
		event.setEndOffset(100);
		owner.itemRemoved(event);
		// With no open catalogue only the preferences are saved. The null result then still leaves
		// the page invalid in focus().
		DatabaseManager database = AppContext.getDatabase();
		try
		{
			Settings.getInstance().save();
			if (database != null)
				database.saveSettings();
		}
		catch (Exception e)
		{
			// A failed save is reported to the page as an error. Returning null keeps the page
			// invalid.
			LogConfig.rootLogger.debug(e, e);
			event.setMessage(e.toString());
			owner.itemAdded(event);
			return null;
		}
		event.setStartOffset(100);
		owner.itemRemoved(event);
		return database;
	}

	@Override
	public void focus()
	{
		DatabaseManager database = (DatabaseManager) getResult();
		owner.owner.statistics = database;
		// The page may be left only when saving worked and the worker was not cancelled.
		PreferencesPanel2.setValid(owner, database != null && !isCancelled());
	}
}
