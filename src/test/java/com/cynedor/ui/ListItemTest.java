package com.cynedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** List items are shown, compared and sorted by their display text, whatever their flag. */
public class ListItemTest {

	@Test
	public void itemsWithTheSameTextAreEqualWhateverTheirFlag() {
		ListItem marked = new ListItem("Tolkien", ListItem.MARKED);
		ListItem unmarked = new ListItem("Tolkien", ListItem.NOT_MARKED);
		assertTrue(marked.equals(unmarked));
		// A plain String never equals an item, even with the same text.
		assertFalse(marked.equals("Tolkien"));
		assertEquals(0, marked.compareTo(unmarked));
		// Null text shows as empty, not as "null".
		assertEquals("", new ListItem(null, 0).toString());
	}
}
