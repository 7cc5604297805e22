/*
 * Background worker that rebuilds a BookmarkEditor's displayed list. compute starts a store update
 * and copies each item-model entry with a real id into a new Vector, appending separator, the
 * store's count for that id and a closing parenthesis to the name. focus ends that store update,
 * shows the Vector in the list, picks a selection and clears the owner's busy state. Because focus
 * ends the update that compute began and displays what compute built, it must run after compute.
 * The selected field carries the entry matching the owner's filter key from compute to focus.
 */
package com.cynedor.bookmarks;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.DateParser;

import java.util.Vector;

class PageListLoader extends ControlledWorker {
    /**
     * Stays null when the filter key is blank or no name matches it; if several names match, the
     * last one wins.
     */
    NamedItem selected = null;
    final BookmarkEditor owner;

    PageListLoader(BookmarkEditor owner) {
        this.owner = owner;
    }

    @Override
    public Object compute() {
        boolean strict = DatabaseManager.isStrict();
        int size = BookmarkEditor.getItemModel(owner).getSize();
        // In strict mode the loop stops after the first model entry, whether or not that entry was
        // added.
        boolean firstOnly = strict;
        BookmarkEditor.setItems(owner, new Vector(size));
        BookmarkEditor.getStore(owner).beginUpdate();
        for (int i = 0; i < size; ++i) {
            NamedItem item = (NamedItem) BookmarkEditor.getItemModel(owner).getElementAt(i);
            // Entries with id -1 are skipped and never shown. For example, an item named Intro
            // with id 4 and a store count of 12 becomes Intro, then separator, then 12, then ")".
            if (item.getId() != -1) {
                NamedItem paper = new NamedItem(item.getId(), item.getName() + separator + BookmarkEditor.getStore(owner).getCount(item.getId()) + ")");
                BookmarkEditor.getItems(owner).addElement(paper);
                if (!DateParser.isBlank(BookmarkEditor.getFilterKey(owner))) {
                    if (item.getName().equals(BookmarkEditor.getFilterKey(owner))) selected = paper;
                }
            }
            if (firstOnly) {
                break;
            }
        }
        return null;
    }

    @Override
    public void focus() {
        boolean lenient = DatabaseManager.isLenient();
        BookmarkEditor.getStore(owner).endUpdate();
        BookmarkEditor.getItemList(owner).setListData(BookmarkEditor.getItems(owner));
        if (BookmarkEditor.getItems(owner).size() > 0) {
            // With a match, the list scrolls to it and selects it, but unless lenient mode is on
            // the selection is then reset to index 0. Without a match the first entry is selected,
            // and an empty list gets no selection.
            if (selected != null) {
                BookmarkEditor.getItemList(owner).setSelectedValue(selected, true);
                if (!lenient) {
                    BookmarkEditor.getItemList(owner).setSelectedIndex(0);
                }
            } else {
                BookmarkEditor.getItemList(owner).setSelectedIndex(0);
            }
        }
        owner.setBusy(false);
    }

    /* ENCRYPTABLE STRINGS - DO NOT EXTERNALIZE */
    private static final String separator;

    static {
        // The separator text is built by XORing each char with 30 XOR a key chosen by position mod
        // 7.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 43;
                    break;
                case 4:
                    key = 126;
                    break;
                case 5:
                    key = 119;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (30 ^ key));
            index++;
        } while (index < chars.length);
        separator = new String(chars).intern();
    }

}
