package com.cynedor.ui;

/**
 * Options page for printing: whether printed lists carry a header and page numbers.
 */
public class PrintOptions extends SwitchOptions {
	public PrintOptions() {
		super("Printing", new String[] { "Print a header", "Print page numbers" },
				new String[] { "print.header", "print.pageNumbers" }, new boolean[] { true, true });
	}

	@Override
	public String getValue2() {
		return "print";
	}
}
