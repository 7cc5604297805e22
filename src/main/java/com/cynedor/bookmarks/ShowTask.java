package com.cynedor.bookmarks;

import com.cynedor.core.ControlledWorker;

/**
 * Delays giving focus to the user field of the connection dialog, to make sure the dialog has opened before calling
 * requestFocus on the field.
 */
class ShowTask extends ControlledWorker {
    final ConnectionDialog dialog;

    ShowTask(ConnectionDialog dialog) {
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
        ConnectionDialog.getUserField(dialog).requestFocus();
    }
}
