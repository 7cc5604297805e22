package com.cynedor.event;

import java.util.EventListener;

/** Listener that checks the changes made to the rows of a table. */
public interface RowListener extends EventListener {

	/** Called before an edited value is kept; call {@link VetoEvent#veto()} to refuse it. */
	void checkChange(VetoEvent event);
}
