/*
 * Orders row indexes of the album editor by the values in its rows. compareTo compares the two
 * referenced rows on the primary sort column and, only on a tie, falls back to the secondary
 * column and then the tertiary column. Sorting these objects therefore gives a sorted index order
 * without moving the rows.
 */
package com.cynedor.ui2;

/**
 * Compares two rows of the item list model
 */
public class RowComparator implements Comparable {
    private int index;
    final AlbumEditor owner;
    public RowComparator(AlbumEditor owner, int index) {
        this.owner = owner;
        this.index = index;
    }
    public int getIndex() {
        return index;
    }
    @Override
    public int compareTo(Object object) {
        int i = getIndex();
        int j = ((RowComparator) object).getIndex();
        // compare by the primary column
        Object value1 = ((MediaObject) owner.rows.elementAt(i)).getColumnSortValue(owner.primaryColumn);
        Object value2 = ((MediaObject) owner.rows.elementAt(j)).getColumnSortValue(owner.primaryColumn);
        int result = owner.comparatorFor(owner.primaryColumn).compare(value1, value2);
        if (result != 0) return result;
        // A null secondary column ends the comparison, and tied rows then compare as 0. For
        // example, rows with equal primary values and secondary values 3 and 5 take the result of
        // comparing 3 with 5 by the secondary column's comparator.
        if (owner.secondaryColumn == null) return 0;
        // then by the secondary column
        Object value3 = ((MediaObject) owner.rows.elementAt(i)).getColumnSortValue(owner.secondaryColumn);
        Object value4 = ((MediaObject) owner.rows.elementAt(j)).getColumnSortValue(owner.secondaryColumn);
        result = owner.comparatorFor(owner.secondaryColumn).compare(value3, value4);
        if (result != 0) return result;
        if (owner.tertiaryColumn == null) return 0;
        // then by the tertiary column
        Object value5 = ((MediaObject) owner.rows.elementAt(i)).getColumnSortValue(owner.tertiaryColumn);
        Object value6 = ((MediaObject) owner.rows.elementAt(j)).getColumnSortValue(owner.tertiaryColumn);
        return owner.comparatorFor(owner.tertiaryColumn).compare(value5, value6);
    }
}
