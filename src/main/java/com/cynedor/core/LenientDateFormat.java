package com.cynedor.core;

import java.text.SimpleDateFormat;

/**
 * A SimpleDateFormat with {@code setLenient(false)}, so that an invalid date
 * makes parsing fail with a {@code ParseException} instead of being rolled
 * over into another date.
 */
class LenientDateFormat extends SimpleDateFormat {
	/**
	 * @param iPattern date pattern
	 * @see SimpleDateFormat
	 */
	public LenientDateFormat(String iPattern) {
		super(iPattern);
		setLenient(false);
	}
}
