package com.cynedor.ui;

import com.cynedor.bookmarks.DatabaseManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Options page for backups of the catalogue database: whether a copy is made on exit,
 * and the folder it goes to (by default the folder of the database).
 */
public class BackupOptions extends TitledFormPanel {
	private final ChangeTrackingCheckBox exitCheck;
	private final EditMenuField folderField = new EditMenuField(25);

	public BackupOptions(final DatabaseManager database) {
		super("Backup", null);
		final JPanel panel = new JPanel(new GridLayout(0, 1));
		exitCheck = new ChangeTrackingCheckBox("Back up the database on exit", settings.getBoolean("backup.onExit", false));
		panel.add(exitCheck);
		folderField.setText(settings.getString("backup.folder", database.getDirectory()));
		panel.add(folderField);
		add(panel, BorderLayout.CENTER);
	}

	@Override
	public String getValue2() {
		return "backup";
	}

	@Override
	public boolean isComplete() {
		settings.setBoolean("backup.onExit", exitCheck.isSelected());
		settings.setString("backup.folder", folderField.getText());
		return true;
	}
}
