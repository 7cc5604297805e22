/*
 * Waits 300 ms in compute, then in focus gives keyboard focus to the navigator's current component
 * and, if that component is an EditMenuField, selects all of its text.
 */
package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.EditMenuField;

/** A worker which delays before focusing and selecting a <code>JComponent</code>. */
class DelayedSelectTask extends ControlledWorker {
  final Navigator owner;

  DelayedSelectTask(Navigator holder) {
    super();
    owner = holder;
  }

  @Override
  public Object compute() {
    try {
      Thread.sleep(300);
    } catch (InterruptedException e) {
    
    }
    return null;
  }

  @Override
  public void focus() {
    // A ComboBox2 gets no separate handling here and is focused like any other component.
    if (owner.current instanceof ComboBox2) {
    
    }
    owner.current.requestFocus();
    if (owner.current instanceof EditMenuField) ((EditMenuField) owner.current).selectAll();
  }

}
