package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.EditMenuField;

/**
 * Waits briefly, then focuses the owner's field and selects its text.
 **/
class FocusFieldTask extends ControlledWorker {
  final SearchState owner;

  FocusFieldTask(SearchState owner) {
    this.owner = owner;
  }


  @Override
  public Object construct() {
    try {
      Thread.sleep(500);
    } catch (InterruptedException e) {
    } //sleep before focusing
    return null; //no result
  }

   @Override
   public void finished() {
      if (owner.focusComponent instanceof ComboBox2) {
      }
      owner.focusComponent.requestFocus();
      if (owner.focusComponent instanceof EditMenuField) {
         EditMenuField menuField = (EditMenuField) owner.focusComponent;
        menuField.selectAll();
      }
   }
}
