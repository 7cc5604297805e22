package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.EditMenuField;

/** A worker which delays before focusing and selecting a <code>JComponent</code>. */
class DelayedSelectTask extends ControlledWorker {
  final SelectableFieldHolder owner;

  DelayedSelectTask(SelectableFieldHolder holder) {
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
    if (owner.field instanceof ComboBox2) {
    
    }
    owner.field.requestFocus();
    if (owner.field instanceof EditMenuField) ((EditMenuField) owner.field).selectAll();
  }

}
