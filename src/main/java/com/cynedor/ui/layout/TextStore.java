package com.cynedor.ui.layout;

/**
 * Interface for a simple text store.
 */
public interface TextStore
{
    /**
     * Reset the store.
     */
    public void reset();

    /**
     * Return the name of this text store.
     */
    public String getName();

    /**
     * Set the name of this text store.
     */
    public void setName (String name);

    /**
     * Return the text store value.
     */
    public String getValue();

    /**
     * Set text store value.
     */
    public void setValue (String value);

    /**
     * Lookup and return a named value.
     */
    public String lookup (String name);

    /**
     * Put text by name.
     */
    public void put (String name, String value);

    /**
     * Find and return a named value.
     */
    public String find (String name);

    /**
     * Store text by name.
     */
    public void store (String name, String value);
}
