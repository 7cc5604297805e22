package com.cynedor.ui;

/**
 * 
 * Number editor for the FocusAwareSpinner. It implements the KeyListener
 * interface and prevents typing anything other than numeric digits in
 * the text field.
 * 
 */
public class NumericSpinnerEditor extends javax.swing.JSpinner.NumberEditor
      implements java.awt.event.KeyListener {

   /**
    * Constructor for the values-UI
    * 
    * @param spinner
    */
   public NumericSpinnerEditor(com.cynedor.ui.FocusAwareSpinner spinner) {
      super(spinner);
      javax.swing.JFormattedTextField ftf = getTextField();
      ftf.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
      ftf.setFormatterFactory(new com.cynedor.ui.IntegerFormatterFactory());
      ftf.addKeyListener(this);
   }

   //
   // KeyListener
   //

   /**
    * Not used
    * 
    * @param evt the KeyEvent (unused)
    */
   public void keyPressed(java.awt.event.KeyEvent evt) {
      // NOP
   }

   /**
    * Not used
    * 
    * @param evt the KeyEvent (unused)
    */
   public void keyReleased(java.awt.event.KeyEvent evt) {
      // NOP
   }

   /**
    * Listen for a key typed on a character; if not numeric, consume it
    * and beep; on backspace or delete, set the text to 0 if the field
    * is blank
    * 
    * @param evt the KeyEvent
    */
   public void keyTyped(java.awt.event.KeyEvent evt) {
      char ch = evt.getKeyChar();
      if (evt.isControlDown() || evt.isMetaDown()) {
         return;
      }
      else if (ch == java.awt.event.KeyEvent.VK_BACK_SPACE || ch == java.awt.event.KeyEvent.VK_DELETE) {

         javax.swing.JTextField text = getTextField();
         if (com.cynedor.core.DateParser.isBlank(text.getText()))
            text.setText("0");
         return;
      }

      else if (ch == java.awt.event.KeyEvent.VK_TAB) {
         // NOP
         return;
      }
      else if (ch == java.awt.event.KeyEvent.VK_ENTER) {
         // NOP
         return;
      }
      // consume keys other than numeric
      if (ch < '0' || ch > '9') {
         evt.consume();
         java.awt.Toolkit.getDefaultToolkit().beep();
      }
   }

}
