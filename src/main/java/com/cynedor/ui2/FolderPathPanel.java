package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import com.cynedor.core.Settings;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.layout.LabeledFieldPanel;

class FolderPathPanel extends LabeledFieldPanel {
	protected EditMenuField pathField;

	final SettingsDialog owner;

	private static final String[] STRINGS;

	// Decodes the packed, XOR-encoded string table
	static {
		String[] decoded = new String[10];
		int count = 0;
		String packed = "";
		char pieceLength = '\u0005';
		int seed = 52;
		boolean firstBlock = true;
		int position = 0;
		while (true) {
			char[] chars = packed.substring(position, position + pieceLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 89;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 34;
					break;
				case 4:
					key = 48;
					break;
				case 5:
					key = 7;
					break;
				default:
					key = 114;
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
				pieceLength = '\u0006';
				seed = 30;
				position = 0;
			} else {
				break;
			}
		}
		STRINGS = decoded;
	}

	public FolderPathPanel(SettingsDialog g) {
		super(Settings.getInstance().getString(STRINGS[4]),
			Settings.getInstance().getString(STRINGS[6]));
		this.owner = g;

		GridBagLayout layout;
		GridBagConstraints constraints;
		LocalizedLabel label;
		layout = new GridBagLayout();
		constraints = new GridBagConstraints();
		JPanel panel = new JPanel(layout);

		int rowY = 0;
		label = new LocalizedLabel(STRINGS[1]);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = 0;
		constraints.gridy = rowY;
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 10, 0, 10);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(label, constraints);
		panel.add(label);
		pathField = new EditMenuField(20);
		pathField.setEditable(false);
		pathField.setText(AppContext.getCurrent().getName() + STRINGS[0]);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = 1;
		constraints.gridy = rowY;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 10, 0, 0);
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		layout.setConstraints(pathField, constraints);
		panel.add(pathField);

		JPanel inner = new JPanel(new BorderLayout());
		inner.add(panel, STRINGS[3]);
		add(inner, STRINGS[8]);

		this.ready = false;
		this.valid = true;

		SettingsDialog.getWizard(g).getModel().put(STRINGS[9], STRINGS[7]);
	}
	@Override
	public void refresh() {
		SettingsDialog.getWizard(owner).getButtonBar().setFinishEnabled(false);
	}

	@Override
	public String getHelpText() {
		return STRINGS[2];
	}

	@Override
	public boolean validate(boolean validate) {
		if( !validate)
			return true;

		getSettings().set(STRINGS[5], pathField.getText());
		return true;
	}
}
