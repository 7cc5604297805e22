package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;

/**
 * Waits briefly, then focuses the owner's list.
 **/
class FocusListTask extends ControlledWorker {
  final PathPanel owner;

  FocusListTask(PathPanel owner) {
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
    owner.owner.pathList.requestFocus();
  }
}
