package com.cynedor.ui2.episode;

/**
 * Default settings of the video program (key, value pairs).
 */
public class Defaults {
	/**
	 * The video program has no defaults, but the array is kept non-null and empty.
	 */
	public static final String[][] SETTINGS = {};
}
