package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Options page for safety questions: confirm deleting and confirm overwriting.
 */
public class SecurityOptions extends TitledFormPanel {
	private final ChangeTrackingCheckBox deleteCheck;
	private final ChangeTrackingCheckBox overwriteCheck;

	public SecurityOptions() {
		super("Security", null);
		final JPanel panel = new JPanel(new GridLayout(0, 1));
		deleteCheck = new ChangeTrackingCheckBox("Confirm before deleting", settings.getBoolean("confirm.delete", true));
		panel.add(deleteCheck);
		overwriteCheck = new ChangeTrackingCheckBox("Confirm before overwriting files", settings.getBoolean("confirm.overwrite", true));
		panel.add(overwriteCheck);
		add(panel, BorderLayout.CENTER);
	}

	@Override
	public String getValue2() {
		return "security";
	}

	@Override
	public boolean isComplete() {
		settings.setBoolean("confirm.delete", deleteCheck.isSelected());
		settings.setBoolean("confirm.overwrite", overwriteCheck.isSelected());
		return true;
	}
}
