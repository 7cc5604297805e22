package com.cynedor.bookmarks;

import com.cynedor.core.ControlledWorker;

/**
 * Delays giving focus to the name field of the page dialog, to make sure the dialog has opened before calling
 * requestFocus on the name field.
 */
class DialogFocusTask extends ControlledWorker {
    final PageDialog dialog;

    DialogFocusTask(PageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Object compute() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // ignore
        }
        return null;
    }

    @Override
    public void focus() {
        PageDialog.getNameField(dialog).requestFocus();
    }
}
