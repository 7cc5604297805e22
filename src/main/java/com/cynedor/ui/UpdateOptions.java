package com.cynedor.ui;

/**
 * Options page for program updates: nothing in the program reads an update setting that a page here could edit.
 */
public class UpdateOptions extends TitleOptions {
	public UpdateOptions() {
		super("Updates");
	}

	@Override
	public String getValue2() {
		// The page's key, distinct from the other options pages' keys.
		return "update";
	}
}
