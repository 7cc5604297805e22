/*
 * Orders Integers or numeric strings by value; a string that fails to parse, or null, counts as
 * missing and sorts before every number, so "abc" against 5 gives -1.
 */
package com.cynedor.ui;

import java.util.Comparator;

/** Integer comparator
 *
 */
final class IntegerComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		Integer i1 = null;
		Integer i2 = null;
		if (o1 instanceof Integer) {
			i1 = (Integer) o1; 
		} else {
			try {
				i1 = new Integer((String)o1);
			} catch (NumberFormatException ex) {}
		}
		if (o2 instanceof Integer) {
			i2 = (Integer) o2;
		} else {
			try {
				i2 = new Integer((String)o2);
			} catch (NumberFormatException ex) {}
		}
		if (i1==null && i2==null) return 0;
		if (i1==null) return -1;
		if (i2==null) return 1;
		return i1.compareTo(i2);
	}
	
}
