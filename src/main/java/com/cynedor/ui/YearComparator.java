package com.cynedor.ui;

import java.util.Comparator;

/** Compares dates by their year: the first run of four digits in the text.
 * Values without a year sort first.
 */
final class YearComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		int y1 = year(o1);
		int y2 = year(o2);
		if (y1 == y2) return 0;
		return y1 < y2 ? -1 : 1;
	}

	/** Returns the year in the value, or -1 if there is none. */
	static int year(Object o) {
		if (o == null) return -1;
		String s = o.toString();
		int run = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= '0' && c <= '9') {
				run++;
				continue;
			}
			// A run of digits counts only when it is exactly four long; "May 1987, 2nd ed." gives
			// 1987, and "12345" gives no year.
			if (run == 4) return Integer.parseInt(s.substring(i - 4, i));
			run = 0;
		}
		// A four-digit run that reaches the end of the text, as in "Spring 2001", gives 2001.
		if (run == 4) return Integer.parseInt(s.substring(s.length() - 4));
		return -1;
	}
}
