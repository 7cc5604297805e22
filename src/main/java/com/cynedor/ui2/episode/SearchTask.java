package com.cynedor.ui2.episode;

import com.cynedor.episode.MainFrame;

/**
 * Marks the frame busy before a search runs (the search clears it when it is done).
 */
public class SearchTask implements Runnable {

	private final MainFrame owner;

	public SearchTask(MainFrame owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Only sets the flag, and does it wherever the task is run; nothing here ever clears it.
		owner.setBusy(true);
	}
}
