package com.cynedor.bookmarks;

import com.cynedor.core.Settings;

/**
 * Base of the objects that are read from and written to a table of the
 * catalogue database.
 */
public abstract class DatabaseObject {

    /** The application settings. */
    protected static Settings _prefs = Settings.getInstance();

    /** Whether person names are shown first name first. */
    protected static boolean _nameFirstLast;

    /**
     * Prepares a text value for a column: trimmed, cut to the column length.
     *
     * @param value the value
     * @param maxLength the column length
     * @return the value to store, "" for a blank or missing value
     */
    protected String setValue(String value, int maxLength) {
        if (value == null) {
            return "";
        }
        value = value.trim();
        if (value.length() > maxLength) {
            // Trimmed again because the cut can end on a space: "ab cd" with a length of 3 gives
            // "ab " and is stored as "ab".
            value = value.substring(0, maxLength).trim();
        }
        return value;
    }

    /**
     * Gets the name of a lookup entry.
     *
     * @param id id of the entry
     * @param lookup the list that holds the entry
     * @return the name, or "" if there is no such entry
     */
    protected String setValue(long id, ItemStore lookup) {
        // -1 is the id of no entry. It and a missing list both give "" rather than null.
        if (id == -1 || lookup == null) {
            return "";
        }
        NamedItem item = lookup.findById(id);
        return item == null ? "" : item.getName();
    }

    public String getURL() {
        return null;
    }

    public void setURL(String url) {
    }
}
