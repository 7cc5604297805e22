package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Options page for database upkeep: compacting on exit and checking at start.
 */
public class MaintenanceOptions extends TitledFormPanel {
	private final ChangeTrackingCheckBox compactCheck;
	private final ChangeTrackingCheckBox checkCheck;

	public MaintenanceOptions() {
		super("Maintenance", null);
		final JPanel panel = new JPanel(new GridLayout(0, 1));
		compactCheck = new ChangeTrackingCheckBox("Compact the database on exit", settings.getBoolean("db.compactOnExit", false));
		panel.add(compactCheck);
		checkCheck = new ChangeTrackingCheckBox("Check the database at start", settings.getBoolean("db.checkOnStart", false));
		panel.add(checkCheck);
		add(panel, BorderLayout.CENTER);
	}

	@Override
	public String getValue2() {
		return "maintenance";
	}

	@Override
	public boolean isComplete() {
		settings.setBoolean("db.compactOnExit", compactCheck.isSelected());
		settings.setBoolean("db.checkOnStart", checkCheck.isSelected());
		return true;
	}
}
