package com.cynedor.ui2;

import java.util.Hashtable;
import java.util.Vector;

/** The items attached to the records of the open catalogue while the program runs, by row id. */
public class Attachments {
	/**
	 * Keys are boxed Long row ids, so equal ids find the same entry.
	 */
	private final Hashtable attached = new Hashtable();

	/** @return the items attached to the record, or null if there are none */
	public synchronized Vector getAttached(long rowId) {
		return (Vector) attached.get(Long.valueOf(rowId));
	}

	/** Removes the items attached to the record. */
	public synchronized void detach(long rowId) {
		attached.remove(Long.valueOf(rowId));
	}
}
