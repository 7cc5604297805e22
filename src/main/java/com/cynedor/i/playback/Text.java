package com.cynedor.i.playback;

import com.cynedor.core.Settings;

/**
 * The texts and switches of the audio catalogue.
 */
final class Text {

	private Text() {
	}

	static boolean getBoolean(String key, boolean defaultValue) {
		return Settings.getInstance().getBoolean(key, defaultValue);
	}

	static String format(String key, Object[] args) {
		return Settings.getInstance().format(key, args);
	}
}
