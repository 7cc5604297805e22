package com.cynedor.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles an action on an EscapeDialog by clearing its busy state and then clicking Cancel on its
 * controller's button bar.
 */
class OwnerActionListener implements ActionListener {
    final EscapeDialog owner;
    OwnerActionListener( final EscapeDialog owner ) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed( final ActionEvent ae ) {
	// Busy is cleared before the cancel click runs.
	owner.setBusy(false);
	owner.controller.getButtonBar().clickCancel();
    }
}
