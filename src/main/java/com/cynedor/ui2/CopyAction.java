/*
 * Lists the column names of the given fields for multiple selection, preselects those named in the
 * comma separated setting stored under the key, and writes the selection back under that key
 * whenever isComplete is called.
 */
package com.cynedor.ui2;

import com.cynedor.ui.TitledFormPanel;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Options page choosing the fields that are copied to the clipboard with a record;
 * the chosen column names are kept as a comma separated list.
 */
public class CopyAction extends TitledFormPanel {
	private final JList fieldList;
	private final String key;

	public CopyAction(final CellValues fields) {
		this(fields, "copy.fields");
	}

	protected CopyAction(final CellValues fields, final String key) {
		super(null, null);
		this.key = key;
		final String[] names = fields.getColumnNames();
		fieldList = new JList(names);
		fieldList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Wrapping the stored text and each name in commas makes only whole names match: with
		// ",Title,ISBN," the name Title is found but Tit is not.
		final String chosen = "," + settings.getString(key, "") + ",";
		for (int i = 0; i < names.length; i++) {
			if (chosen.indexOf("," + names[i] + ",") != -1)
				fieldList.addSelectionInterval(i, i);
		}
		add(new JScrollPane(fieldList), BorderLayout.CENTER);
	}

	@Override
	public String getValue2() {
		return key;
	}

	/**
	 * Saves the selected names joined by commas in list order, so Title and ISBN give
	 * "Title,ISBN", and always reports the page complete.
	 */
	@Override
	public boolean isComplete() {
		final List chosen = fieldList.getSelectedValuesList();
		final StringBuilder text = new StringBuilder();
		for (int i = 0; i < chosen.size(); i++) {
			if (i > 0)
				text.append(',');
			text.append(chosen.get(i));
		}
		settings.setString(key, text.toString());
		return true;
	}
}
