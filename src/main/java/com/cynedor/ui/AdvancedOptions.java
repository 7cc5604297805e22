package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Options page for advanced switches: the debug log.
 */
public class AdvancedOptions extends TitledFormPanel {
	private final ChangeTrackingCheckBox logCheck;

	public AdvancedOptions() {
		super("Advanced", null);
		final JPanel panel = new JPanel(new GridLayout(0, 1));
		logCheck = new ChangeTrackingCheckBox("Write a debug log", settings.getBoolean("debug.log", false));
		panel.add(logCheck);
		add(panel, BorderLayout.CENTER);
	}

	@Override
	public String getValue2() {
		return "advanced";
	}

	@Override
	public boolean isComplete() {
		settings.setBoolean("debug.log", logCheck.isSelected());
		return true;
	}
}
