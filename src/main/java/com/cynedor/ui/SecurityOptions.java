package com.cynedor.ui;

/**
 * Options page for safety questions: confirm deleting and confirm overwriting.
 */
public class SecurityOptions extends SwitchOptions {
	public SecurityOptions() {
		super("Security", new String[] { "Confirm before deleting", "Confirm before overwriting files" },
				new String[] { "confirm.delete", "confirm.overwrite" }, new boolean[] { true, true });
	}

	@Override
	public String getValue2() {
		return "security";
	}
}
