package com.cynedor.ui2;

import com.cynedor.core.Settings;

/**
 * Address prefix of the lookup sites, read from the settings.
 */
public class Namespace {

	/**
	 * Gets the site address that the site paths are appended to.
	 */
	public static String getPrefix() {
		// Without the setting the prefix is empty and the paths are used as they are.
		return Settings.getInstance().getString("lookup.address", "");
	}
}
