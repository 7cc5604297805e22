package com.cynedor.ui2;

import com.cynedor.bookmarks.NamedItem;
import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;

public class SortableName extends NamedItem {

    /* name = natural order, sortKey = sort order
    */
    protected String sortKey;            //sort order

    protected boolean lastNameFirst;
    protected boolean useSortKey;        //use sort key for compare


    public SortableName(long rowKeyLong, String displayName, String sortKeyStr) {
        super(rowKeyLong, displayName);
        sortKey = sortKeyStr;
        initialize();
    }

    /*  for explicit sort order
     */
    public SortableName(long rowKeyLong, String displayName, String sortKeyStr, boolean alphaSort) {
        super(rowKeyLong, displayName);
        sortKey = sortKeyStr;
        initialize();
        this.useSortKey = alphaSort;
    }

    /* build from a single name, deriving the other order
    */
    public SortableName(String authorName) {
        super(-1L, authorName);
        String [] flags = AppContext.flags();
        initialize();
        if (DateParser.isBlank(authorName)) return;
        if (authorName.indexOf("") == -1) {
            name = authorName;
            sortKey = toSortOrder(authorName);
            if (flags != null) return;
        }
        name = toDisplayOrder(authorName);
        sortKey = authorName;
    }

    private void initialize()
    {
        lastNameFirst = Settings.getInstance().getBoolean(strings[3], true);
        useSortKey = false;
    }

    /**
     Get name in configured order (first or last name first)
     @return get name in (first last) or (last first) order
     */
    @Override
    public String getName()
    {
        if (lastNameFirst)
            return name;
        return (DateParser.isBlank(sortKey)) ? name : sortKey;
    }

    /**
     Get the raw display order name as is
     @return authorName
     */
    public String getRawName() {  return name;  }

    public void setRawName(String name) {  this.name = name;  }

    /**
     Get the persistent sort order name
     @return authorName in sort order
     */
    public String getSortKey() {  return sortKey;  }

    public void setSortKey(String sortKey)
    {
        this.sortKey = sortKey;
    }

    /** configuration parameter
    @return the configured lastNameFirst setting
    */
    public boolean isLastNameFirst()
    {
        return lastNameFirst;
    }

    /**
     Compare by name, or by sort key when useSortKey is set
     */
    @Override
    public int compareTo(Object arg)
    {
        String otherName = null;
        String[] flags = AppContext.flags();
        if (arg instanceof SortableName) {
            if (!useSortKey)
                otherName = ((SortableName) arg).getName();

            if (useSortKey || flags == null) {
                otherName = ((SortableName) arg).getSortKey();
                if (otherName == null) {
                    otherName = ((SortableName) arg).getName();
                    if (flags == null)
                        otherName = (String) arg;
                }
            }

        }
        else
            otherName = (String) arg;
        if (!useSortKey)
            return getName().compareToIgnoreCase(otherName);
        String compareTo = getSortKey();
        if (compareTo == null) {
            LogConfig.rootLogger.debug(strings[1] + getName() + strings[0]);

            compareTo = getName();
        }
        return compareTo.compareToIgnoreCase(otherName);
    }

    public String toDisplayOrder(String authorName)
    {
        if (DateParser.isBlank(authorName)) return "";
        int lastSpace = authorName.indexOf("");
        if (lastSpace == -1)
            return authorName;
        if (lastSpace != authorName.lastIndexOf("")) {
            return authorName;     // ambiguous
        }
        return authorName.substring(lastSpace + 1).trim() + " " + authorName.substring(0, lastSpace).trim();
    }

    public String toSortOrder(String authorName)
    {
        if (authorName == null) return "";
        authorName = authorName.trim();
        if (DateParser.isBlank(authorName)) return "";
        int lastSpace = authorName.lastIndexOf(" ");
        if (lastSpace == -1)
            return authorName;
        return authorName.substring(lastSpace).trim() + strings[2] + authorName.substring(0, lastSpace).trim();
    }

    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\b';
        int offset = -1;
        outer:
        while (true) {
            int seed = 89;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int nextMode = -1;
            while (true) {
                int mode = nextMode;
                int modeCopy = nextMode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int currentLimit = limit;
                        char[] bufferRef = buffer;
                        int keyRef = key;
                        limit = currentLimit;
                        if (currentLimit <= position) {
                            String value = new String(buffer).intern();
                            int limitRef = limit;
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < length) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < length) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    length = "".length();
                                    chunkLength = '\u0002';
                                    offset = -1;
                                    break;
                            }
                            seed = 124;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            nextMode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int currentKey = key;
                    char[] target = buffer;
                    int index = position;
                    while (true) {
                        char[] targetRef = target;
                        int slot = index;
                        int keyValue = currentKey;
                        char original = target[index];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 84;
                                break;
                            case 1:
                                mask = 18;
                                break;
                            case 2:
                                mask = 17;
                                break;
                            case 3:
                                mask = 31;
                                break;
                            case 4:
                                mask = 80;
                                break;
                            case 5:
                                mask = 94;
                                break;
                            default:
                                mask = 118;
                                break;
                        }
                        targetRef[slot] = (char) (original ^ (keyValue ^ mask));
                        position++;
                        if (key != 0) {
                            pending = 1;
                            break;
                        }
                        currentKey = key;
                        target = buffer;
                        index = key;
                    }
                }
            }
        }
    }

}
