package com.cynedor.i.playback;

/**
 * The guard the album tree, the track table and the list tasks test: null in a normal run,
 * under which they walk every row and disc.
 */
class ImageTransferable {

	private static String[] flags;

	/**
	 * Returns the shared array, not a copy; null in a normal run.
	 */
	static String[] getFlags() {
		return flags;
	}
}
