/*
 * Listener contract for item additions and removals that also supplies its associated component.
 */
package com.cynedor.ui;

import java.awt.Component;

public interface SelectionListener extends java.util.EventListener {

	public void itemAdded(TaskEvent tev );
	
	public void itemRemoved(TaskEvent tev);

	public Component getComponent(); 

}
