/*
 * Keeps a reference to the owning frame but overrides nothing, so every mouse motion event is
 * ignored.
 */
package com.cynedor.ui;

import java.awt.event.MouseMotionAdapter;

class OuterMouseMotionAdapter extends MouseMotionAdapter {
    final BaseFrame outer;
    /**
     * constructor
     */
    OuterMouseMotionAdapter(final BaseFrame owner) {
        super();
        this.outer = owner;
    }
}
