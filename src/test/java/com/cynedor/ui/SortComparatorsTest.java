/*
 * Sorts small mixed lists with YearComparator, PagesComparator and RatingComparator and checks the
 * order each gives.
 */
package com.cynedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Sort rules of the year, page count and rating columns. */
public class SortComparatorsTest {

	/**
	 * Copies the values so the sort leaves the given array as it was.
	 */
	private static List sorted(java.util.Comparator comparator, Object[] values) {
		List list = new ArrayList(Arrays.asList(values));
		Collections.sort(list, comparator);
		return list;
	}

	@Test
	public void yearsSortByTheFirstFourDigitYearAndUndatedFirst() {
		List result = sorted(new YearComparator(),
				new Object[] { "May 2001", "c. 1850-1860", "n.d.", "12/03/1999", "1852" });
		// The years found are none, 1850, 1852, 1999 and 2001; text without a year comes first.
		assertEquals(Arrays.asList("n.d.", "c. 1850-1860", "1852", "12/03/1999", "May 2001"), result);
		assertEquals(0, new YearComparator().compare("1999", "June 1999"));
		// a two-digit day is not taken for a year
		assertTrue(new YearComparator().compare("12 May 2005", "2004") > 0);
	}

	@Test
	public void pagesSortByTheLeadingNumberNotAsText() {
		List result = sorted(new PagesComparator(),
				new Object[] { "1024", "320 p.", "xii, 96 p.", new Integer(45), null });
		// xii, 96 p. has no leading number and comes with null ahead of 45, 320 and 1024, which
		// sort by value.
		assertEquals(Arrays.asList("xii, 96 p.", null, new Integer(45), "320 p.", "1024"), result);
	}

	@Test
	public void ratingsPutEmptyFirstThenNumbersByValueThenTextIgnoringCase() {
		List result = sorted(new RatingComparator(),
				new Object[] { "good", "10", "", "9", "Average", new Integer(2), null });
		// Empty values first, then 2, 9, 10 by value rather than as text, then words ignoring
		// case.
		assertEquals(Arrays.asList("", null, new Integer(2), "9", "10", "Average", "good"), result);
		assertEquals(0, new RatingComparator().compare("GOOD", "good"));
	}
}
