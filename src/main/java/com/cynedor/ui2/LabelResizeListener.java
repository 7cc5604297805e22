/*
 * Re-fits a label to its space whenever one of its ancestors is resized: the full text is read
 * from the dialog's settings store and abbreviated against the label's current size, but only
 * while the label is showing.
 */
package com.cynedor.ui2;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import com.cynedor.ui.TextUtils;
import com.cynedor.ui.layout.Settings;

/**
 * Abbreviates the label text again when an ancestor is resized.
 */
class LabelResizeListener implements HierarchyBoundsListener {
    private static final String propertyKey = "";
    final FileListPanel2 label;
    final FileFilterDialog container;

    LabelResizeListener(FileListPanel2 label, FileFilterDialog container) {
        this.label = label;
        this.container = container;
    }
    @Override
    public void ancestorMoved(HierarchyEvent e) {
    }

    @Override
    public void ancestorResized(HierarchyEvent e) {
        if (FileListPanel2.labelOf(label).isShowing()) {
            Settings settings = FileFilterDialog.settingsHolderOf(label.dialog).getStore();
            if (settings != null) {
                // Reading the full text from settings each time, rather than the label's current
                // text, keeps an earlier abbreviation from being shortened again.
                String text = (String) settings.get(propertyKey);
                FileListPanel2.labelOf(label).setText(TextUtils.abbreviate(FileListPanel2.labelOf(label), text));
            }
        }
    }
}
