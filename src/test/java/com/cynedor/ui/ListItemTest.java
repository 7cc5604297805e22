package com.cynedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** List items are shown, compared and sorted by their display text, whatever their flag. */
public class ListItemTest {

	@Test
	public void itemsWithTheSameTextAreEqualWhateverTheirFlag() {
		ListItem marked = new ListItem("Tolkien", ListItem.MARKED);
		ListItem unmarked = new ListItem("Tolkien", ListItem.NOT_MARKED);
		assertTrue(marked.equals(unmarked));
		assertFalse(marked.equals("Tolkien"));
		assertEquals(0, marked.compareTo(unmarked));
	}

	@Test
	public void itemsSortByTextAndAnEmptyValueShowsAsEmptyText() {
		List items = new ArrayList();
		items.add(new ListItem("Pratchett", 1));
		items.add(new ListItem(null, 0));
		items.add(new ListItem("Adams", 2));
		Collections.sort(items);
		assertEquals("", items.get(0).toString());
		assertEquals("Adams", items.get(1).toString());
		assertEquals("Pratchett", items.get(2).toString());
	}
}
