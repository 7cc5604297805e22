package com.cynedor.bookmarks;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A blank or missing cell value of a stored row reads back as "", so the editors can compare it. */
public class DatabaseObjectTest {

	@Test
	public void blankValuesComeBackEmpty() {
		// An empty anonymous subclass is enough, since setValue is inherited.
		DatabaseObject row = new DatabaseObject() {
		};
		assertEquals("", row.setValue((String) null, 10));
		assertEquals("", row.setValue("  ", 10));
		// The overload taking the number first treats null the same way.
		assertEquals("", row.setValue(-1, null));
	}
}
