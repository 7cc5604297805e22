package com.cynedor.ui2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the trial dialog's window works as its Close button. */
class TrialDialogWindowListener extends WindowAdapter {
    final TrialDialog owner;

    TrialDialogWindowListener(TrialDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // doClick runs the button's listeners, so closing the window takes exactly the path of the
        // Close button.
        owner.closeButton.doClick();
    }
}
