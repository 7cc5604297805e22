/*
 * Shows the settings entries chosen by one string-table key as a two-column editable table of
 * key/value rows for a FieldEditPanel. The constructor reads those keys from the shared Settings
 * instance, cuts a fixed-length prefix off each, and wraps each key with its value in a
 * PropertyRow. getValueAt and setValueAt send column 0 to the row's key and column 1 to its value,
 * while header text also comes from settings.
 */
package com.cynedor.chapter;

import com.cynedor.core.Settings;
import com.cynedor.ui.RowTableModel;

import java.util.Enumeration;
import java.util.Vector;

class PropertyTableModel extends RowTableModel {
   final FieldEditPanel owner;
   private final Settings settings = Settings.getInstance();
   /**
    * Filled only in the constructor, so settings changed later do not appear in the table.
    */
   private Vector rows;
   public PropertyTableModel(FieldEditPanel subject) {
      owner = subject;
      // Initialize data
      final Enumeration enumeration = settings.getKeys(strings[1]);
      // The cut length comes from strings[2], not the argument given to getKeys; a key shorter
      // than that length makes substring throw.
      final int offsetPrefKey = strings[2].length();
      rows = new Vector();
      while (enumeration.hasMoreElements()) {
         final String key = (String) enumeration.nextElement();
         final String newKey = key.substring(offsetPrefKey);
         final String value = settings.getProperty(key);
         final PropertyRow propertyRow = new PropertyRow(owner, newKey, value);
         rows.addElement(propertyRow);
      }
   }
   @Override
   public int getColumnCount() {
      return 2;
   }
   @Override
   public String getColumnName(int column) {
      // The settings key is a table entry with the column index appended, e.g. column 1 appends
      // "1"; a missing key gives an empty header.
      return settings.getProperty(strings[0] + column, "");
   }
   @Override
   public String getColumnName2(int column) {
      // A false setting, with true assumed when absent, returns null instead of the header.
      if (!settings.getBoolean(strings[3], true)) {
         return null;
      }
      return getColumnName(column);
   }
   @Override
   public int getColumnWidth(int column) {
      // Widths 6 and 40 apply to the two columns; any other index gets -1.
      switch (column) {
         case 0:
            return 6;
         case 1:
            return 40;
         default:
            return -1;
      }
   }
   @Override
   public int getRowCount() {
      return rows.size();
   }
   @Override
   public Object getValueAt(int row, int col) {
      // Row indexes are not checked, so an out-of-range row makes elementAt throw; columns other
      // than 0 and 1 give null.
      final PropertyRow propertyRow = (PropertyRow) rows.elementAt(row);
      switch (col) {
         case 0:
            return propertyRow.getKey();
         case 1:
            return propertyRow.getValue();
      }
      return null;
   }
   @Override
   public boolean isCellEditable(int row, int column) {
      // Every cell is editable, the key column included, so edits can rename a row through setKey.
      return true;
   }
   @Override
   public void setValueAt(Object x, int row, int col) {
      // The new value is cast to String, so other types throw ClassCastException; other columns
      // are ignored.
      final PropertyRow propertyRow = (PropertyRow) rows.elementAt(row);
      switch (col) {
         case 0:
            propertyRow.setKey((String) x);
            return;
         case 1:
            propertyRow.setValue((String) x);
            return;
      }
   }

   private static final String strings[];

   // Decodes the obfuscated string table
   static {
      String strings_[] = new String[4];
      int string_indx = 0;
      String string = "";
      int len = "".length();
      int length = '\u0011';
      int offset = -1;
      int magic = 82;
      boolean lastPart = false;

      while (true) {
         offset++;
         char chars[] = string.substring(offset, offset + length).toCharArray();
         int i = 0;
         do {
            int mask;
            // The mask cycles every seven characters by position, e.g. index 8 takes case 1 since
            // 8 % 7 is 1.
            switch (i % 7) {
               case 0:
                  mask = 11;
                  break;
               case 1:
                  mask = 22;
                  break;
               case 2:
                  mask = 62;
                  break;
               case 3:
                  mask = 107;
                  break;
               case 4:
                  mask = 23;
                  break;
               case 5:
                  mask = 115;
                  break;
               default:
                  mask = 27;
                  break;
            }
            chars[i] = (char) (chars[i] ^ (magic ^ mask));
            i++;
         } while (i < chars.length);
         strings_[string_indx++] = new String(chars).intern();
         // The character after each piece holds the next piece's length; the offset++ at the loop
         // head then steps past it.
         if ((offset += length) < len) {
            length = string.charAt(offset);
            continue;
         }
         if (lastPart) {
            break;
         }
         // second encoded block, decoded with another key
         string = "";
         len = "".length();
         length = '\f';
         offset = -1;
         magic = 113;
         lastPart = true;
      }
      strings = strings_;

   }
}
