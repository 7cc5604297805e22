/*
 * Background worker that rebuilds a TagEditorDialog's tag list. compute reads the owner's model
 * inside a store update and fills a new owner.tags Vector with each entry that has a real id, its
 * name extended by separator, the store's count for that id and ")". focus ends that update, puts
 * the tags into tagList, selects an entry and clears the owner's busy state, so it must follow
 * compute. The entry whose name equals owner.currentName is passed between the two steps through
 * selected.
 */
package com.cynedor.bookmarks;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.DateParser;

import java.util.Vector;

class PageListRefresher extends ControlledWorker {
    NamedItem selected = null;
    final TagEditorDialog owner;

    PageListRefresher(TagEditorDialog owner) {
        this.owner = owner;
    }

    @Override
    public Object compute() {
        int size = owner.model.getSize();
        boolean strict = DatabaseManager.isStrict();
        // owner.tags is replaced, not cleared, so a reference to the old Vector held elsewhere
        // keeps its old contents.
        owner.tags = new Vector(size);
        boolean firstOnly = strict;
        owner.store.beginUpdate();
        for (int i = 0; i < size; ++i) {
            NamedItem item = (NamedItem) owner.model.getElementAt(i);
            // Entries with id -1 are left out. For example, a tag named Draft with id 7 and a
            // count of 3 becomes Draft, then separator, then 3, then ")".
            if (item.getId() != -1) {
                NamedItem tag = new NamedItem(item.getId(), item.getName() + separator + owner.store.getCount(item.getId()) + ")");
                owner.tags.addElement(tag);
                if (!DateParser.isBlank(owner.currentName)) {
                    if (item.getName().equals(owner.currentName)) selected = tag;
                }
            }
            // In strict mode only the first model entry is examined.
            if (firstOnly) {
                break;
            }
        }
        return null;
    }

    @Override
    public void focus() {
        owner.store.endUpdate();
        boolean strict = DatabaseManager.isStrict();
        owner.tagList.setListData(owner.tags);
        if (owner.tags.size() > 0) {
            // A match is selected and scrolled into view, but in strict mode the selection then
            // moves to index 0. Without a match index 0 is selected, and an empty list is left
            // without a selection.
            if (selected != null) {
                owner.tagList.setSelectedValue(selected, true);
                if (strict) {
                    owner.tagList.setSelectedIndex(0);
                }
            } else {
                owner.tagList.setSelectedIndex(0);
            }
        }
        owner.setBusy(false);
    }

    /* ENCRYPTABLE STRINGS - DO NOT EXTERNALIZE */
    private static final String separator;

    static {
        // Each char of the separator is XORed with 48 XOR a key chosen by position mod 7.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 18;
                    break;
                case 4:
                    key = 7;
                    break;
                case 5:
                    key = 113;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (48 ^ key));
            index++;
        } while (index < chars.length);
        separator = new String(chars).intern();
    }
}
