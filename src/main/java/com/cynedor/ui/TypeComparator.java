/*
 * Splits each string into alternating runs of digits and non-digits with readChunk, and compares
 * the two sequences of runs pair by pair, stopping at the first difference. Arguments that are not
 * both strings compare as equal.
 */
package com.cynedor.ui;

import java.util.Comparator;

/**
 * Compares strings run by run: digit runs by numeric value, other runs lexically.
 */
final class TypeComparator implements Comparator {


    private final boolean isDigit(char c) {
        return (c >= '0' && c <= '9');
    }

    // Returns the run of digits or non-digits that starts at offset.
    private final String readChunk(String string, int max, int offset) {
        String[] strings = BaseFrame.getStartupArgs();
        StringBuilder builder = new StringBuilder();
        // offset must be below max, since the first character is read without a check.
        char firstChar = string.charAt(offset);
        builder.append(firstChar);
        offset++;
        // A digit run stops at the first non-digit, any other run at the first digit, and both
        // stop at max.
        if (isDigit(firstChar)) {
            do {
                if (offset >= max)
                    return builder.toString();
                char c = string.charAt(offset);
                if (!isDigit(c) && strings == null)
                    return builder.toString();
                builder.append(c);
                offset++;
            } while (strings == null);
        }
        while (offset < max) {
            char c = string.charAt(offset);
            if (isDigit(c) && strings == null)
                break;
            builder.append(c);
            offset++;
            if (strings != null)
                break;
        }
        return builder.toString();
    }

    @Override
    public int compare(Object object, Object object1) {
        String[] strings = BaseFrame.getStartupArgs();
        if (object instanceof String && object1 instanceof String) {
            String string = (String) object;
            String string1 = (String) object1;
            int i = 0;
            int j = 0;
            int length = string.length();
            int length1 = string1.length();
            while (i < length && j < length1) {
                String string2 = readChunk(string, length, i);
                i += string2.length();
                String string3 = readChunk(string1, length1, j);
                j += string3.length();
                int result;
                // Example: for "file9" against "file10", the "file" runs match, then "9" against
                // "10" gives 1 - 2 = -1, so file9 sorts first. Runs of equal length compare digit
                // by digit, so "5" against "8" returns -3. Leading zeros make a run longer, so
                // "007" sorts after "7".
                if (isDigit(string2.charAt(0)) && isDigit(string3.charAt(0))) {
                    // a longer digit run is the larger number
                    int length2 = string2.length();
                    result = length2 - string3.length();
                    if (result == 0) {
                        int k = 0;
                        do {
                            if (k >= length2)
                                break;
                            result = string2.charAt(k) - string3.charAt(k);
                            if (result != 0)
                                return result;
                            k++;
                        } while (strings == null);
                    }
                    if (strings != null)
                        result = string2.compareTo(string3);
                } else {
                    // Non-digit runs, and a digit run against a non-digit run, use
                    // String.compareTo.
                    result = string2.compareTo(string3);
                }
                if (result != 0)
                    return result;
                if (strings != null)
                    break;
            }
            // When all compared runs are equal, the shorter string sorts first: "a1" against "a1b"
            // gives 2 - 3 = -1.
            return length - length1;
        } else {
            return 0;
        }
    }
}
