/*
 * When the user asks to close the BaseFrame window, this adapter hands the request to the frame's
 * closeWindow; all other window events are ignored.
 */
package com.cynedor.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OwnerWindowCloseAdapter extends WindowAdapter {
    final BaseFrame owner;
    /**
     * constructor
     */
    OwnerWindowCloseAdapter( final BaseFrame owner ) {
        super();
        this.owner = owner;
    }

    @Override
    public void windowClosing( final WindowEvent event ) {
        // Whether the window really closes is left to closeWindow.
        this.owner.closeWindow();
    }
}
