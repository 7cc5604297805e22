package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;

/** A worker which delays before focusing a <code>JComponent</code>. */
class DelayedFocusTask extends ControlledWorker {
  final FocusableComponentHolder owner;
  

  DelayedFocusTask(FocusableComponentHolder holder) {
    super();
    owner = holder;
  }

  @Override
  public Object compute() {
    try {
      Thread.sleep(500);
    } catch (InterruptedException e) {
    
    }
    return null;
  }

  @Override
  public void focus() {
    FocusableComponentHolder.getFocusTarget(owner).requestFocus();
  
  }

}
