package com.cynedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Text checks the jobs rest on: the loan client's search by number (task 43 in
 * chapter.MainWindow.handle) is refused unless the input is digits only, and
 * the ISBN tools count the separators of a book code.
 */
public class TextUtilTest {

	@Test
	public void aNumberSearchTakesDigitsOnly() {
		assertTrue(TextUtil.isDigitsOnly("0012345"));
		assertFalse(TextUtil.isDigitsOnly("12 345"));
		assertFalse(TextUtil.isDigitsOnly("-5"));
		assertFalse(TextUtil.isDigitsOnly("1234A"));
	}

	@Test
	public void countsSeparateOccurrencesAndNothingInNull() {
		assertEquals(4, TextUtil.countOccurrences("978-3-16-148410-0", "-"));
		assertEquals(2, TextUtil.countOccurrences("aaaaa", "aa"));
		assertEquals(0, TextUtil.countOccurrences(null, "-"));
		assertEquals(0, TextUtil.countOccurrences("0306406152", null));
	}

	@Test(timeout = 5000)
	public void anEmptySeparatorIsCountedNoneAndReturns() {
		assertEquals(0, TextUtil.countOccurrences("12/05/2004", ""));
	}
}
