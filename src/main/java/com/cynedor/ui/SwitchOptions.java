package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Options page of on/off switches: one check box per setting key, saved when the page is complete.
 */
public abstract class SwitchOptions extends TitledFormPanel {
	private final String[] keys;
	private final ChangeTrackingCheckBox[] checks;

	/** labels[i] names the switch kept under keys[i]; defaults[i] is its value while none is saved. */
	protected SwitchOptions(final String title, final String[] labels, final String[] keys, final boolean[] defaults) {
		super(title, null);
		this.keys = keys;
		checks = new ChangeTrackingCheckBox[keys.length];
		final JPanel panel = new JPanel(new GridLayout(0, 1));
		for (int i = 0; i < keys.length; i++) {
			checks[i] = new ChangeTrackingCheckBox(labels[i], settings.getBoolean(keys[i], defaults[i]));
			panel.add(checks[i]);
		}
		add(panel, BorderLayout.CENTER);
	}

	@Override
	public boolean isComplete() {
		for (int i = 0; i < keys.length; i++)
			settings.setBoolean(keys[i], checks[i].isSelected());
		return true;
	}
}
