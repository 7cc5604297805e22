package com.cynedor.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards any action to the TipDialog's close button, so that button's own listeners do the work.
 */
class OwnerButtonClickListener implements ActionListener {
    final TipDialog owner;

    OwnerButtonClickListener( final TipDialog owner ) {
        this.owner = owner;
    }
    @Override
    public void actionPerformed( final ActionEvent e ) {
        // doClick fires the close button's action as if the user had pressed it.
        this.owner.closeButton.doClick();    
    }
}
