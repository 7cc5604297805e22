/*
 * Abstract table model whose rows are a Vector of MediaObject items. Each row object is the item's
 * key string, and index lookups either throw or, in getMediaObject, log and yield null.
 */
package com.cynedor.ui2;

import java.util.Vector;

import com.cynedor.core.LogConfig;
import com.cynedor.ui.RowTableModel;

public abstract class CellValues extends RowTableModel
{
public CellValues(){
    initialize();
}
private void initialize(){
}

/**
 * setRows and setItems store the given Vector itself, not a copy, so later changes to that Vector
 * show in the model.
 */
protected Vector items;
public Vector getItems()
{
return items;
}
public void setItems(Vector items)
{
this.items = items;
}
/** the rows shown: the items */
public void setRows(Vector rows)
{
setItems(rows);
}
protected int count;
// column showing the 1-based row number, -1 if there is none
protected int numberColumn = -1;
public int getNumberColumn()
{
return numberColumn;
}
public int getCount()
{
return count;
}

public abstract int getColumnIndex(String columnName);

public abstract String describe(int documentIndex);

public abstract String[] getColumnNames();

@Override
public Object getRowObject(int index){
    // An index outside 0..size-1 throws ArrayIndexOutOfBoundsException here, and this method does
    // not catch it.
    String key = ((MediaObject)items.elementAt(index)).getRowKeyStr();
    return key;
}
public abstract Object getCell(int row, int column);
//----------------------------------------------------------------------------
public MediaObject getMediaObject(int index)
{
MediaObject item=null;
// An out-of-range index, whether negative or not below the size, is logged at debug level together
// with the index and gives a null result.
try{
   item =  (MediaObject) items.elementAt(index);
}
catch(ArrayIndexOutOfBoundsException e)
	{
	LogConfig.rootLogger.debug(e,e);
        LogConfig.rootLogger.debug(debugPrefix+index);
	}
return item;
}
private static final String debugPrefix;
static {
        // decode the packed debug prefix
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0: mask = 122; break;
                case 1: mask = 106; break;
                case 2: mask = 99; break;
                case 3: mask = 33; break;
                case 4: mask = 18; break;
                case 5: mask = 51; break;
                default: mask = 5; break;
            }
            // Each char is XORed with 30 ^ mask, where the mask cycles through seven values by
            // position mod 7.
            chars[index] = (char) (chars[index] ^ (30 ^ mask));
            index++;
        } while (index < chars.length);
        debugPrefix = new String(chars).intern();
}
}
