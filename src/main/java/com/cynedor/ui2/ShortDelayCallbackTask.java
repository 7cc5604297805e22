package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;

/**
 * Waits briefly, then asks the owner to focus its due date field.
 **/
class ShortDelayCallbackTask extends ControlledWorker {
  final LoanDialog owner;

  ShortDelayCallbackTask(LoanDialog owner) {
    this.owner = owner;
  }

  @Override
  public Object construct() {
    try {
      Thread.sleep(250);
    } catch (InterruptedException e) {
    } //sleep for 250 milliseconds

    return null; //no result
  }

   @Override
   public void finished() {
      owner.focusDueDate();
   }

}
