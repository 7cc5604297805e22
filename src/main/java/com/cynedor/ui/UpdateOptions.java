package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Options page for program updates: whether to look for a newer version at start.
 */
public class UpdateOptions extends TitledFormPanel {
	private final ChangeTrackingCheckBox checkCheck;

	public UpdateOptions() {
		super("Updates", null);
		final JPanel panel = new JPanel(new GridLayout(0, 1));
		checkCheck = new ChangeTrackingCheckBox("Look for a new version at start", settings.getBoolean("update.check", true));
		panel.add(checkCheck);
		add(panel, BorderLayout.CENTER);
	}

	@Override
	public String getValue2() {
		return "update";
	}

	@Override
	public boolean isComplete() {
		settings.setBoolean("update.check", checkCheck.isSelected());
		return true;
	}
}
