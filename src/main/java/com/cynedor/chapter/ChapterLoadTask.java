/*
 * Reruns the search held in a page state on a background thread, then updates the results panel on
 * the event dispatch thread. compute takes the PageState from the worker's tag and does nothing
 * unless the state is dirty. Otherwise it asks the current ChapterStore for matches against the
 * state's bookmarks, writes the matches, ordering and count into the owner panel, copies ordering
 * and selection back into the state, and clears its dirty flag. focus shows either a no-match
 * message and dialog or a match-count message, refreshes the display and clears the frame's busy
 * flag. Both methods return early once the task is cancelled.
 */
package com.cynedor.chapter;

import com.cynedor.core.ControlledWorker;
import com.cynedor.history.PageState;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.Dialogs;
import com.cynedor.core.Settings;
import com.cynedor.ui2.AppContext;

import java.awt.Toolkit;
import java.util.Vector;

/** thread to run the search of a page state of the results panel again, on a background thread */
class ChapterLoadTask extends ControlledWorker {
    /** state */
    PageState state;

    /** owner */
    final ResultsPanel owner;

    /**
     * Five entries, filled once by the static initializer below and read only by focus.
     */
    private static final String[] LOOKUP_STRINGS;

    /**
     * state stays null until compute reads it from the tag.
     */
    ChapterLoadTask(final ResultsPanel owner) {
        super();
        this.state = null;
        this.owner = owner;
    }

    /**
     * do the work, this invoked on a background thread
     */
    @Override
    public Object compute() {
        try {
            state = (PageState) this.getTag();
            if (!state.dirty) return null;
            final ChapterStore store = (ChapterStore) AppContext.currentStore();
            final Vector r = store.findMatches(state.bookmarks);
            // Checked before writing into the shared panel, so a run cancelled during the search
            // leaves the earlier results in place.
            if (this.isCancelled()) return null;
            // report results of search
            owner.matches = r;
            owner.ordering = 0;
            // A null result leaves matchCount at its previous value.
            if (r != null) owner.matchCount = r.size();
            if (this.isCancelled()) return null;
            // pageIndex gets the ordering just reset to 0. The dirty flag is cleared last, so a
            // cancel before this point keeps the state marked for another run.
            state.pageIndex = owner.ordering;
            state.links = owner.selection;
            state.dirty = false;
            return null;
        } catch (final Exception e) {
            // Any failure, such as a tag that is not a PageState, is logged at debug level and
            // returns null, the same as a skipped run.
            LogConfig.rootLogger.debug(e, e);
            return null;
        }
    }

    /**
     * invoked on the event dispatch thread
     */
    @Override
    public void focus() {
        // Fetched before the cancel check; a null result changes how the no-match branch ends.
        final Settings[] dlgPref = ChapterStore.getAllSettings();
        if (this.isCancelled()) return;

        if (this.owner.matchCount == 0) {
            this.owner.messagePanel.setMessage(LOOKUP_STRINGS[3]);
            dialog: {
                // When this boolean setting is on, the panel beeps. If dlgPref is also null, the
                // labelled block is left and the error dialog is skipped.
                if (Settings.getInstance().getBoolean(LOOKUP_STRINGS[0], false)) {
                    Toolkit.getDefaultToolkit().beep();
                    if (dlgPref == null) {
                        break dialog;
                    }
                }
                Dialogs.showError(this.owner.frame, null,
                        Settings.getInstance().getString(LOOKUP_STRINGS[4]),
                        Settings.getInstance().getString(LOOKUP_STRINGS[2]));
            }
            this.owner.updateDisplay();
            // With dlgPref null, the no-match path ends here. Otherwise it falls through and also
            // shows the count message, with a count of 0.
            if (dlgPref == null) {
                this.owner.frame.setBusy(false);
                return;
            }
        }
        this.owner.messagePanel.setMessageWithArgs(LOOKUP_STRINGS[1],
                new Object[] { new Integer(this.owner.matchCount) });
        this.owner.loaded = true;
        this.owner.updateDisplay();
        // Focus is requested only when the page state is not locked.
        if (!state.isLocked()) this.owner.requestFocus();
        this.owner.frame.setBusy(false);
    }

    static {
        // decodes the string table used by this class
        final String[] strings = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u0013';
        int position = -1;
        int seed = 17;
        boolean lastBlock = false;
        // Each pass XORs one segment's chars with seed XOR a mask chosen by index mod 7. It then
        // reads the next segment's length from the char after the segment. When the first block
        // runs out, the second block is loaded with its own length and seed, and the loop stops
        // after that block.
        while (true) {
            final char[] chars = encoded.substring(++position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = '\u0011';
            position = -1;
            seed = 29;
            lastBlock = true;
        }
        LOOKUP_STRINGS = strings;
    }
}
