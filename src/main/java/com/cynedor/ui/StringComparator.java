package com.cynedor.ui;

import java.util.Comparator;

import com.cynedor.core.DateParser;

/** String comparator. */
final class StringComparator
    implements Comparator {
  // **********************************************************************
  // Comparator Implementation
  // **********************************************************************

  /**
   * Compare two objects.
   *
   * @param o1
   *          The first object.
   * @param o2
   *          The second object.
   * @return A negative integer if the first object is less than the second. 0 if the
   *         first object is equal to the second. A positive integer if the first
   *         object is greater than the second.
   */
  @Override
  public int compare(Object o1, Object o2) {
    String s1 = DateParser.replaceEntities((String) o1);
    String s2 = DateParser.replaceEntities((String) o2);

    if (SortableTableModel.byDate || SortableTableModel.byName) {
      s1 = DateParser.stripPrefix(s1);
      s2 = DateParser.stripPrefix(s2);
    }

    if (SortableTableModel.byName) {
      s1 = DateParser.stripNoise(s1);
      s2 = DateParser.stripNoise(s2);
    }

    if (!SortableTableModel.descending) {
      s1 = s1.toLowerCase();
      s2 = s2.toLowerCase();
    }

    // Delegate to the shared comparator when it is selected.
    if (SortableTableModel.ascending) {
      return SortableTableModel.typeComparator.compare(s1, s2);
    }

    return s1.toString().compareTo(s2.toString());
  }
}
