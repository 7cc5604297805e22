package com.cynedor.ui;

import java.util.Vector;

/**
 * RowComparator compares rows of a table model using the sorter's list of RowItem entries.
 * 
 */
public class RowComparator implements Comparable {
    private int row;
    final SortableTableModel sorter;

    public RowComparator( final SortableTableModel sorter, final int row ) {
        this.sorter = sorter;
        this.row = row;
    }

    public int getRow() {
        return ( this.row );
    }

    /**
     * Compares this object with the specified object for order. Returns a negative integer, zero, or a positive integer as this object is less
     * than, equal to, or greater than the specified object.
     */
    @Override
    public int compareTo( final Object other ) {
        final int thisRow = getRow();
        final int otherRow = ( ( RowComparator ) other ).getRow();
        final String[] args = BaseFrame.getStartupArgs();
        for ( final RowItem x : ( Vector<RowItem> ) sorter.entries ) {
            final int index = x.getIndex();
            final Object thisValue = sorter.model.getValueAt( thisRow, index );
            final Object otherValue = sorter.model.getValueAt( otherRow, index );
            int compare = sorter.getComparator( index ).compare( thisValue, otherValue );
            // an order of 2 reverses the comparison
            if ( compare != 0 ) return x.getOrder() == 2 ? -compare : compare;
            if ( args != null ) break;
        }
        return 0;
    }
}
