package com.cynedor.bookmarks;

import com.cynedor.ui.BaseFrame;

/**
 * Asks where the data come from: 0 = a file, 1 = a folder.
 */
public class SourceDialog extends ChoiceDialog {

    public SourceDialog(BaseFrame owner) {
        super(owner, 2);
    }

    /**
     * 0 for a file, 1 for a folder, -1 if none is selected.
     */
    public int getSelectedSource() {
        return getChoice();
    }
}
