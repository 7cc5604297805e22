package com.cynedor.i.playback;

/**
 * Marks the frame busy before a search runs (the search clears it when it is done).
 */
class SearchRunner implements Runnable {

	private final MainFrame owner;

	SearchRunner(MainFrame owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Runs before the search, so the frame shows busy first.
		owner.setBusy(true);
	}
}
