package com.cynedor.ui2;

/** A panel listener.  Register with a panel to get notified of events in the panel.
 */
public interface PanelListener {

/** Callback for events.
*  @param code Event code.
*  @param item The item the event concerns.
*/
public void onEvent(int code, ItemSource item);

/** Callback without an item.
 */
public void onReset();


}
