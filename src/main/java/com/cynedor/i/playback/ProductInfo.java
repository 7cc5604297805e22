package com.cynedor.i.playback;

/**
 * The default settings of the audio catalogue.
 */
final class ProductInfo {

	/**
	 * Empty table: no entries are defined here.
	 */
	static final String[][] ID = {};

	private ProductInfo() {
	}
}
