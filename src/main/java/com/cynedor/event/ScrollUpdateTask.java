package com.cynedor.event;

import java.util.EventObject;

/**
 * Tells the listeners of a scroll pane that its view was scrolled; type 1 is a scroll by dragging.
 */
public class ScrollUpdateTask extends EventObject {
	private final int type;

	public ScrollUpdateTask(Object source, int type) {
		super(source);
		this.type = type;
	}

	/**
	 * 1 means the view was scrolled by dragging.
	 */
	public int getType() {
		return type;
	}
}
