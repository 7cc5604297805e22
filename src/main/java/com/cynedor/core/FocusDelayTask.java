/*
 * Worker that sleeps about half a second in compute, ignoring interruption, and then in focus
 * gives keyboard focus to the dialog's input field.
 */
package com.cynedor.core;

class FocusDelayTask extends ControlledWorker {
  
  final InputDialog target;
  
  FocusDelayTask(InputDialog target) {
    this.target = target;
  }
  
  @Override
  public Object compute() {
    try {
      Thread.sleep(500L);
    }
    catch (InterruptedException e) { }
    return null;
  }
  
  @Override
  public void focus() {
    target.inputField.requestFocus();
  }
  
}
