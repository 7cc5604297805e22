package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.cynedor.core.Settings;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.RadioButton;
import com.cynedor.ui.layout.LabeledFieldPanel;

class FilterPanel extends LabeledFieldPanel implements ActionListener {
	private static final String[] strings;

	static {
		String[] decoded = new String[19];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0006';
		int mask = 113;
		boolean secondPart = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 111;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 40;
					break;
				case 3:
					key = 77;
					break;
				case 4:
					key = 124;
					break;
				case 5:
					key = 121;
					break;
				default:
					key = 83;
					break;
				}
				chars[index] = (char) (chars[index] ^ (mask ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			// the rest of the table is packed in a second string
			secondPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0011';
			mask = 60;
			pos = -1;
		}
		strings = decoded;
	}

	public FilterPanel(OptionsDialog dialog) {
		super(Settings.getInstance().getString(strings[9]), Settings.getInstance().getString(strings[4]));
		this.owner = dialog;
		GridBagLayout gridbaglayout = new GridBagLayout();
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		JPanel jpanel = new JPanel(gridbaglayout);
		ButtonGroup form_sButtonGroup;
		int k;
		k = 0;

		form_sButtonGroup = new ButtonGroup();
		firstOption = new RadioButton(
				OptionsDialog.getFirstOptionResources().getString(strings[2]),
				OptionsDialog.getFirstOptionPrefs().getInt(strings[15],
						1) == 1);
		firstOption.addActionListener(this);
		form_sButtonGroup.add(firstOption);
		gridbagconstraints.anchor = 18;
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = k++;
		gridbagconstraints.gridwidth = 0;
		gridbagconstraints.gridheight = 1;
		gridbagconstraints.fill = 2;
		Insets insets = new Insets(10, 10, 0, 10);
		gridbagconstraints.insets = insets;
		gridbagconstraints.weightx = 0.10000000000000001D;
		gridbagconstraints.weighty = 0.0D;
		gridbaglayout.setConstraints(firstOption, gridbagconstraints);
		jpanel.add(firstOption);

		secondOption = new RadioButton(
				OptionsDialog.getSecondOptionResources().getString(strings[8]),
				OptionsDialog.getSecondOptionPrefs().getInt(strings[7]) == 2);
		secondOption.addActionListener(this);
		form_sButtonGroup.add(secondOption);
		gridbagconstraints.anchor = 18;
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = k++;
		gridbagconstraints.gridwidth = 0;
		gridbagconstraints.gridheight = 1;
		gridbagconstraints.fill = 2;
		insets = new Insets(3, 10, 0, 10);
		gridbagconstraints.insets = insets;
		gridbagconstraints.weightx = 0.10000000000000001D;
		gridbagconstraints.weighty = 0.0D;
		gridbaglayout.setConstraints(secondOption, gridbagconstraints);
		jpanel.add(secondOption);

		thirdOption = new RadioButton(
				OptionsDialog.getThirdOptionResources().getString(strings[17]),
				OptionsDialog.getThirdOptionPrefs().getInt(strings[7]) == 3);
		thirdOption.addActionListener(this);
		form_sButtonGroup.add(thirdOption);
		gridbagconstraints.anchor = 18;
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = k++;
		gridbagconstraints.gridwidth = 0;
		gridbagconstraints.gridheight = 1;
		gridbagconstraints.fill = 2;
		insets = new Insets(3, 10, 0, 10);
		gridbagconstraints.insets = insets;
		gridbagconstraints.weightx = 0.10000000000000001D;
		gridbagconstraints.weighty = 0.0D;
		gridbaglayout.setConstraints(thirdOption, gridbagconstraints);
		jpanel.add(thirdOption);

		fourthOption = new RadioButton(
				OptionsDialog.getFourthOptionResources().getString(strings[3]),
				OptionsDialog.getFourthOptionPrefs().getInt(strings[7]) == 4);
		fourthOption.addActionListener(this);
		form_sButtonGroup.add(fourthOption);
		gridbagconstraints.anchor = 18;
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = k++;
		gridbagconstraints.gridwidth = 0;
		gridbagconstraints.gridheight = 1;
		gridbagconstraints.fill = 2;
		insets = new Insets(3, 10, 0, 10);
		gridbagconstraints.insets = insets;
		gridbagconstraints.weightx = 0.10000000000000001D;
		gridbagconstraints.weighty = 0.0D;
		gridbaglayout.setConstraints(fourthOption, gridbagconstraints);
		jpanel.add(fourthOption);

		// filler that takes up the remaining space
		LocalizedLabel jlabel = new LocalizedLabel();
		gridbagconstraints.anchor = 18;
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = k++;
		gridbagconstraints.gridwidth = 0;
		gridbagconstraints.gridheight = 0;
		gridbagconstraints.fill = 1;
		insets = new Insets(0, 0, 0, 0);
		gridbagconstraints.insets = insets;
		gridbagconstraints.weightx = 0.10000000000000001D;
		gridbagconstraints.weighty = 0.10000000000000001D;
		gridbaglayout.setConstraints(jlabel, gridbagconstraints);
		jpanel.add(jlabel);

		add(jpanel, strings[10]);
		valid = true;
		OptionsDialog.getWizard(dialog).getStore().set(strings[6],
				new Integer(OptionsDialog.getDefaultPrefs().getInt(strings[7],
						1)));
	}

	protected RadioButton firstOption;

	protected RadioButton secondOption;

	protected RadioButton thirdOption;

	protected RadioButton fourthOption;

	@Override
	public void refresh() {
		OptionsDialog.getDialog(owner).getButtonBar().setFinishEnabled(false);
		firstOption.setEnabled(false);
		secondOption.setEnabled(false);
		thirdOption.setEnabled(false);
		fourthOption.setEnabled(false);
		valid = false;
		Object aobj[] = new Object[1];
		owner.totalCount = MediaDatabase.getCurrent().getValue();

		aobj[0] = new Integer(owner.totalCount);
		firstOption.setText(OptionsDialog.getTotalFormatter().format(strings[13],
				aobj));
		if (owner.totalCount > 0) {
			firstOption.setEnabled(true);
			fourthOption.setEnabled(true);
			valid = true;
		}
		
		ResultsView busyIndicator = (ResultsView) OptionsDialog.getApplication(owner)
				.getResultPanel();
		if (busyIndicator != null) {
			owner.selectedCount = busyIndicator.getSelectedIndices().length;
			aobj[0] = new Integer(owner.selectedCount);
			secondOption.setText(OptionsDialog
					.getSelectedFormatter().format(strings[16], aobj));
			if (owner.selectedCount > 0)
				secondOption.setEnabled(true);
			owner.filteredCount = busyIndicator.getRowCount2();
			aobj[0] = new Integer(owner.filteredCount);
			thirdOption.setText(OptionsDialog.getFilteredFormatter()
					.format(strings[11], aobj));
			if (owner.filteredCount > 0)
				thirdOption.setEnabled(true);
		}
	}

	@Override
	public boolean validate(boolean flag) {
		String[] flags = AppContext.getFlags();
		if (((Integer) getSettings().get(strings[6]))
				.intValue() == 4) {
			OptionsDialog.getResultPage(owner).getModel().put(strings[12],
					strings[1]);
			if (flags != null)
				return true;
		}
		OptionsDialog.getSourcePage(owner).getModel().put(strings[5], strings[0]);
		return true;
	}

	@Override
	public String getHelpText() {
		return strings[14];
	}

	@Override
	public boolean isEditable() {
		return owner.canEdit();
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		valid = true;
		String[] flags = AppContext.getFlags();
		Object obj = actionevent.getSource();
		if (obj == firstOption) {
			getSettings().set(strings[18],
					new Integer(1));
			if (flags != null)
				return;
		}
		if (obj == secondOption) {
			getSettings().set(strings[6],
					new Integer(2));
			if (flags != null)
				return;
		}
		if (obj == thirdOption) {
			getSettings().set(strings[6],
					new Integer(3));
			if (flags != null)
				return;
		}
		if (obj == fourthOption)
			getSettings().set(strings[6],
					new Integer(4));
	}

	final OptionsDialog owner;
	
}
