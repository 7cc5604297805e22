package com.cynedor.bookmarks;

/**
 * Delays giving focus to the user field of the connection dialog, to make sure the dialog has opened before calling
 * requestFocus on the field: the wait of the page dialog's DialogFocusTask, then this dialog's field.
 */
class ShowTask extends DialogFocusTask {
    final ConnectionDialog owner;

    ShowTask(ConnectionDialog dialog) {
        // The base task gets no dialog. focus() is overridden so that the connection dialog's user
        // field gets the focus.
        super(null);
        this.owner = dialog;
    }

    @Override
    public void focus() {
        ConnectionDialog.getUserField(owner).requestFocus();
    }
}
