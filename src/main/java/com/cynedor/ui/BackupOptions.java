package com.cynedor.ui;

import com.cynedor.bookmarks.DatabaseManager;

/**
 * Options page for backups of the catalogue: DatabaseManager.shutdown keeps the catalogue's files whenever
 * it closes, under no setting, and nothing reads a backup folder.
 */
public class BackupOptions extends TitleOptions {
	public BackupOptions(final DatabaseManager database) {
		// The page shows only its title.
		super("Backup");
	}

	@Override
	public String getValue2() {
		// Fixed lower-case name of the backup page.
		return "backup";
	}
}
