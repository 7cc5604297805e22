package com.cynedor.cache;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * The server configuration lists each catalogue's field rows (key, then its
 * settings) ordered by the part before the first semicolon only, so rows with
 * the same key keep the order they were read in.
 */
public class SortKeyComparatorTest {

	@Test
	public void fieldRowsAreOrderedByTheirKeyOnly() {
		String[] rows = { "TITLE;true;;text", "AUTHOR;false;PERSON;text", "ISBN", "AUTHOR" };
		// Arrays.sort on objects is stable, which the expected order depends on.
		Arrays.sort(rows, new SortKeyComparator(null));
		// "AUTHOR;false;PERSON;text" stays ahead of "AUTHOR" only because it was read first; the
		// settings after the key are never compared.
		assertArrayEquals(new String[] { "AUTHOR;false;PERSON;text", "AUTHOR", "ISBN", "TITLE;true;;text" }, rows);
	}
}
