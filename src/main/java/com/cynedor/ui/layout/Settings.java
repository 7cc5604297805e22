package com.cynedor.ui.layout;

import javax.swing.event.ChangeListener;

/**
 * Named settings store.
 */
public interface Settings
{
    /**
     * Get a setting by name.
     * @param name Name of setting.
     */
    public abstract Object get (String name);

    /**
     * Set a setting by name.
     */
    public abstract void set (String name, Object value);

    /**
     * Remove a setting by name.
     */
    public abstract void remove (String name);

    /**
     * Add a change listener.
     * @param listener Listener to notify when settings change.
     */
    public abstract void addChangeListener (ChangeListener listener);
}
