/*
 * Runs a search as a background worker in two steps: compute() builds a new page state from the
 * store's current one (or a fresh one when the store has none), appends the controller's query to
 * its bookmarks, asks the current AlbumDatabase for matches, saves the matches and their count on
 * the controller and pushes the new state onto the frame's store. focus() then reports the outcome
 * through the controller's message panel. With no matches it beeps or shows an error dialog and
 * may reactivate the search panel; otherwise it shows the count, marks the controller loaded and
 * refreshes the display when the frame is active. Every path of focus() clears the frame's busy
 * flag.
 */
package com.cynedor.i.playback;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.history.PageState;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui2.AppContext;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.Vector;

/**
 * Add an item to the page.
 */
class ItemAddTask extends ControlledWorker {
    /**
     * List view that this task reads its query, selection and ordering from and writes its matches
     * and count to; compute() fills these fields and focus() reads them back.
     */
    final AlbumListView controller;
    /**
     * Table filled once by the static initializer; entries 0, 2 and 4 are passed to Settings as
     * keys, and entries 1 and 3 go to the message panel.
     */
    private static final String[] strings;

    /**
     * construction
     *
     * @param parent
     */
    ItemAddTask(AlbumListView parent) {
        super();
        controller = parent;
    }

    /**
     * perform the work of this task
     */
    @Override
    public Object compute() {
        String[] flags = ImageTransferable.getFlags();
        try {
            // The store may have no current entry, in which case a new state is built below
            // instead of taking a copy.
            PageState pageState = ((PageState) controller.frame.getStore().current());
            init: {
                // A fresh state starts at the origin with an empty bookmark list; when flags is
                // null the copy step below is skipped.
                if (pageState == null) {
                    pageState = new PageState();
                    pageState.position = new Point(0, 0);
                    pageState.bookmarks = new Vector();
                    if (flags == null) {
                        break init;
                    }
                }
                // Works on what copy() returns, not on the stored entry, then resets position to
                // the origin and rotation to 0 before the query is added.
                pageState = pageState.copy();
                pageState.position = new Point(0, 0);
                pageState.rotation = 0;
            }
            // findMatches receives the whole bookmark list, so a state that already held two
            // bookmarks is searched with three entries.
            pageState.bookmarks.addElement(controller.query);
            // The current store must be an AlbumDatabase; any other type throws a
            // ClassCastException that the outer catch logs, and nothing is pushed.
            Vector vector = ((AlbumDatabase) AppContext.currentStore()).findMatches(pageState.bookmarks);
            try {
                // A task cancelled during the query returns before it touches the controller or
                // pushes a state.
                if (isCancelled()) return null;
                // A null result leaves the controller's previous count and matches in place, so
                // focus() reports the old count.
                if (vector != null) {
                    controller.matchCount = vector.size();
                    controller.matches = vector;
                }
            } catch (Exception exception) {
                // asException returns its argument unchanged, so this rethrow ends in the outer
                // catch.
                throw asException(exception);
            }
            // The state is pushed even when the query returned null, and it holds the controller's
            // current selection and ordering.
            pageState.links = controller.selection;
            pageState.pageIndex = controller.ordering;
            controller.frame.getStore().push(pageState);
        } catch (Exception exception) {
            // Failures are only logged at debug level; compute() returns null in every case, so
            // focus() works from the controller fields alone.
            LogConfig.rootLogger.debug(exception, exception);
        }
        return null;
    }

    /**
     * resolve the work of this task
     */
    @Override
    public void focus() {
        String[] flags = ImageTransferable.getFlags();
        // A cancelled task shows no message and only clears the busy flag.
        if (isCancelled()) {
            controller.frame.setBusy(false);
            return;
        }
        if (controller.matchCount == 0) {
            controller.messagePanel.setMessage(strings[1]);
            // In primary mode the user is alerted; in secondary mode the alert is skipped, and the
            // search panel is activated only if the frame is active.
            if (!controller.secondaryMode) {
                alert: {
                    // With the setting on, the beep replaces the dialog when flags is null and
                    // comes before it otherwise; with the setting off or absent, only the dialog
                    // is shown.
                    if (Settings.getInstance().getBoolean(strings[0], false)) {
                        Toolkit.getDefaultToolkit().beep();
                        if (flags == null) {
                            break alert;
                        }
                    }
                    Dialogs.showError(controller.frame, null,
                            Settings.getInstance().getString(strings[4]),
                            Settings.getInstance().getString(strings[2]));
                }
                // Without a search panel there is nothing to reactivate, so the task finishes
                // here.
                if (controller.searchPanel == null) {
                    controller.frame.setBusy(false);
                    return;
                }
                controller.searchPanel.activate();
                if (flags == null) {
                    controller.frame.setBusy(false);
                    return;
                }
            }
            // Activation needs both a search panel and an active frame.
            if (controller.searchPanel == null
                    || !controller.frame.isActive()) {
                controller.frame.setBusy(false);
                return;
            }
            controller.searchPanel.activate();
            if (flags == null) {
                controller.frame.setBusy(false);
                return;
            }
        }
        // The count is boxed into an argument array for the formatted message.
        Object[] args = new Object[] {
                new Integer(controller.matchCount)
        };
        controller.messagePanel.setMessageWithArgs(strings[3], args);
        // loaded is set before updateDisplay(), so the refresh already sees the list as loaded.
        controller.loaded = true;
        if (controller.frame.isActive()) controller.updateDisplay();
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
        // Length of the first chunk; each later chunk length is read from the data at the offset
        // just past the previous chunk.
        char chunkLength = '\u0013';
        int offset = -1;
        outer: while (true) {
            // Key for the first pass, which runs with mode -1.
            int key = 41;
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
                            // Each chunk, once all of its characters have been transformed, is
                            // interned and stored in the next slot of the table.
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
                                    // When the data of the first pass runs out, the loop restarts
                                    // on new data with chunk length 17, key 30 and mode 0.
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\u0011';
                                    offset = -1;
                                    break;
                            }
                            key = 30;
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
                        // Each character is XORed with the key and with a salt that depends on its
                        // position modulo 7, so positions 0 and 7 use the same salt.
                        switch (position % 7) {
                            case 0:
                                salt = 31;
                                break;
                            case 1:
                                salt = 90;
                                break;
                            case 2:
                                salt = 93;
                                break;
                            case 3:
                                salt = 65;
                                break;
                            case 4:
                                salt = 36;
                                break;
                            case 5:
                                salt = 38;
                                break;
                            default:
                                salt = 114;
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
