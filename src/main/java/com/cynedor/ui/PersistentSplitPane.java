package com.cynedor.ui;

import javax.swing.JSplitPane;

import com.cynedor.core.Settings;

/**
 * PersistentSplitPane extends JSplitPane by allowing clients to persist the current divider location using
 * Settings.
 * 
 */
public class PersistentSplitPane extends JSplitPane {

    protected static Settings settings = Settings.getInstance();

    /**
     * @see JSplitPane#JSplitPane()
     */
    public PersistentSplitPane() {
        super( HORIZONTAL_SPLIT );
        configureSplitPane();
    }

    /**
     * @see JSplitPane#JSplitPane(int)
     */
    public PersistentSplitPane( int orientation ) {
        super( orientation );
        configureSplitPane();
    }

    /**
     * Set the default split pane settings.
     */
    private void configureSplitPane() {
        this.setOneTouchExpandable( true );
        this.setContinuousLayout( true );
    }

    /** The key to persisted value. */
    protected String key;

    public String getKey() {
        return key;
    }

    /**
     * Set the persistence key for this component.
     */
    public void setKey( final String key ) {
        this.key = key;
    }

    /**
     * Persist the current divider location.
     */
    public void saveDividerLocation() {
        if ( key != null ) settings.saveLocation( key, this );
    }

    /**
     * Use the persisted value for the divider location.
     */
    public void restoreDividerLocation() {
        if ( this.key != null ) settings.restoreLocation( this.key, this );
    }
}
