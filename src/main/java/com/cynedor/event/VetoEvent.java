package com.cynedor.event;

import java.util.EventObject;

/**
 * Asks the row listeners of a table whether an edited value may be kept; any listener may veto it.
 */
public class VetoEvent extends EventObject {
	private boolean allowed = true;

	public VetoEvent(Object source, Object value) {
		super(source);
	}

	public boolean isAllowed() {
		return allowed;
	}

	/**
	 * One veto is final: nothing sets allowed back to true.
	 */
	public void veto() {
		allowed = false;
	}
}
