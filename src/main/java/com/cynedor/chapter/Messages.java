package com.cynedor.chapter;

import com.cynedor.core.Settings;

/**
 * The texts and switches of the book catalogue; as a task it marks the frame
 * busy before a search runs (the search clears it when it is done).
 */
class Messages implements Runnable {

	private final MainFrame owner;

	Messages(MainFrame owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The search task clears this busy flag when it is done; this task only sets it.
		owner.setBusy(true);
	}

	static String format(String key, Object[] args) {
		// A missing text falls back to its key, so the key itself is formatted with the arguments.
		return Settings.getInstance().format(key, args);
	}

	static boolean getFlag(String key, boolean defaultValue) {
		return Settings.getInstance().getBoolean(key, defaultValue);
	}
}
