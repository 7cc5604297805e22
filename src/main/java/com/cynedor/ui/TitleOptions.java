package com.cynedor.ui;

/**
 * Options page that shows its title only: nothing in the program reads a setting
 * of the kind the page is named for, so it has no control to edit one.
 */
public abstract class TitleOptions extends TitledFormPanel {

	protected TitleOptions(final String title) {
		super(title, null);
	}

	@Override
	public boolean isComplete() {
		// Always complete: there is no control whose input could be missing.
		return true;
	}
}
