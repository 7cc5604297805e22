package com.cynedor.bookmarks;

import com.cynedor.core.ControlledWorker;

/**
 * Delays giving focus to a field of the folder dialog to make sure the dialog has opened.
 */
class PanelFocusTask extends ControlledWorker {
    final FolderDialog owner;

    PanelFocusTask(FolderDialog owner) {
        this.owner = owner;
    }

    @Override
    public Object compute() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
        return null;
    }

    @Override
    public void focus() {
        FolderDialog.getFocusField(owner).requestFocus();
    }
}
