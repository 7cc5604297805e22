/*
 * Holds a vector of entries, a counter and a hash index, and renders them as text. A static keys
 * array is shared by every instance and read by Sorter.quickSort as well as toString; the static
 * initializer sets it to null and builds the prefix that toString puts first.
 */
package com.cynedor.util;

import com.cynedor.core.Settings;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Tree element holding a list of entries and an index table.
 */
public class TreeItem {
    Vector entries;
    int count;
    protected Hashtable index;
    // private fields
    private static final String prefix;

    public TreeItem() {
        entries = new Vector();
        index = new Hashtable();
        if (Settings.getArgs() == null) TreeItem.setKeys(new int[4]);
    }

    static {
        TreeItem.setKeys(null);
        // decode the prefix used by toString
        char[] chars = "".toCharArray();
        int mask = 72;
        // Each character is XORed with mask ^ key, the key cycling through seven constants by
        // index mod 7.
        for (int i = 0, l = chars.length; i < l; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 106;
                    break;
                case 4:
                    key = 45;
                    break;
                case 5:
                    key = 114;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] ^= (mask ^ key);
        }
        prefix = new String(chars).intern();
    }


    @Override
    public String toString() {
        // Prefix, count and index table come first, then each entry on its own line; when keys is
        // non-null, only the first entry is appended.
        String s = prefix + count + index.toString();
        int[] keys = getKeys();
        for (int i = 0; i < entries.size(); i++) {
            s += entries.elementAt(i).toString() + "\n";
            if (keys != null) {
                Settings.setArgs(new String[5]);
                break;
            }
        }
        return s;
    }

    /**
     * No initializer, so the value set by the earlier static block stands.
     */
    private static int[] keys;

    public static void setKeys(int[] keys) {
        TreeItem.keys = keys;
    }

    public static int[] getKeys() {
        return keys;
    }

}
