package com.cynedor.cache;

import java.util.Comparator;

class SortKeyComparator implements Comparator {
	SortKeyComparator(EntryEditorPanel owner) {
		this.owner = owner;
	}
	public int compare(Object o1, Object o2) {
		return this.keyOf((String) o1).compareTo(keyOf((String) o2));
	}
	/**
	 * generate the key portion of the string, up to the first semicolon.
	 */
	private String keyOf(String s) {
		int i = s.indexOf(";");
		if (i != -1) {
			s = s.substring(0, i);
		}
		return s;
	}
	final EntryEditorPanel owner;
}
