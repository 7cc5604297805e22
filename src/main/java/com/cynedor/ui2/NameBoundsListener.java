package com.cynedor.ui2;

import com.cynedor.ui.TextUtils;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

/** Abbreviates the name label of a print settings page to the space it gets when its container is resized. */
class NameBoundsListener implements HierarchyBoundsListener {
    final PrintSettingsPanel label;

    NameBoundsListener(PrintSettingsPanel label, ConfigurationFrame panel) {
        this.label = label;
    }

    @Override
    public void ancestorResized(HierarchyEvent event) {
        if (PrintSettingsPanel.getNameField(label).isShowing()) {
            PrintSettingsPanel.getNameField(label).setText(TextUtils.abbreviate(PrintSettingsPanel.getNameField(label), label.owner.name));
        }
    }

    @Override
    public void ancestorMoved(HierarchyEvent event) {
    }
}
