/*
 * An EventObject that carries only its source, with no added state.
 */
package com.cynedor.ui2;

import java.util.EventObject;

public class TaskEvent extends EventObject {

	public TaskEvent(Object source) {
		super(source);
	}


}
