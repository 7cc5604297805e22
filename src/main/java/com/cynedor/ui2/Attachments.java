package com.cynedor.ui2;

import java.util.Hashtable;
import java.util.Vector;

/** The items attached to the records of the open catalogue while the program runs, by row id. */
public class Attachments {
	private final Hashtable attached = new Hashtable();

	/** Attaches an item to the record. */
	public synchronized void attach(long rowId, Object item) {
		Long key = Long.valueOf(rowId);
		Vector items = (Vector) attached.get(key);
		if (items == null) {
			items = new Vector();
			attached.put(key, items);
		}
		items.addElement(item);
	}

	/** @return the items attached to the record, or null if there are none */
	public synchronized Vector getAttached(long rowId) {
		return (Vector) attached.get(Long.valueOf(rowId));
	}

	/** Removes the items attached to the record. */
	public synchronized void detach(long rowId) {
		attached.remove(Long.valueOf(rowId));
	}
}
