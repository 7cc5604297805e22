package com.cynedor.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JComponent;
import javax.swing.UIManager;

import com.cynedor.core.DateParser;

/**
 * Methods for manipulating text objects.
 * 
 */
public class TextUtils {

    public static boolean isCurrentLookAndFeel( final UIManager.LookAndFeelInfo l ) {
        final String lafname = UIManager.getLookAndFeel().getClass().getName();
        final String lname = l.getClassName();
        if ( lname.equals( lafname ) ) return true;
        return false;
    }

    public static void requestFocusLater( final Component component ) {
        // use our task to delay focus 300 msecs
        final FocusRequestTask task = new FocusRequestTask( component );
        task.start();
    }

    /**
     * Return copy of a font, set to bold weight,
     * 
     * @param font
     * @return Font bold font.
     */
    public static Font toBold( final Font font ) {
        if ( font == null ) return null;
        //make a cloned font with the same name, but weight == Font.BOLD
        return new Font( font.getFontName(), Font.BOLD, font.getSize() );
    }

    /**
     * Abbreviates a text string so that it will fit in the sized component.
     * 
     * @param component
     *                component to display the text string
     * @param label
     *                text string
     * @return displayable text string, stripped of excess characters
     */
    public static String abbreviate( final JComponent component, final String label ) {
        final String[] args = BaseFrame.getStartupArgs();
        if ( DateParser.isBlank( label ) ) return label;
        final String replacement = textTable[ 0 ];
        String text = label, newtext = text;
        final Dimension d = component.getSize();
        if ( d.getWidth() == 0 ) return text;
        final Font font = component.getFont();
        final FontMetrics fm = component.getFontMetrics( font );
        final int avgWidth = fm.stringWidth( textTable[ 1 ] ) / 26;
        final int maxChars = d.width / avgWidth;
        //pre-abbreviate text that is clearly too long
        int length = text.length();
        if ( length > maxChars ) {
            newtext = text.substring( 0, maxChars / 2 ) + textTable[ 2 ] + text.substring( length - maxChars / 2 );
            text = text.substring( 0, maxChars / 2 ) + text.substring( length - maxChars / 2 );
        }
        try {
            while ( fm.stringWidth( newtext ) >= d.width ) {
                length = text.length();
                //shift strings by additional character and retest in a loop
                newtext = text.substring( 0, length / 2 - 1 ) + replacement + text.substring( length / 2 + 1 );
                text = text.substring( 0, length / 2 - 1 ) + text.substring( length / 2 + 1 );
                if ( args != null ) break;
            }
        } catch ( StringIndexOutOfBoundsException ignore ) {
            newtext = label.substring( 0, 1 );
        }
        if ( newtext.equals( replacement ) ) newtext = label.substring( 0, 1 );
        return newtext;
    }

    /** Table of Strings used by class */
    private static final String[] textTable;

    static {
        // decodes the packed string table
        final String[] decoded = new String[ 3 ];
        int n = 0;
        final String line = "";
        final int lineSize = line.length();
        char partSize = '\u0003';
        int p = -1;
        while ( true ) {
            p++;
            final char[] buffer = line.substring( p, p + partSize ).toCharArray();
            int i = 0;
            do {
                int mask;
                switch ( i % 7 ) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                buffer[ i ] = ( char ) ( buffer[ i ] ^ ( 106 ^ mask ) );
                i++;
            } while ( i < buffer.length );
            decoded[ n++ ] = new String( buffer ).intern();
            if ( ( p += partSize ) < lineSize ) {
                partSize = line.charAt( p );
                continue;
            }
            break;
        }
        textTable = decoded;
    }
}
