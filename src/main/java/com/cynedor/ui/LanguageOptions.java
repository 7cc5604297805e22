package com.cynedor.ui;

/**
 * Options page for the language: the program follows the language of the system (Settings.getLocaleName).
 */
public class LanguageOptions extends TitleOptions {
	public LanguageOptions() {
		super("Language");
	}

	@Override
	public String getValue2() {
		// Fixed lower-case name of the language page.
		return "language";
	}
}
