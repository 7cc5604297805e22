package com.cynedor.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerClickListener implements ActionListener
{
    // global variables
    final ButtonDialog  owner;

    OwnerClickListener(ButtonDialog owner)
    {
        // save the parent instance
        this.owner = owner;
    }

    // click request listener implementation
    public void actionPerformed(ActionEvent e)
    {
        // release wait state, and post click on associated help button
        owner.setBusy(false);
        owner.helpButton.doClick();
    }
}
