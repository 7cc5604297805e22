package com.cynedor.core;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

/** A singleton EventQueue installed into the AWT.
 *  <p>
 * Key strokes bound in this queue's maps are dispatched to their
 * actions before normal event processing. Retrieve the maps
 * via {@link #getInputMap} and {@link #getActionMap}
 * and add your {@link KeyStroke} and {@link javax.swing.Action}s.
 */
public class KeyActionEventQueue extends EventQueue {

  private static final KeyActionEventQueue instance=new KeyActionEventQueue();
  private final InputMap inputMap=new InputMap();
  private final ActionMap actionMap=new ActionMap();
  
  static {
    Toolkit.getDefaultToolkit()
           .getSystemEventQueue()
           .push(instance);
  }
  
  private KeyActionEventQueue() {
  }
  
  public static KeyActionEventQueue getInstance() {
    return instance;
  }

/** Returns the top priority {@link InputMap} accessible to this queue. */
public InputMap getInputMap() {
  return inputMap;
}

/** Returns the top priority {@link ActionMap} accessible to this queue. */
public ActionMap getActionMap() {
  return actionMap;
}

@Override
protected void dispatchEvent(AWTEvent event) {
  if (event instanceof KeyEvent) {
    KeyStroke key=KeyStroke.getKeyStrokeForEvent( (KeyEvent)event );
    String command=(String)inputMap.get(key);
    if (command!=null) {
      Action action=actionMap.get(command);
      if (action!=null && action.isEnabled()) {
          action.actionPerformed(
            new ActionEvent(
              event.getSource()
             ,event.getID()
             , command
             , ( (KeyEvent)event ).getModifiers()
            )
          );
          return;
      }      
    }
  }
  super.dispatchEvent(event);
}
  
}
