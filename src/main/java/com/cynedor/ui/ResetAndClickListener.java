package com.cynedor.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Listener for the option dialog. Clears the busy state and clicks the okay
 * button.
 */
class ResetAndClickListener implements ActionListener {
    final OptionDialog optionDialog;

    ResetAndClickListener( final OptionDialog optionDialog ) {
        this.optionDialog = optionDialog;
    }

    /** @inheritDoc */
    @Override
    public void actionPerformed( ActionEvent e ) {
        optionDialog.setBusy( false );
        optionDialog.okButton.doClick();
    }
}
