/*
 * Adds a string key to NamedItem; the constructor stores it unchanged and getKey returns it.
 */
package com.cynedor.ui2;

import com.cynedor.bookmarks.NamedItem;

public class KeyedItem extends NamedItem
{

    protected String key;

    public KeyedItem(long id, String name, String key)
    {
        super(id, name);
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }
}
