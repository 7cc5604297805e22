package com.cynedor.ui;

/**
 * Options page for advanced switches: the debug log.
 */
public class AdvancedOptions extends SwitchOptions {
	public AdvancedOptions() {
		super("Advanced", new String[] { "Write a debug log" },
				new String[] { "debug.log" }, new boolean[] { false });
	}

	@Override
	public String getValue2() {
		return "advanced";
	}
}
