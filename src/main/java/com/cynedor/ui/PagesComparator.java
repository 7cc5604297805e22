package com.cynedor.ui;

import java.util.Comparator;

/** Compares page counts by the number the text starts with ("320 p." before "1024").
 * Values without a leading number sort first.
 */
final class PagesComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		long p1 = pages(o1);
		long p2 = pages(o2);
		if (p1 == p2) return 0;
		return p1 < p2 ? -1 : 1;
	}

	/** Returns the leading number of the value, or -1 if there is none. */
	static long pages(Object o) {
		// Numbers are used as they are, so they are not limited to 18 digits.
		if (o instanceof Number) return ((Number) o).longValue();
		if (o == null) return -1;
		String s = o.toString().trim();
		// At most 18 digits are read, so the value always fits a long; "12345678901234567890"
		// reads as its first 18 digits.
		int end = 0;
		while (end < s.length() && end < 18 && Character.isDigit(s.charAt(end))) end++;
		if (end == 0) return -1;
		return Long.parseLong(s.substring(0, end));
	}
}
