package com.cynedor.ui;

import com.cynedor.core.Settings;

/** Static access to the translated labels and the platform of the frames. */
class UiUtil {

	/** Returns the translation of the key, or the key itself. */
	static String getLabel(String key) {
		// An untranslated key shows as the key itself.
		return Settings.getInstance().translate(key, key);
	}

	/** Returns the translation of the key, or the given default. */
	static String getLabelOrDefault(String key, String defaultText) {
		// The default is shown only when the key has no translation.
		return Settings.getInstance().translate(key, defaultText);
	}

	/** Returns the platform code of the settings (2 and 3 name platforms with their own menus). */
	static int getPlatform() {
		return Settings.getInstance().getPlatform();
	}
}
