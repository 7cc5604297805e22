package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;

/**
 * Selects the text of the owner's title field and focuses it after a short delay.
 **/
class SelectAllFocusTask extends ControlledWorker {
  final LayoutOptionsPanel owner;

  SelectAllFocusTask(LayoutOptionsPanel owner) {
    this.owner = owner;
  }


  @Override
  public Object construct() {
    try {
      Thread.sleep(500);
    } catch (InterruptedException e) {
    } //sleep before selecting text
    return null; //no result
  }

  @Override
  public void finished() {
      LayoutOptionsPanel.getTitleField(owner).selectAll();
      LayoutOptionsPanel.getTitleField(owner).requestFocus();

  }
}
