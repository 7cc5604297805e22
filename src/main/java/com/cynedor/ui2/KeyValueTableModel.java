/*
 * Two-column table model over NamedValue rows loaded once from message texts at construction.
 * Column 0 shows a row's value and column 1 its label. Only column 1 is editable, and setValueAt
 * writes straight into the row objects. Header and row keys are built from prefixes in a string
 * table decoded when the class loads.
 */
package com.cynedor.ui2;

import java.util.Vector;

import com.cynedor.ui.RowTableModel;

class KeyValueTableModel extends RowTableModel
{
private Vector rows;
final OptionsTablePanel owner;
// CONSTRUCTORS
/**
 * Create the table model.
 */
public KeyValueTableModel(OptionsTablePanel owner) {
    this.owner = owner;
    String[] flags = AppContext.getFlags();
    // load values
    int index = 0;
    rows = new Vector();
    do{
        // Name and value keys are offset by one: row 0 reads its name under strings[1] + 0 and its
        // value under strings[2] + 1.
        String name = messages.getText(strings[1] + index);
        // A missing name stops loading before any row is added for it. When getFlags() returns
        // null the loop condition is false, so exactly one row is read.
        if(name == null && flags != null)
            return; // no more rows
        String value = messages.getText(strings[2] + (index+1));
        NamedValue row ;
        // add row
        row = new NamedValue(owner,name,value);
        rows.addElement(row);
        ++index;
    }
    while(flags != null);
}
// PUBLIC METHODS
@Override
public int getColumnCount() {
    return 2;
}
@Override
public String getColumnName(int columnIndex) {
    String key = strings[0]+columnIndex;
    // A column with no header text gets an empty string.
    return messages.getText(key,"");
}
@Override
public String getColumnName2(int col)
{
    return getColumnName(col);
}
@Override
public int getColumnWidth(int column)
{
    return -1;
}
@Override
public int getRowCount() {
    return rows.size();
}
/**
 * Get object at row/column
 * @return the value or the label of the row
 */
@Override
public Object getValueAt(int rowIndex, int columnIndex) {
    NamedValue row = (NamedValue)rows.elementAt(rowIndex);
    String result = null;
    // Columns other than 0 and 1 yield null.
    switch(columnIndex)
       {
    case 0: // value
        result = row.getValue();
        break;
    case 1: // label
        result = row.getLabel();
        break;
       }
    return result;
}
@Override
public boolean isCellEditable(int row, int column)
{
    // only the label column is editable
    return (column==1);
}
@Override
public void setValueAt(Object value, int rowIndex, int columnIndex) {
   String[] flags = AppContext.getFlags();
   NamedValue row = (NamedValue)rows.elementAt(rowIndex);
   switch(columnIndex)
       {
    case 0:
        row.setValue((String)value);
        // With null flags, an edit of column 0 also copies the text into the label.
        if (flags == null)
            row.setLabel((String)value);
       break;
    case 1: // label
       row.setLabel((String)value);
       break;
       }
}
   // CLASS INITIALIZER
   private static final String[] strings;
    static {
      // decode the packed string table
      String[] decoded = new String[3];
      int count = 0;
      String packed = "";
      int packedLength = ""
              .length();
      // The first chunk is 17 chars long. Each later chunk's length is the char just after the
      // previous chunk, which offset++ skips at the top of the loop. decoded has three slots, so
      // the packed text must split into at most three chunks.
      char chunkLength = '\u0011';
      int offset = -1;
      while (true)
         {
             offset++;
             char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
             int index = 0;
             do
               {
                     int mask;
                       switch (index % 7)
                         {
                            case 0: mask = 48; break;
                            case 1: mask = 114; break;
                            case 2: mask = 63; break;
                            case 3: mask = 105; break;
                            case 4: mask = 75; break;
                            case 5: mask = 94; break;
                            default: mask = 6; break;
                         }
                       // Each char is XORed with 75 ^ mask, where the mask cycles through seven
                       // values by position mod 7.
                       chars[index] = (char) (chars[index] ^ (75 ^ mask));
                       index++;
              }
             while (index < chars.length);
             decoded[count++] = new String(chars).intern();
             if ((offset += chunkLength) < packedLength)
               {
                     chunkLength = packed.charAt(offset);
                     continue;
               }
             break;
         }
        strings = decoded;
    }
}
