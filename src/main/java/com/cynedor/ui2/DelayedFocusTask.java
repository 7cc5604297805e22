/*
 * Waits half a second in compute, then in focus asks for keyboard focus on the edit panel of the
 * RecordDialog it was built with.
 */
package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;

/** A worker which delays before focusing a <code>JComponent</code>. */
class DelayedFocusTask extends ControlledWorker {
  final RecordDialog owner;
  

  DelayedFocusTask(RecordDialog holder) {
    super();
    owner = holder;
  }

  @Override
  public Object compute() {
    try {
      // An interrupt ends the wait early and is ignored, so compute still returns null.
      Thread.sleep(500);
    } catch (InterruptedException e) {
    
    }
    return null;
  }

  @Override
  public void focus() {
    RecordDialog.getEditPanel(owner).requestFocus();
  
  }

}
