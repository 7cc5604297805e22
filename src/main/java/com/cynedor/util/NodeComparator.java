package com.cynedor.util;

public interface NodeComparator
{
    /**
     * Compares objects according to this criterion.
     * @param o1		first object to be compared
     * @param o2		second object to be compared
     * @return		negative if o1 < o2, 0 if o1 == o2, and positive if o1 > o2
     */
    public int compare( Object o1, Object o2);
}
