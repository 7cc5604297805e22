package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.core.Settings;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.TextUtils;
import com.cynedor.ui.layout.LabeledFieldPanel;

/**
 * Details panel showing a column of labelled values.
 */
class DetailsPanel2 extends LabeledFieldPanel {

	private LocalizedLabel titleField, authorField, publisherField, isbnField, dateField;
	final MainFrame owner;

	private static final String[] labels;

	// decodes the label strings
	static {
		String[] result = new String[21];
		int resultIndex = 0;
		String s = "";
		int length = s.length();
		char partLength = '\r';
		int offset = -1;
		int key = 58;
		boolean lastPart = false;
		while (true) {
			offset++;
			char[] chars = s.substring(offset, offset + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 11;
						break;
					case 1:
						mask = 99;
						break;
					case 2:
						mask = 64;
						break;
					case 3:
						mask = 59;
						break;
					case 4:
						mask = 9;
						break;
					case 5:
						mask = 84;
						break;
					default:
						mask = 33;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			result[resultIndex++] = new String(chars).intern();
			if ((offset += partLength) < length) {
				partLength = s.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			s = "";
			length = s.length();
			partLength = '\u0003';
			offset = -1;
			key = 72;
			lastPart = true;
		}
		labels = result;
	}

	public DetailsPanel2(MainFrame owner) {
		super(Settings.getInstance().get(labels[13]),
				Settings.getInstance().get(labels[7]));
		this.owner = owner;
		// create the layout
		final String TEXT_COL = labels[0];
		final String DESC_COL = labels[10];
		final String PUB_COL = labels[9];
		final String ISBN_COL = labels[6];
		final String DATE_COL = labels[17];

		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel panel = new JPanel(gb);
		panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));

		// add fields (and labels)
		int i = 0;
		int j = 0;
		LocalizedLabel label;
		// title
		label = new LocalizedLabel(TEXT_COL);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = i++;
		gbc.gridy = j;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = new Insets(0, 0, 3, 20);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gb.setConstraints(label, gbc);
		panel.add(label);

		titleField = new LocalizedLabel();
		titleField.setFont(TextUtils.toBold(titleField.getFont()));
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = i++;
		gbc.gridy = j;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 3, 0);
		gbc.weightx = 0.1;
		gbc.weighty = 0.0;
		gb.setConstraints(titleField, gbc);
		panel.add(titleField);
		j++;
		i = 0;

		// author field
		label = new LocalizedLabel(DESC_COL);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = i++;
		gbc.gridy = j;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = new Insets(0, 0, 3, 20);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gb.setConstraints(label, gbc);
		panel.add(label);

		authorField = new LocalizedLabel();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = i++;
		gbc.gridy = j;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 3, 0);
		gbc.weightx = 0.1;
		gbc.weighty = 0.0;

		gb.setConstraints(authorField, gbc);
		panel.add(authorField);
		j++;
		i = 0;

		// publisher field
		label = new LocalizedLabel(PUB_COL);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = i++;
		gbc.gridy = j;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = new Insets(0, 0, 3, 20);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gb.setConstraints(label, gbc);
		panel.add(label);

		publisherField = new LocalizedLabel();
		publisherField.setFont(TextUtils.toBold(publisherField.getFont()));
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = i++;
		gbc.gridy = j;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 3, 0);
		gbc.weightx = 0.1;
		gbc.weighty = 0.0;
		gb.setConstraints(publisherField, gbc);
		panel.add(publisherField);
		j++;
		i = 0;

		// isbn field
		label = new LocalizedLabel(ISBN_COL);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = i++;
		gbc.gridy = j;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = new Insets(0, 0, 3, 20);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gb.setConstraints(label, gbc);
		panel.add(label);

		isbnField = new LocalizedLabel();
		isbnField.setFont(TextUtils.toBold(publisherField.getFont()));
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = i++;
		gbc.gridy = j;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 3, 0);
		gbc.weightx = 0.1;
		gbc.weighty = 0.0;
		gb.setConstraints(isbnField, gbc);
		panel.add(isbnField);
		j++;
		i = 0;

		// date field
		label = new LocalizedLabel(DATE_COL);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = i++;
		gbc.gridy = j;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = new Insets(0, 0, 3, 20);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gb.setConstraints(label, gbc);
		panel.add(label);

		dateField = new LocalizedLabel();
		dateField.setFont(TextUtils.toBold(publisherField.getFont()));
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = i++;
		gbc.gridy = j;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 3, 0);
		gbc.weightx = 0.1;
		gbc.weighty = 0.0;
		gb.setConstraints(dateField, gbc);
		panel.add(dateField);
		j++;
		i = 0;

		// panel filler
		label = new LocalizedLabel();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = i++;
		gbc.gridy = j;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.weightx = 0.0;
		gbc.weighty = 0.1;
		gb.setConstraints(label, gbc);
		panel.add(label);

		this.add(panel, labels[18]);
		titleField.addHierarchyBoundsListener(new LabelTextUpdater(this, owner));
		valid = true;
		MainFrame.getTabPane(owner).getModel().put(labels[8], labels[19]);
	}

	@Override
	public String getHelpText() {
		return labels[12];
	}

	/**
	 * Refresh the panel's state from the settings.
	 */
	@Override
	public void refresh() {
		titleField.setText(TextUtils.abbreviate(titleField, (String) getSettings().get(labels[20])));
		authorField.setText(TextUtils.abbreviate(authorField, MainFrame.getMessages().get(labels[3] + getSettings().get(labels[11]))));
		publisherField.setText(((Boolean) getSettings().get(labels[15])).equals(Boolean.valueOf(true)) ? labels[14] : labels[4]);
		isbnField.setText(((Boolean) getSettings().get(labels[16])).equals(Boolean.valueOf(true)) ? labels[1] : labels[5]);
		dateField.setText(((Boolean) getSettings().get(labels[2])).equals(Boolean.valueOf(true)) ? labels[1] : labels[5]);
	}

	/**
	 * Determine whether editing is allowed in this panel.
	 */
	@Override
	public boolean isEditable() {
		return true;
	}

	static LocalizedLabel getTitleField(DetailsPanel2 panel) {
		return panel.titleField;
	}
}
