/*
 * Copies a task event's offsets and message onto the owner's progress bar when run. Nothing
 * happens while the owner has no bar.
 */
package com.cynedor.cache;

import com.cynedor.core.DateParser;
import com.cynedor.ui.TaskEvent;

class ProgressUpdater implements Runnable {

    Object[] values;
    final TaskEvent source;
    final Profile owner;

    ProgressUpdater(Profile owner, TaskEvent source) {
        this.owner = owner;
        this.source = source;
        values = new Object[2];
    }

    @Override
    public void run() {
        if (owner.progress.bar != null) {
            values[0] = new Integer(source.getStartOffset());
            values[1] = new Integer(source.getEndOffset());

            // The progress shown is one below the start offset, so a start of 5 sets 4.
            int t1 = source.getStartOffset() - 1;


            owner.progress.bar.setProgress(t1);
            owner.progress.bar.setMaximum(source.getEndOffset());

            String s = source.getMessage();
            if (!DateParser.isBlank(s)) {
                owner.progress.bar.setMessage(s);
            }
            // When start equals end, one increment follows the value set above.
            if (source.getStartOffset() == source.getEndOffset()) {
                owner.progress.bar.increment();
            }


        }
    }
}
