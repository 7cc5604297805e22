/*
 * Runnable that selects all text of one text field when run. The spinner passed in is stored, but
 * run uses only the field.
 */
package com.cynedor.ui;

import javax.swing.JTextField;

class SelectAllTask implements Runnable {
   final JTextField field;

   final FocusAwareSpinner owner;

   SelectAllTask(FocusAwareSpinner myOwner, JTextField f) {
      owner = myOwner;
      field = f;
   }

   public void run() {
      field.selectAll();
   }
}
