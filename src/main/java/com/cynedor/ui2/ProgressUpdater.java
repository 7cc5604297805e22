/*
 * Runnable that copies a task event's start and end offsets into the progress panel of the owner's
 * owner: the two offsets fill the status message's arguments and also set the bar's value and
 * maximum. run does nothing when that progress panel is null.
 */
package com.cynedor.ui2;

import com.cynedor.ui.TaskEvent;

/**
 * Writes the event's start and end offsets into the owner's progress display.
 */
class ProgressUpdater implements Runnable {

    /**
     * Allocated once with two slots and refilled on every run, so each setStatus call receives the
     * same array.
     */
    Object[] args;
    final PreferencesPanel2 owner;
    final TaskEvent event;

    private static final String eventName;

    static {
        char[] chars = "".toCharArray();
        int charIndex = 0;
        do {
            int mask;
            switch (charIndex % 7) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 80;
                    break;
                default:
                    mask = 88;
                    break;
            }
            chars[charIndex] = (char) (chars[charIndex] ^ (34 ^ mask));
            charIndex++;
        } while (charIndex < chars.length);
        eventName = new String(chars).intern();
    }

    ProgressUpdater(
            final PreferencesPanel2 owner,
            final TaskEvent event
    ) {
        this.owner = owner;
        this.event = event;
        args = new Object[2];
    }

    @Override
    public void run() {
        if (owner.owner.progressPanel != null) {
            args[0] = new Integer(event.getStartOffset());
            args[1] = new Integer(event.getEndOffset());
            owner.owner.progressPanel.setStatus(eventName, args);
            // The value is one less than the start offset, so start 5 and end 20 give value 4 of
            // maximum 20.
            owner.owner.progressPanel.setValue(event.getStartOffset() - 1);
            owner.owner.progressPanel.setMaximum(event.getEndOffset());
        }
    }
}
