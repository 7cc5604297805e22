package com.cynedor.ui2;

import com.cynedor.ui.TextUtils;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

/** Abbreviates the name label of a print settings page to the space it gets when its container is resized. */
class NameBoundsListener implements HierarchyBoundsListener {
    final PrintSettingsPanel page;

    NameBoundsListener(PrintSettingsPanel page, ConfigurationFrame frame) {
        this.page = page;
    }

    @Override
    public void ancestorResized(HierarchyEvent event) {
        // The field has no real width to measure while hidden, so it is shortened only while it
        // shows.
        if (PrintSettingsPanel.getNameField(page).isShowing()) {
            PrintSettingsPanel.getNameField(page).setText(TextUtils.abbreviate(PrintSettingsPanel.getNameField(page), page.owner.name));
        }
    }

    @Override
    public void ancestorMoved(HierarchyEvent event) {
    }
}
