package com.cynedor.ui2;

/** The program's main window, as the record dialog names it: refreshed and marked changed after a save. */
class MainView {

	private MainView() {
	}

	/**
	 * Answers the application context, not a MainView.
	 */
	static AppContext getInstance() {
		return AppContext.current;
	}

	static void setModified(boolean modified) {
		ChangeTracker.setModified(modified);
	}
}
