package com.cynedor.ui;

/**
 * Hides the popup of a DropDownBox whenever one of its ancestors is moved
 * or resized.
 */
class AncestorBoundsListener implements java.awt.event.HierarchyBoundsListener {
    final com.cynedor.ui.DropDownBox owner;

    AncestorBoundsListener(com.cynedor.ui.DropDownBox myOwner) {
        owner = myOwner;
    }

    public void ancestorMoved(java.awt.event.HierarchyEvent e) {
    if (owner.isPopupVisible()) {
            owner.setPopupShown(false);
        }
    }

    public void ancestorResized(java.awt.event.HierarchyEvent e) {
        if (owner.isPopupVisible()) {
            owner.setPopupShown(false);
        }
    }
}
