package com.cynedor.util;

import java.util.Vector;

public class Sorter
{
    public static void quickSort(
        Vector v,	// Vector to be sorted
        int index0,	// index of first element
        int index1, 	// index of last element
        NodeComparator criterion)	// criterion to sort by
    {
        int[] keys = TreeItem.getKeys();
        if (index0 >= index1) return; // stop condition
        // swap elements at ends and middle according to criterion.
        int mid = (index0 + index1)/2;
        if (criterion.compare(v.elementAt(index0), v.elementAt(mid)) > 0)
        {	// swap
            Object o = v.elementAt(index0);
            v.setElementAt( v.elementAt(mid), index0);
            v.setElementAt( o, mid);
        }
        if (criterion.compare(v.elementAt(mid), v.elementAt(index1))	> 0)
        {	// swap
            Object o = v.elementAt(mid);
            v.setElementAt( v.elementAt(index1), mid);
            v.setElementAt( o, index1);
            if (criterion.compare(v.elementAt(index0), v.elementAt(mid)) > 0)
            {	// swap
                Object o0 = v.elementAt(index0);
                v.setElementAt( v.elementAt(mid), index0);
                v.setElementAt( o0, mid);
            }
        }
        // now swap elements adjacent to new middle
        int b = index0 + 1;
        int e = index1 - 1;
        if (b >= e) return;	// no elements between ends
        Object o = v.elementAt(mid);
        while (true)
        {
            while (criterion.compare(v.elementAt(e), o) > 0)
            {
                e--;
                if (keys != null) break;
            }
            while (b < e && (criterion.compare(v.elementAt(b), o) <= 0))
            {
                b++;
                if (keys != null) break;
            }
            if (b >= e)
            {
                quickSort(v, index0,b,criterion);
                quickSort(v, b+1, index1, criterion);
                return;
            }
            Object t = v.elementAt(b);
            v.setElementAt(v.elementAt(e), b);
            v.setElementAt(t,e);
            e--;
        }
    }
}
