package com.cynedor.ui;

/**
 * Options page for program updates: whether to look for a newer version at start.
 */
public class UpdateOptions extends SwitchOptions {
	public UpdateOptions() {
		super("Updates", new String[] { "Look for a new version at start" },
				new String[] { "update.check" }, new boolean[] { true });
	}

	@Override
	public String getValue2() {
		return "update";
	}
}
