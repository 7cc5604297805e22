package com.cynedor.ui2;

import java.util.Comparator;

import com.cynedor.ui.TitledFormPanel;

/**
 * Compares keys by the part before the first semicolon
 */
class KeyComparator implements Comparator {
  final TitledFormPanel dialog;

  KeyComparator(TitledFormPanel dialog) {
    this.dialog = dialog;
  }// KeyComparator

  @Override
  public int compare(Object o1, Object o2) {
    String key1 = (String) o1;
    String key2 = (String) o2;
    return stripSuffix(key1).compareTo(stripSuffix(key2));
  }// compare

  /**
   * remove semicolon delimited suffix
   */
  private String stripSuffix(String key) {
    int index = key.indexOf(";");
    if (index != -1)
      return key.substring(0, index);
    else
      return key;
  }// stripSuffix
}// KeyComparator
