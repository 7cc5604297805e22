package com.cynedor.i.playback;

/**
 * The audio catalogue among the programs of the suite (1 books, 2 audio, 3 video).
 */
final class ProductInfo {

	static final int ID = 2;

	private ProductInfo() {
	}
}
