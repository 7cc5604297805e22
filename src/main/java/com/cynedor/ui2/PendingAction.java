package com.cynedor.ui2;

/** An action to be carried out once a short delay has passed (see DelayedActionTask). */
interface PendingAction {
	/**
	 * Called after the delay. Any state it needs must be held by the implementation.
	 */
	void perform();
}
