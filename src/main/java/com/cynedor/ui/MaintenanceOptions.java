package com.cynedor.ui;

/**
 * Options page for database upkeep: compacting on exit and checking at start.
 */
public class MaintenanceOptions extends SwitchOptions {
	public MaintenanceOptions() {
		super("Maintenance", new String[] { "Compact the database on exit", "Check the database at start" },
				new String[] { "db.compactOnExit", "db.checkOnStart" }, new boolean[] { false, false });
	}

	@Override
	public String getValue2() {
		return "maintenance";
	}
}
