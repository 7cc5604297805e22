/*
 * Keeps a detail field's text fitted to its width: each time an ancestor is resized and the field
 * is on screen, the owner's full detail text is abbreviated again to the field. Moves are ignored.
 */
package com.cynedor.ui2;

import com.cynedor.ui.TextUtils;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

class LabelBoundsListener implements HierarchyBoundsListener {

    final PrintSettingsPanel label;
    final ConfigurationFrame panel;

    LabelBoundsListener(PrintSettingsPanel label, ConfigurationFrame panel) {
        this.label = label;
        this.panel = panel;
    }

    @Override
    public void ancestorResized(HierarchyEvent event) {
        // Skipping hidden fields avoids measuring text against a component that is not laid out.
        // The full text stays in owner.detailText, so repeated resizes never abbreviate an already
        // shortened string.
        if (PrintSettingsPanel.getDetailField(label).isShowing()) {
            PrintSettingsPanel.getDetailField(label).setText(TextUtils.abbreviate(PrintSettingsPanel.getDetailField(label), label.owner.detailText));
        }
    }

    @Override
    public void ancestorMoved(HierarchyEvent event) {
    }
}
