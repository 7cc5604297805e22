package com.cynedor.ui;

/**
 * Options page for safety questions: nothing in the program reads a confirmation setting.
 */
public class SecurityOptions extends TitleOptions {
	public SecurityOptions() {
		super("Security");
	}

	@Override
	public String getValue2() {
		// The page's key, distinct from the other options pages' keys.
		return "security";
	}
}
