package com.cynedor.event;

import java.util.EventObject;

/**
 * Asks the row listeners of a table whether an edited value may be kept; any listener may veto it.
 */
public class VetoEvent extends EventObject {
	private final Object value;
	private boolean allowed = true;

	public VetoEvent(Object source, Object value) {
		super(source);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public boolean isAllowed() {
		return allowed;
	}

	/** Refuses the change. */
	public void veto() {
		allowed = false;
	}
}
