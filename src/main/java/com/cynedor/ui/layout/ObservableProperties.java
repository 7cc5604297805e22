package com.cynedor.ui.layout;


import java.lang.ref.WeakReference;
import java.util.Properties;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A specialized version of {@link java.util.Properties} implementing
 * the {@link Settings} interface. The primary purpose is to attach event
 * change listeners to Properties objects.
 */
public class ObservableProperties extends Properties implements Settings {
  // listeners are held as weak references

  protected Vector listeners = new Vector();

  /**
   * Retrieves the property whose key is specified.
   *
   * @param name the property key
   *
   * @return the stored value, or null if there is none
   */
  public Object get(String name) {
    return super.get(name);
  }

  /**
   * Assigns a property to the settings collection and notifies the listeners.
   *
   * @param name the property key
   *
   * @param value the value to store
   */
  public void set(String name, Object value) {
    put(name, value);
    fireChange();
  }

  /**
   * Removes the specified property and notifies the listeners.
   *
   * @param name the property key
   */
  public void remove(String name) {
    super.remove(name);
    fireChange();
  }

  /**
   * Registers a change listener object as a weak reference for a later notification.
   * A subsequent call to {@link #set} or {@link #remove} will perform
   * the notification.
   *
   * @param listener the listener to be added
   */
  public void addChangeListener(ChangeListener listener) {
    // create an instance of a weak reference

    WeakReference reference = new WeakReference(listener);

    // insert a weak reference into the collection

    listeners.addElement(reference);
  }

  /**
   * Sends a {@link javax.swing.event.ChangeEvent} to each registered
   * {@link javax.swing.event.ChangeListener} that has not been
   * garbage collected.
   */
  public void fireChange() {
    // iterate over a copy of the listeners

    Vector localListeners = (Vector) listeners.clone();
    int maxListeners = localListeners.size();

    com.cynedor.core.Settings[] store = LabeledFieldPanel.getSession();

    ChangeEvent event = new ChangeEvent(this);

    for (int i = 0; i < maxListeners; i++) {
      WeakReference reference =
        (WeakReference)localListeners.elementAt(i);

      ChangeListener listener = (ChangeListener)reference.get();

      if (listener != null) {
        listener.stateChanged(event);
      }
      if (store == null)
        break;
    }
  }
}
