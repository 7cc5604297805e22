package com.cynedor.ui;

import javax.swing.JCheckBox;

import com.cynedor.core.Settings;

/**
 * Check box whose name is the key of its saved state: {@link #initialize()} loads the state,
 * {@link #getValue()} gives the value to save.
 */
public class CheckBox extends JCheckBox {
	private static Settings settings = Settings.getInstance();

	public CheckBox(String label) {
		// The label is localized, with the label itself as the fallback.
		super(settings.localize(label, label));
	}

	/** Selects the box as saved under its name. */
	public void initialize() {
		// An unnamed box keeps its state. A named box with no saved value is unchecked.
		if (getName() != null) setSelected(settings.getBoolean(getName(), false));
	}

	public void init() { initialize(); }

	/** Returns 1 when the box is checked, else 0. */
	public int getState() {
		return isSelected() ? 1 : 0;
	}

	public Boolean getValue() {
		return Boolean.valueOf(isSelected());
	}

	public void setChanged(boolean changed) {
	}
}
