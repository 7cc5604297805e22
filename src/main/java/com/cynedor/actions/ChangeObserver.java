package com.cynedor.actions;

/**
 * A panel that takes part in the commands of its frame: it updates the state of each command
 * before its menu item or button is shown, and runs the commands it handles.
 */
public interface ChangeObserver {

	/** Updates the action's enabled state; returns true if this panel is showing. */
	boolean updateActions(Action2 action);

	/** Runs the action; returns true if this panel handled it. */
	boolean handleAction(Action2 action);
}
