package com.cynedor.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * FileFilter to support browse dialogs.
 * 
 */
public class ExtensionFileFilter extends FileFilter {

    /**
     * Constructor providing an file filter and a string label to describe the filter.
     */
    public ExtensionFileFilter( final String extension, final String label ) {
        this.extension = extension;
        this.label = label;
        this.active = true;
    }

    /** @see FileFilter#accept */
    @Override
    public boolean accept( final File f ) {
        if ( f != null ) {
            if ( f.isDirectory() ) {
                return true;
            }
            final String name = f.getName().toLowerCase();
            if ( name.endsWith( this.extension ) ) return true;
        }
        return false;
    }

    /** @see FileFilter#getDescription */
    @Override
    public String getDescription() {
        final String[] args = BaseFrame.getStartupArgs();
        if ( ( description == null ) ) {
            if ( label == null || isActive() ) {
                if ( label != null ) {
                    description = label;
                } else {
                    description = "";
                }
                description += descriptionSuffix;
                description += extension;
                description += ")";
                if ( args != null ) {
                    description = label;
                }
            } else {
                description = label;
            }
        }
        return description;
    }

    /** Flag indicating whether the extension suffix is appended to the label. */
    public boolean isActive() {
        return this.active;
    }

    /** The extension of files for which this filter will return true. */
    protected String extension;

    /** Label of this file filter. */
    protected String label;

    /** Description of this file filter. */
    protected String description;

    /** Flag indicating whether the extension suffix is appended to the label. */
    protected boolean active;

    /** Text appended to filter description. */
    private static final String descriptionSuffix;

    static {
        // decodes the packed suffix text
        final char[] ch = "".toCharArray();
        int i = 0;
        do {
            int j;
            switch ( i % 7 ) {
            case 0:
                j = 127;
                break;
            case 1:
                j = 69;
                break;
            case 2:
                j = 55;
                break;
            case 3:
                j = 5;
                break;
            case 4:
                j = 22;
                break;
            case 5:
                j = 74;
                break;
            default:
                j = 58;
                break;
            }
            ch[ i ] = ( char ) ( ch[ i ] ^ ( 10 ^ j ) );
            i++;
        } while ( i < ch.length );
        descriptionSuffix = new String( ch ).intern();
    }
}
