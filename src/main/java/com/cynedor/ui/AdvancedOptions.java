package com.cynedor.ui;

/**
 * Options page for advanced switches: nothing in the program reads one.
 */
public class AdvancedOptions extends TitleOptions {
	public AdvancedOptions() {
		super("Advanced");
	}

	@Override
	public String getValue2() {
		// Fixed lower-case name of the advanced page.
		return "advanced";
	}
}
