/*
 * Orders strings with nulls first, after entity replacement; the shared SortableTableModel flags
 * decide whether a prefix is stripped (byDate or byName) and whether case is folded (when
 * caseSensitive is off).
 */
package com.cynedor.ui;

import java.util.Comparator;

import com.cynedor.core.DateParser;

/** Text comparator
 *
 */
final class TextComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		if (o1==null && o2==null) return 0;
		if (o1==null) return -1;
		if (o2==null) return 1;
		o1 = DateParser.replaceEntities((String)o1);
		o2 = DateParser.replaceEntities((String)o2);
		if (SortableTableModel.byDate || SortableTableModel.byName) {
			o1 = DateParser.stripPrefix((String)o1);
			o2 = DateParser.stripPrefix((String)o2);
		}
		if (!SortableTableModel.caseSensitive) {
			o1 = ((String)o1).toLowerCase();
			o2 = ((String)o2).toLowerCase();
		}
		return o1.toString().compareTo(o2.toString());
	}
}
