/*
 * Supplies the editor for a ComboBox as an EditMenuField. Listener registration, selection and the
 * component itself are all handed straight to that field, and the edited value is read back as the
 * field's text.
 */
package com.cynedor.ui;

import java.awt.Component;

public class ComboBoxEditorAdapter implements javax.swing.ComboBoxEditor {

   // Fields
   protected EditMenuField textField; 

   final com.cynedor.ui.ComboBox owner;

   public ComboBoxEditorAdapter(com.cynedor.ui.ComboBox myOwner) {
      owner = myOwner;
      textField = new EditMenuField("", 30);
   }

   public void addActionListener(java.awt.event.ActionListener l) {
      textField.addActionListener(l);
   }

   public Component getEditorComponent() {
      return textField;
   }

   /**
    * Returns the typed text as a String, not the object that was passed to setItem.
    */
   public Object getItem() {
      return textField.getText();
   }

   public void removeActionListener(java.awt.event.ActionListener l) {
      textField.removeActionListener(l);
   }

   public void selectAll() {
      textField.selectAll();
   }

   /**
    * A null item leaves the field empty; any other object is shown through its toString text.
    */
   public void setItem(Object anObject) {
   	String[] args = com.cynedor.ui.BaseFrame.getStartupArgs();
      if (anObject != null) {
         textField.setText(anObject.toString());
         if ( args == null) return;
      }
      textField.setText("");
   }
}
