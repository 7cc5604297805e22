package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Options page for printing: whether printed lists carry a header and page numbers.
 */
public class PrintOptions extends TitledFormPanel {
	private final ChangeTrackingCheckBox headerCheck;
	private final ChangeTrackingCheckBox numberCheck;

	public PrintOptions() {
		super("Printing", null);
		final JPanel panel = new JPanel(new GridLayout(0, 1));
		headerCheck = new ChangeTrackingCheckBox("Print a header", settings.getBoolean("print.header", true));
		panel.add(headerCheck);
		numberCheck = new ChangeTrackingCheckBox("Print page numbers", settings.getBoolean("print.pageNumbers", true));
		panel.add(numberCheck);
		add(panel, BorderLayout.CENTER);
	}

	@Override
	public String getValue2() {
		return "print";
	}

	@Override
	public boolean isComplete() {
		settings.setBoolean("print.header", headerCheck.isSelected());
		settings.setBoolean("print.pageNumbers", numberCheck.isSelected());
		return true;
	}
}
