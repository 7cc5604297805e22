package com.cynedor.ui2;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;

/** Lookup, field and format lists are ordered by the part of each entry before its first semicolon. */
public class KeyComparatorTest {

	@Test
	public void ordersEntriesByTheirLeadingKeyOnly() {
		String[] entries = { "Title;title;x;true", "Author;author;y;false", "Title", "ISBN;isbn" };
		Arrays.sort(entries, new KeyComparator(null));
		// Entries are ordered by key only. "Title;title;x;true" stays before "Title" because it
		// came first, and the stable sort keeps that order.
		assertArrayEquals(new String[] { "Author;author;y;false", "ISBN;isbn", "Title;title;x;true", "Title" }, entries);
	}
}
