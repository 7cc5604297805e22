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

class DetailsPanel3 extends LabeledFieldPanel {

	protected GridBagLayout layout;
	protected GridBagConstraints constraints;
	protected JPanel panel;

	private LocalizedLabel itemField;
	private LocalizedLabel titleField5;
	private LocalizedLabel statusField;
	private LocalizedLabel detailField;

	final SettingsFrame owner;

	private static final String[] STRINGS;

	// Decodes the packed, XOR-encoded string table
	static {
		String[] decoded = new String[26];
		int count = 0;
		String packed = "";
		char pieceLength = '\u0013';
		int seed = 115;
		boolean firstBlock = true;
		int position = 0;
		while (true) {
			char[] chars = packed.substring(position, position + pieceLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 87;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 113;
					break;
				case 4:
					key = 113;
					break;
				case 5:
					key = 96;
					break;
				default:
					key = 13;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += pieceLength;
			if (position < packed.length()) {
				pieceLength = packed.charAt(position);
				position++;
			} else if (firstBlock) {
				firstBlock = false;
				packed = "";
				pieceLength = '\u000b';
				seed = 117;
				position = 0;
			} else {
				break;
			}
		}
		STRINGS = decoded;
	}

	public DetailsPanel3(SettingsFrame f) {
		super(Settings.getInstance().getString(STRINGS[12]),
			Settings.getInstance().getString(STRINGS[4]));
		layout = new GridBagLayout();
		constraints = new GridBagConstraints();
		this.owner = f;
		this.panel = new JPanel(layout);
		panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));

		int rowY = 0;
		int columnX = 0;

		LocalizedLabel label = new LocalizedLabel(STRINGS[2]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = columnX;
		constraints.gridy = rowY;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(label, constraints);
		panel.add(label);
		columnX++;

		itemField = new LocalizedLabel();
		itemField.setFont(TextUtils.toBold(itemField.getFont()));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = columnX;
		constraints.gridy = rowY;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		layout.setConstraints(itemField, constraints);
		panel.add(itemField);
		rowY++;
		columnX = 0;
		label = new LocalizedLabel(STRINGS[22]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = columnX;
		constraints.gridy = rowY;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(label, constraints);
		panel.add(label);
		columnX++;

		titleField5 = new LocalizedLabel();
		titleField5.setFont(TextUtils.toBold(titleField5.getFont()));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = columnX;
		constraints.gridy = rowY;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		layout.setConstraints(titleField5, constraints);
		panel.add(titleField5);
		rowY++;
		columnX = 0;

		label = new LocalizedLabel(STRINGS[11]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = columnX;
		constraints.gridy = rowY;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(label, constraints);
		panel.add(label);
		columnX++;

		statusField = new LocalizedLabel();
		statusField.setFont(TextUtils.toBold(statusField.getFont()));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = columnX;
		constraints.gridy = rowY;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		layout.setConstraints(statusField, constraints);
		panel.add(statusField);
		rowY++;
		columnX = 0;

		label = new LocalizedLabel(STRINGS[13]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = columnX;
		constraints.gridy = rowY;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 3, 20);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(label, constraints);
		panel.add(label);
		columnX++;

		detailField = new LocalizedLabel();
		detailField.setFont(TextUtils.toBold(detailField.getFont()));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = columnX;
		constraints.gridy = rowY;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 3, 0);
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		layout.setConstraints(detailField, constraints);
		panel.add(detailField);

		rowY++;
		columnX = 0;

		label = new LocalizedLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = columnX;
		constraints.gridy = rowY;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 0;
		constraints.weighty = 0.1;
		layout.setConstraints(label, constraints);
		panel.add(label);

		add(panel, STRINGS[25]);
		titleField5.addHierarchyBoundsListener(new TitleLabelListener(this, f));
		this.valid = true;
	}
	@Override
	public void refresh() {
		SettingsFrame.tabsOf(owner).getButtonBar().setFinishEnabled(false);

		com.cynedor.ui.layout.Settings settings = SettingsFrame.modelOf(owner).getStore();
		int item = (Integer) settings.get(STRINGS[17]);
		String[] sessions = AppContext.getSessionNames();
		itemField.setText((String) owner.generalTab.modeSelector.getSelectedItem());
		titleField5.setText(TextUtils.abbreviate(titleField5, (String) settings.get(STRINGS[10])));
		boolean opened = (Boolean) settings.get(STRINGS[6]);
		if (opened) {
			statusField.setLocalizedText(STRINGS[7]);
			if (sessions == null)
				statusField.setLocalizedText(STRINGS[14]);
		} else
			statusField.setLocalizedText(STRINGS[14]);
		if (item == 3 || item == 5 || item == 9
			|| item == 8 || item == 10 || item == 11) {
			detailField.setLocalizedText(STRINGS[3]);
			if (sessions != null) {
				SettingsFrame.pagesOf(owner).getModel().put(STRINGS[5], STRINGS[15]);
				return;
			}
		}
		if (item == 6) {
			detailField.setText(SettingsFrame.getMessages().format(STRINGS[23], new Object[] { settings.get(STRINGS[19]),
				settings.get(STRINGS[9]), settings.get(STRINGS[21]) }));
			if (sessions != null) {
				SettingsFrame.pagesOf(owner).getModel().put(STRINGS[5], STRINGS[15]);
				return;
			}
		}
		if ((Boolean) settings.get(STRINGS[0])) {
			detailField.setLocalizedText(STRINGS[16]);
			if (sessions == null)
				detailField.setLocalizedText(STRINGS[8]);
		} else
			detailField.setLocalizedText(STRINGS[8]);
		SettingsFrame.pagesOf(owner).getModel().put(STRINGS[5], STRINGS[15]);
	}
	@Override
	public String getHelpText() {
		switch (AppContext.getMode()) {
		case 1:
			return STRINGS[24];
		case 2:
			return STRINGS[18];
		case 3:
			return STRINGS[1];
		default:
			break;
		}
		return STRINGS[20];
	}

	static LocalizedLabel getTitleLabel(DetailsPanel3 detailsPanel) {
		return detailsPanel.titleField5;
	}
}
