package com.cynedor.ui;

import java.util.Comparator;

/** Compares ratings: empty ratings first, then numeric ratings by value,
 * then the other ratings as text ignoring case.
 */
final class RatingComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		String s1 = o1 == null ? "" : o1.toString().trim();
		String s2 = o2 == null ? "" : o2.toString().trim();
		// A null counts as empty; empty ratings come before any other, and two empty ratings are
		// equal.
		if (s1.length() == 0 || s2.length() == 0) return s1.length() == 0 ? (s2.length() == 0 ? 0 : -1) : 1;
		Double d1 = number(o1, s1);
		Double d2 = number(o2, s2);
		// Numeric ratings compare by value, so "10" comes after "9.5".
		if (d1 != null && d2 != null) return d1.compareTo(d2);
		// A numeric rating comes before text that does not parse as a number.
		if (d1 != null) return -1;
		if (d2 != null) return 1;
		return s1.compareToIgnoreCase(s2);
	}

	private static Double number(Object o, String s) {
		// Number objects are taken as they are; anything else is parsed from its trimmed text.
		if (o instanceof Number) return new Double(((Number) o).doubleValue());
		try {
			return new Double(s);
		} catch (NumberFormatException ex) {
			// Text such as "good" is not a number and falls back to the text comparison.
			return null;
		}
	}
}
