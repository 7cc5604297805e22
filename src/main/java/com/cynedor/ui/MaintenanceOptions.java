package com.cynedor.ui;

/**
 * Options page for database upkeep: the catalogue compacts itself every tenth close (DatabaseManager.shutdown), under no setting.
 */
public class MaintenanceOptions extends TitleOptions {
	public MaintenanceOptions() {
		super("Maintenance");
	}

	@Override
	public String getValue2() {
		// The page's key, distinct from the other options pages' keys.
		return "maintenance";
	}
}
