/*
 * Pairs a display value with an integer flag, meant to hold MARKED, NOT_MARKED or -1. Both
 * equality and ordering compare only the toString text, so the flag and the value's type play no
 * part, and a null value acts as an empty string.
 */
package com.cynedor.ui;

public class ListItem implements Comparable
    {
        // global variables
        private Object value;
        private int flag;

        // flag values
        public static final int MARKED = 1;
        public static final int NOT_MARKED = 0;

        public ListItem(Object value)
        {
            this.value = value;
            // -1 matches neither MARKED nor NOT_MARKED, so an item built here has no mark state
            // until setFlag is called.
            this.flag = -1;
        }

        public ListItem(Object value, int flag)
        {
            this.value = value;
            this.flag = flag;
        }

        public String toString()
        {
            if (value != null)
            {
                return value.toString();
            }
            else
            {
                return "";
            }
        }

        public Object getValue()
        {
            return value;
        }

        public void setValue(Object value)
        {
            this.value = value;
        }

        public int getFlag()
        {
            return flag;
        }

        public void setFlag(int flag)
        {
            this.flag = flag;
        }

        public boolean equals(Object o)
        {
            if (! (o instanceof ListItem))
            {
                return false;
            }

            ListItem entry = (ListItem) o;
            String displayA = this.toString();
            String displayB = entry.toString();

            return displayA.equals(displayB);
        }

        public int compareTo(Object o)
        {
            if (! (o instanceof ListItem))
            {
                // Any argument that is not a ListItem is ordered as equal.
                return 0;
            }

            ListItem entry = (ListItem) o;
            String displayA = this.toString();
            String displayB = entry.toString();

            // Plain String order is case-sensitive, so "Zed" sorts before "apple" because 'Z'
            // comes before 'a'.
            return displayA.compareTo(displayB);
        }
    }
