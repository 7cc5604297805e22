/*
 * Action listener that sets the owning BaseFrame's busy state to false on every action event it
 * receives.
 */
package com.cynedor.ui;

class CancelListener implements java.awt.event.ActionListener {
   final com.cynedor.ui.BaseFrame owner;

   CancelListener(com.cynedor.ui.BaseFrame myOwner) {
      owner = myOwner;
   }

   public void actionPerformed(java.awt.event.ActionEvent a) {
      owner.setBusy(false);
   }
}
