package com.cynedor.ui2;

import com.cynedor.core.LogConfig;
import com.cynedor.ui.DropDownBox;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class PropertyIndex extends DropDownBox {

    private String path;
    private Vector entries;
    private static final String[] strings;

    // the strings are stored as two packed blocks of length-prefixed, scrambled segments
    static {
        String[] result = new String[9];
        int n = unpack("", (char) 6, 83, result, 0);
        unpack("", '\n', 5, result, n);
        strings = result;
    }

    /**
    * Unpacks one block of length-prefixed segments into the result, starting at n.
    * @return the next free index in the result
    */
    private static int unpack(String packed, char firstLength, int mask, String[] result, int n) {
        int length = packed.length();
        char segmentLength = firstLength;
        int i = -1;
        for (;;) {
            i++;
            result[n++] = _toOriginal(packed.substring(i, i + segmentLength), mask);
            i += segmentLength;
            if (i >= length) return n;
            segmentLength = packed.charAt(i);
        }
    }

    private static String _toOriginal(String segment, int mask) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int k;
            switch (i % 7) {
            case 0: k = 87; break;
            case 1: k = 16; break;
            case 2: k = 31; break;
            case 3: k = 84; break;
            case 4: k = 40; break;
            case 5: k = 125; break;
            default: k = 91; break;
            }
            chars[i] = (char) (chars[i] ^ (mask ^ k));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
    * Creates a new property index.
    */
    public PropertyIndex(String path) {
        this.path = path;
        setEditable(false);
        load();
    }

    /**
    * Gets the current selected property URI suffix.
    */
    public String getCurrentValue() {
        return getValue(getSelectedIndex());
    }

    /**
    * Gets the property URI suffix at the specified index.
    */
    public String getValue(int index) {
        return getPart(index, 0);
    }

    /**
    * Gets the property label at the index.
    */
    public String getLabel(int index) {
        return getPart(index, 1);
    }

    /**
    * Gets the current selected property URI including prefix.
    */
    public String getCurrentPrefixed() {
        return getPrefixed(getSelectedIndex());
    }

    /**
    * Gets the property URI at the specified index, including prefix.
    */
    public String getPrefixed(int index) {
        return Namespace.getPrefix()+getPart(index, 6);
    }

    /**
    * Gets the address of the key on the currently selected site, or "" if the site has none.
    */
    public String resolve(int kind, String key) {
        String path = getPart(getSelectedIndex(), 6);
        return path.length()==0 ? "" : Namespace.getPrefix()+path+key;
    }

    /**
    * Gets the address of the ISBN's page on the currently selected site.
    */
    public String getUrl(String isbn) {
        return resolve(1, isbn);
    }

    /**
    * Checks segment 7 of the currently selected property against a fixed marker.
    */
    public boolean isDefault() {
        return getPart(getSelectedIndex(), 7).equals(strings[4]);
    }

    /**
    * Gets the current value description.
    */
    public String getDescription() {
        return getPart(getSelectedIndex(), 8);
    }

    /**
    * Gets the referer of the currently selected site.
    */
    public String getReferer() {
        return getPart(getSelectedIndex(), 2);
    }

    /**
    * Gets the script library folder of the currently selected site.
    */
    public String getLibraryPath() {
        return getPart(getSelectedIndex(), 3);
    }

    /**
    * Gets the init script of the currently selected site.
    */
    public String getInitScript() {
        return getPart(getSelectedIndex(), 4);
    }

    /**
    * Checks whether the currently selected site is fetched with the generic user agent.
    */
    public boolean useGenericAgent() {
        return Boolean.valueOf(getPart(getSelectedIndex(), 5)).booleanValue();
    }

    /**
    * Gets the specified segment (field) from the property at the specified index.
    */
    public String getPart(int index, int segment) {
        if (index==-1) return "";
        String entry = (String)entries.elementAt(index);
        for (int i=0; i<segment; ++i) {
            entry = entry.substring(entry.indexOf("")+1);
        }
        int z = entry.indexOf("");
        if (z==-1) return "";
        return entry.substring(0, z);
    }

    /**
    * Finds the index of the specified property.
    * @return the index, or -1 if not found.
    */
    public int findIndex(String propertyURI) {
        int n = entries.size();
        if (n==0) return -1;
        if (propertyURI.substring(0, 7)
                       .equalsIgnoreCase(strings[5]))
            propertyURI = propertyURI.substring(7);
        else
        if (propertyURI.substring(0, 8)
                       .equalsIgnoreCase(strings[2]))
            propertyURI = propertyURI.substring(8);
        else
        if (propertyURI.substring(0, 8)
                       .equalsIgnoreCase(strings[1])) {
            propertyURI = propertyURI.substring(8);
            int last_z = propertyURI.lastIndexOf("");
            if (last_z!=-1) propertyURI = propertyURI.substring(last_z+1);
        }
        else return -1;
        int z = propertyURI.indexOf("");
        if (z!=-1) propertyURI = propertyURI.substring(0, z);
        for (int i=0; i<n; ++i) {
            String q = getLabel(i).toLowerCase();
            if (propertyURI.toLowerCase().indexOf(q)!=-1 && (!q.endsWith(strings[6])||propertyURI.endsWith(strings[7]))) return i;
        }
        return -1;
    }

    /**
    * Loads the entries from the properties file and fills the list.
    */
    public void load() {
        entries = new Vector();
        Vector items = new Vector();
        Enumeration props = readProperties().elements();
        while (props.hasMoreElements()) {
            String value = (String)props.nextElement();
            // skip entries with the excluded prefix or suffix
            if (value.startsWith(strings[3]) || value.endsWith(strings[0])) continue;
            entries.addElement(value);
            items.addElement(value.substring(0, value.indexOf("")));
        }
        setItems(items);
        LogConfig.rootLogger.debug(strings[8]+items.size());
    }

    private Properties readProperties() {
        Properties properties = new Properties();
        try {
            BufferedInputStream fin = new BufferedInputStream(new FileInputStream(path));
            properties.load(fin);
        }
        catch (IOException ex) {
            LogConfig.rootLogger.debug(ex, ex);
        }
        return properties;
    }
}
