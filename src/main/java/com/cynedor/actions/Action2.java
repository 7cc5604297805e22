package com.cynedor.actions;

import java.awt.Component;
import javax.swing.AbstractButton;

/**
 * A command dispatched by a frame to its panels. It is made for the component that started it
 * (a menu item, a button or a panel): the command defaults to the component's action command,
 * {@link #isSelected()} tells whether a toggle source is selected and {@link #setEnabled(boolean)}
 * enables the source.
 */
public class Action2 {
	/**
	 * The component that started the action. Only an AbstractButton source gives a command and a
	 * selection, and only a Component source is enabled by setEnabled.
	 */
	private final Object source;
	private String command;
	private boolean enabled;
	/**
	 * -1 means the action is for no record.
	 */
	private long itemId = -1;
	private boolean silent;

	public Action2(Object source) {
		this.source = source;
		// Any other source leaves the command null and the action disabled until setCommand and
		// setEnabled are called.
		if (source instanceof AbstractButton) {
			command = ((AbstractButton) source).getActionCommand();
			enabled = ((AbstractButton) source).isEnabled();
		}
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getName() { return getCommand(); }

	public boolean isEnabled() {
		return enabled;
	}

	/** Enables the action and its source component. */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// Keeps the source component's enabled state in step with the action's.
		if (source instanceof Component) ((Component) source).setEnabled(enabled);
	}

	public void setActive(boolean active) { setEnabled(active); }

	/** Tells whether the source is a selected toggle (check box menu item, toggle button). */
	public boolean isSelected() {
		return source instanceof AbstractButton && ((AbstractButton) source).isSelected();
	}

	public boolean isChecked() { return isSelected(); }

	public boolean isHistoryAction() { return isSelected(); }

	/** A silent action leaves the focus where it is. */
	public boolean isLocked() { return silent; }

	/** The id of the record the action is for (-1: none); the list selects that record again. */
	public long getTimestamp() {
		return itemId;
	}

	public long getValue() { return getTimestamp(); }

	public long getTargetId() { return getTimestamp(); }

	public void setBlocking(boolean blocking) {
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}
}
