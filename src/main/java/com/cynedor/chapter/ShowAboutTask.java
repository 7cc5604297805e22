package com.cynedor.chapter;

/**
 * Puts the focus on the note chooser once the note window is shown.
 */
class ShowAboutTask implements Runnable {

	private final MainFrame owner;

	ShowAboutTask(MainFrame owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Runs once the note window is shown, so that the chooser can take the focus.
		MainFrame.getAboutDialog(owner).focusFileCombo();
	}
}
