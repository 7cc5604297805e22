package com.cynedor.ui;

import javax.swing.JTextField;

class SelectAllTask implements Runnable {
   final JTextField field;

   final NumberSpinner owner;

   SelectAllTask(NumberSpinner myOwner, JTextField f) {
      owner = myOwner;
      field = f;
   }

   public void run() {
      field.selectAll();
   }
}
