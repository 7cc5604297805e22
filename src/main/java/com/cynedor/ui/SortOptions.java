package com.cynedor.ui;

import com.cynedor.ui2.CellValues;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Options page choosing up to three columns the lists are sorted by.
 */
public class SortOptions extends TitledFormPanel {
	private final JComboBox[] keyCombos = new JComboBox[3];

	public SortOptions(final CellValues fields) {
		super("Sorting", null);
		final String[] names = fields.getColumnNames();
		final JPanel panel = new JPanel(new GridLayout(0, 1));
		for (int i = 0; i < keyCombos.length; i++) {
			keyCombos[i] = new JComboBox();
			keyCombos[i].addItem("");
			for (int j = 0; j < names.length; j++)
				keyCombos[i].addItem(names[j]);
			keyCombos[i].setSelectedItem(settings.getString("sort.key" + (i + 1), ""));
			panel.add(keyCombos[i]);
		}
		add(panel, BorderLayout.CENTER);
	}

	@Override
	public String getValue2() {
		return "sort";
	}

	@Override
	public boolean isComplete() {
		for (int i = 0; i < keyCombos.length; i++)
			settings.setString("sort.key" + (i + 1), (String) keyCombos[i].getSelectedItem());
		return true;
	}
}
