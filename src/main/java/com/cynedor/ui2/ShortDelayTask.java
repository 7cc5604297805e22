package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;

/**
 * Waits briefly, then asks the owner to focus its confirm control.
 **/
class ShortDelayTask extends ControlledWorker {
  final RenewDialog owner;

  ShortDelayTask(RenewDialog owner) {
    this.owner =owner;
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
      owner.focusConfirm();
   }
}
