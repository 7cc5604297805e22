/*
 * Orders values numerically: Doubles are used directly, and anything else is cast to String,
 * normalised by DateParser and parsed. A value that fails to parse is treated as null, and nulls
 * sort before every number.
 */
package com.cynedor.ui;

import java.text.NumberFormat;
import java.util.Comparator;

import com.cynedor.core.DateParser;

/**
 * comparator for numbers (strings containing numbers will be parsed to numbers)
 * 
 */
final class NumberComparator implements Comparator {
    @Override
    public int compare( final Object a, final Object b ) {
        final NumberFormat format = NumberFormat.getNumberInstance();
        Double left = null;
        Double right = null;
        // A value that is neither a Double nor a String throws ClassCastException here.
        if( a instanceof Double ) left = (Double)a;
        else try {
            // Only NumberFormatException is caught, so other failures propagate.
            left = new Double( DateParser.normalizeDecimal( (String)a ) );
        }
        catch( final NumberFormatException exception ) {
            // no parse, left is null;
        }
        if( b instanceof Double ) right = (Double)b;
        else try {
            right = new Double( DateParser.normalizeDecimal( (String)b ) );
        }
        catch( final NumberFormatException exception ) {
            // no parse, right is null;
        }
        int result = 0;
        // Example: "abc" against 2.0 gives -1, since the left side fails to parse; two unparsable
        // values compare equal.
        if( left == null && right == null ) result = 0;
        else if( left == null ) result = -1;
        else if( right == null ) result = 1;
        else result = left.compareTo( right );
        return result;
    }
}
