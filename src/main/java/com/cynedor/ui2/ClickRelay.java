/*
 * Relays an action to the owning dialog's buttons: it clicks back when the content pane holds the
 * key panel, and otherwise clicks close.
 */
package com.cynedor.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClickRelay implements ActionListener {
    final TrialDialog owner;
    ClickRelay(TrialDialog t) {
        owner = t;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        String[] session = AppContext.lookup();
        if (owner.getContentPane().isAncestorOf(TrialDialog.getKeyPanel(owner))) {
            owner.backButton.doClick();
            // When lookup returned null, close is clicked as well, right after back.
            if (session != null) return;
        }
        owner.closeButton.doClick();
    }
}
