/*
 * Reruns the search for the page state attached to this task as its tag, but only when that state
 * is marked dirty. compute() queries the current AlbumDatabase with the state's bookmarks and
 * stores the matches and count on the controller with ordering reset to 0. Unless the task is
 * cancelled, it then writes the ordering and selection back into the state and clears its dirty
 * flag. focus() reports the count, or alerts and reactivates the search panel when there are no
 * matches, and then moves focus to the list, refreshing the display first when the state is
 * locked. The pageState field carries the state from compute() to focus().
 */
package com.cynedor.i.playback;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.history.PageState;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui2.AppContext;

import java.awt.Toolkit;
import java.util.Vector;

/**
 * Refresh the converted items of a page state that is marked dirty.
 */
class ItemRefreshTask extends ControlledWorker {

    /**
     * state
     */
    PageState pageState = null;
    /**
     * List view whose matches, count, ordering and selection this task updates and reads.
     */
    final AlbumListView controller;
    /**
     * Table filled once by the static initializer; entries 2, 3 and 4 are passed to Settings as
     * keys, and entries 0 and 1 go to the message panel.
     */
    private static final String[] strings;

    /**
     * construction
     *
     * @param parent
     */
    ItemRefreshTask(AlbumListView parent) {
        super();
        controller = parent;
    }

    /**
     * perform the work of this task
     */
    @Override
    public Object compute() {
        try {
            // The tag must be a PageState; anything else throws, and the catch below logs it.
            pageState = (PageState) getTag();
            // A clean state is not queried, and the controller is left as it was, so focus()
            // reports the count from an earlier search.
            if (!pageState.dirty) return null;
            Vector bitmaps = ((AlbumDatabase) AppContext.currentStore()).findMatches(pageState.bookmarks);
            // Cancellation during the query leaves the controller and the state untouched.
            if (isCancelled()) return null;
            try {
                // matches is replaced even by a null result, while matchCount then keeps its old
                // value.
                controller.matches = bitmaps;
                // Ordering restarts at 0, and that value is what gets stored as the state's
                // pageIndex below.
                controller.ordering = 0;
                if (bitmaps != null) controller.matchCount = bitmaps.size();
            } catch (Exception exception) {
                throw asException(exception);
            }
            // If cancelled at this point, the state stays dirty, so a later run of this task
            // queries it again.
            if (!this.isCancelled()) {
                pageState.pageIndex = controller.ordering;
                pageState.links = controller.selection;
                pageState.dirty = false;
            }
            return null;
        } catch (Exception exception) {
            // Errors are logged at debug level only, and compute() returns null on every path.
            LogConfig.rootLogger.debug(exception, exception);
            return null;
        }
    }

    /**
     * resolve the work of this task
     */
    @Override
    public void focus() {
        String[] flags = ImageTransferable.getFlags();
        // A cancelled task returns without touching the message panel or the busy flag.
        if (isCancelled()) return;
        if (controller.matchCount == 0) {
            controller.messagePanel.setMessage(strings[1]);
            alert: {
                // With the setting on, the beep replaces the error dialog when flags is null and
                // comes before it otherwise; with the setting off, only the dialog appears.
                if (Settings.getInstance().getBoolean(strings[2], false)) {
                    Toolkit.getDefaultToolkit().beep();
                    if (flags == null) {
                        break alert;
                    }
                }
                Dialogs.showError(controller.frame, null,
                        Settings.getInstance().getString(strings[3]),
                        Settings.getInstance().getString(strings[4]));
            }
            // After a zero-match alert the search panel is activated, and when flags is null the
            // task ends here with the busy flag cleared.
            controller.searchPanel.activate();
            if (flags == null) {
                controller.frame.setBusy(false);
                return;
            }
        }
        Object[] args = new Object[] {
                new Integer(controller.matchCount)
        };
        // The count is filled into the message through the argument array.
        controller.messagePanel.setMessageWithArgs(strings[0], args);
        controller.loaded = true;
        // A locked state gets a display refresh, and the list takes focus only when flags is
        // non-null; an unlocked state only moves focus to the list.
        if (pageState.isLocked()) {
            controller.updateDisplay();
            if (flags != null) {
                controller.list.requestFocus();
            }
        } else {
            controller.list.requestFocus();
        }
        // Reached on every path that is not cancelled and did not end early in the zero-match
        // branch.
        controller.frame.setBusy(false);
    }

    private static Exception asException(Exception exception) {
        return exception;
    }

    static {
        // builds the string table
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Length of the first chunk; each later length is read from the data at the offset just
        // past the previous chunk.
        char chunkLength = '\u0011';
        int offset = -1;
        outer: while (true) {
            int key = 98;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int checkedLimit = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = checkedLimit;
                        if (checkedLimit <= position) {
                            // Each fully transformed chunk is interned and stored in the next
                            // table slot; when the data of the first pass runs out, the loop
                            // restarts in mode 0 with chunk length 18 and key 42.
                            String decodedString = new String(buffer).intern();
                            int limitSnapshot = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = decodedString;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    // Only the mode-0 pass publishes the finished table into
                                    // strings.
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = decodedString;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u0012';
                                    offset = -1;
                                    break;
                            }
                            key = 42;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int targetIndex = position;
                    while (true) {
                        char[] targetChars = target;
                        int slot = targetIndex;
                        int mask = xorKey;
                        char original = target[targetIndex];
                        int salt;
                        // Each character is XORed with the key and with a salt chosen by its
                        // position modulo 7.
                        switch (position % 7) {
                            case 0:
                                salt = 7;
                                break;
                            case 1:
                                salt = 12;
                                break;
                            case 2:
                                salt = 16;
                                break;
                            case 3:
                                salt = 29;
                                break;
                            case 4:
                                salt = 86;
                                break;
                            case 5:
                                salt = 117;
                                break;
                            default:
                                salt = 127;
                                break;
                        }
                        targetChars[slot] = (char) (original ^ (mask ^ salt));
                        position++;
                        if (currentKey != 0) {
                            pending = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }

}
