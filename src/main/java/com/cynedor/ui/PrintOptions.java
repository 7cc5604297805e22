package com.cynedor.ui;

/**
 * Options page for printing: the printers read their own settings, none of which a page here edits.
 */
public class PrintOptions extends TitleOptions {
	public PrintOptions() {
		super("Printing");
	}

	@Override
	public String getValue2() {
		// The page's key, distinct from the other options pages' keys.
		return "print";
	}
}
