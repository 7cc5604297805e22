package com.cynedor.ui;

public class ListEntry implements Comparable
    {
        // global variables
        private Object value;
        private int flag;

        // flag values
        public static final int MARKED = 1;
        public static final int NOT_MARKED = 0;

        public ListEntry(Object value)
        {
            this.value = value;
            this.flag = -1;
        }

        public ListEntry(Object value, int flag)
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
            if (! (o instanceof ListEntry))
            {
                return false;
            }

            ListEntry entry = (ListEntry) o;
            String displayA = this.toString();
            String displayB = entry.toString();

            return displayA.equals(displayB);
        }

        public int compareTo(Object o)
        {
            if (! (o instanceof ListEntry))
            {
                return 0;
            }

            ListEntry entry = (ListEntry) o;
            String displayA = this.toString();
            String displayB = entry.toString();

            return displayA.compareTo(displayB);
        }
    }
