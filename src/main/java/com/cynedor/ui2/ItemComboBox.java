package com.cynedor.ui2;

import com.cynedor.bookmarks.EditableItemComboBox;
import com.cynedor.bookmarks.ItemStore;

/**
 * Editable combo box of keyed entries (for example the categories of a history record);
 * an entry can be selected by its key or by the text typed for it.
 */
public class ItemComboBox extends EditableItemComboBox {


	public ItemComboBox(AppContext owner, ItemStore store) {
		super(store);
	}

	// index of the keyed entry whose key (or name) equals the given text, or -1
	private int indexOfText(String text, boolean byName) {
		if (text == null) return -1;
		for (int i = 0; i < getItemCount(); i++) {
			Object item = getItemAt(i);
			// Entries that are not keyed items are skipped.
			if (!(item instanceof KeyedItem)) continue;
			KeyedItem keyed = (KeyedItem) item;
			// Case-insensitive; the first entry matching wins, so an earlier entry's name beats a
			// later entry's key.
			if (text.equalsIgnoreCase(keyed.getKey())) return i;
			if (byName && text.equalsIgnoreCase(keyed.getName())) return i;
		}
		return -1;
	}

	/** Selects the entry with the given key; nothing is selected if there is none. */
	public void setSelectedKey(Object key) {
		// A null or unknown key clears the selection, since index -1 selects nothing.
		setSelectedIndex(key == null ? -1 : indexOfText(key.toString(), false));
	}

	/** Returns the key of the entry whose key or name is the given text, or null. */
	public Object getKeyForText(String text) {
		int index = indexOfText(text, true);
		return index == -1 ? null : ((KeyedItem) getItemAt(index)).getKey();
	}

	/** Selects the entry matching the given text, if there is one. */
	public void selectText(String text) {
		int index = indexOfText(text, true);
		// Unlike setSelectedKey, no match keeps the current selection.
		if (index != -1) setSelectedIndex(index);
	}
}
