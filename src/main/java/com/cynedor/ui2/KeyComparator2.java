package com.cynedor.ui2;

import java.util.Comparator;

// comparator that orders keys by the part before the first semicolon

class KeyComparator2 implements Comparator {
    final OptionsDialog owner;
    KeyComparator2(OptionsDialog owner) {
        this.owner=owner;
    }
    @Override
    public int compare(Object left,Object right) {
        return this.stripSuffix((String)left).compareTo(this.stripSuffix((String)right));
    }
    // strip everything from the first semicolon on
    private String stripSuffix(String key) {
        int index=key.indexOf(";");
        if(index!=-1) {
            return key.substring(0,index);
        }
        return key;
    }
}
