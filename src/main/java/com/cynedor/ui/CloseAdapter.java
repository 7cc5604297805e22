/*
 * Window listener that calls close on the owning MessageDialog2 when the user closes that dialog's
 * window.
 */
package com.cynedor.ui;

class CloseAdapter extends java.awt.event.WindowAdapter {
    final com.cynedor.ui.MessageDialog2 owner;

    CloseAdapter(com.cynedor.ui.MessageDialog2 myOwner) {
        owner = myOwner;
    }

    public void windowClosing(final java.awt.event.WindowEvent wde) {
       owner.close();
    }
}
