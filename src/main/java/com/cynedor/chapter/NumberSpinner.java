package com.cynedor.chapter;

/**
 * Default values of the book catalogue settings, as key and value pairs.
 */
class NumberSpinner {

	/** no setting of the book catalogue needs a preset value here */
	static final String[][] DEFAULT = {};
}
