package com.cynedor.i.playback;

/**
 * Puts the focus on the note chooser once the note window is shown.
 */
class ShowNotesRunnable implements Runnable {

	private final MainFrame owner;

	ShowNotesRunnable(MainFrame owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Runs once the note window is shown, so the chooser can take the focus.
		MainFrame.getNoteEditor(owner).focusFileCombo();
	}
}
