package com.cynedor.core;

/**
 * An entry of a choice list: a label to show and the value it stands for.
 * Entries sort by label.
 */
public class ListEntry implements Comparable {
	private final String label;
	private final Object value;

	public ListEntry(String label, Object value) {
		this.label = label == null ? "" : label;
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public int compareTo(Object other) {
		return label.compareToIgnoreCase(other.toString());
	}

	@Override
	public String toString() {
		return label;
	}
}
