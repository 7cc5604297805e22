package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.RadioButton;
import com.cynedor.ui.TitledPanel;

public class StartupOptionsPanel extends EntryListPanel {

	private RadioButton firstOption;
	private RadioButton secondOption;
	private RadioButton thirdOption;
	private ChangeTrackingCheckBox checkBox;
	
	public StartupOptionsPanel() {
		super(strings7[16], strings7[10]);
		
		int _gridy = 0;
		
		JPanel superLeft = new JPanel();
		GridBagLayout superGrid_ = new GridBagLayout();
		GridBagConstraints superCons_ = new GridBagConstraints();
		superLeft.setLayout(superGrid_);

		GridBagLayout grid_ = new GridBagLayout();
		GridBagConstraints cons_ = new GridBagConstraints();
		TitledPanel startMethodPanel = new TitledPanel(grid_, strings7[2]);
		_gridy = 0;

		LocalizedLabel label1 = new LocalizedLabel(strings7[14]);
		cons_.anchor = GridBagConstraints.NORTHWEST;
		cons_.gridx = 0;
		cons_.gridy = _gridy;
		cons_.gridwidth = GridBagConstraints.REMAINDER;
		cons_.gridheight = 1;
		cons_.fill = GridBagConstraints.HORIZONTAL;
		cons_.weightx = 0.1;
		cons_.weighty = 0.0;
		cons_.insets = new Insets(0, 10, 0, 10);
		grid_.setConstraints(label1, cons_);
		startMethodPanel.add(label1);
		
		ButtonGroup group1 = new ButtonGroup();
		settings.register(strings7[18]);
		firstOption = new RadioButton(strings7[9]);
		String[] values = AppContext.getValues();
		group1.add(firstOption);
		_gridy++;
		
		cons_.anchor = GridBagConstraints.NORTHWEST;
		cons_.gridx = 0;
		cons_.gridy = _gridy;
		cons_.gridwidth = GridBagConstraints.REMAINDER;
		cons_.gridheight = 1;
		cons_.fill = GridBagConstraints.HORIZONTAL;
		cons_.weightx = 0.1;
		cons_.weighty = 0.0;
		cons_.insets = new Insets(10, 15, 0, 15);
		grid_.setConstraints(firstOption, cons_);
		startMethodPanel.add(firstOption);
		
		secondOption = new RadioButton(strings7[3]);
		group1.add(secondOption);
		_gridy++;
		
		cons_.anchor = GridBagConstraints.NORTHWEST;
		cons_.gridx = 0;
		cons_.gridy = _gridy;
		cons_.gridwidth = GridBagConstraints.REMAINDER;
		cons_.gridheight = 1;
		cons_.fill = GridBagConstraints.HORIZONTAL;
		cons_.weightx = 0.1;
		cons_.weighty = 0.0;
		cons_.insets = new Insets(0, 15, 0, 15);
		grid_.setConstraints(secondOption, cons_);
		startMethodPanel.add(secondOption);
		
		thirdOption = new RadioButton(strings7[0]);
		group1.add(thirdOption);
		_gridy++;

		cons_.anchor = GridBagConstraints.NORTHWEST;
		cons_.gridx = 0;
		cons_.gridy = _gridy;
		cons_.gridwidth = GridBagConstraints.REMAINDER;
		cons_.gridheight = 1;
		cons_.fill = GridBagConstraints.HORIZONTAL;
		cons_.weightx = 0.1;
		cons_.weighty = 0.0;
		cons_.insets = new Insets(0, 15, 0, 15);
		grid_.setConstraints(thirdOption, cons_);
		startMethodPanel.add(thirdOption);

		GridBagLayout gridShow2 = new GridBagLayout();
		GridBagConstraints consShow2 = new GridBagConstraints();
		TitledPanel showPanel = new TitledPanel(gridShow2, strings7[4]);
		_gridy = 0;
		LocalizedLabel label3 = new LocalizedLabel(strings7[11]);
		consShow2.anchor = GridBagConstraints.NORTHWEST;
		consShow2.gridx = 0;
		consShow2.gridy = _gridy;
		consShow2.gridwidth = GridBagConstraints.REMAINDER;
		consShow2.gridheight = 1;
		consShow2.fill = GridBagConstraints.HORIZONTAL;
		consShow2.weightx = 0.1;
		consShow2.weighty = 0.0;
		consShow2.insets = new Insets(0, 10, 0, 10);
		gridShow2.setConstraints(label3, consShow2);
		showPanel.add(label3);
		_gridy++;
		
		checkBox = new ChangeTrackingCheckBox(strings7[7], strings7[12]);
		consShow2.anchor = GridBagConstraints.NORTHWEST;
		consShow2.gridx = 0;
		consShow2.gridy = _gridy;
		consShow2.gridwidth = GridBagConstraints.REMAINDER;
		consShow2.gridheight = 1;
		consShow2.fill = GridBagConstraints.HORIZONTAL;
		consShow2.weightx = 0.1;
		consShow2.weighty = 0.0;
		consShow2.insets = new Insets(10, 15, 0, 15);
		gridShow2.setConstraints(checkBox, consShow2);
		showPanel.add(checkBox);
		
		_gridy = 0;
		superCons_.anchor = GridBagConstraints.NORTHWEST;
		superCons_.gridx = 0;
		superCons_.gridy = _gridy;
		superCons_.gridwidth = GridBagConstraints.REMAINDER;
		superCons_.gridheight = 1;
		superCons_.fill = GridBagConstraints.BOTH;
		superCons_.weightx = 0.1;
		superCons_.weighty = 0.0;
		superCons_.insets = new Insets(0, 10, 0, 10);
		superGrid_.setConstraints(startMethodPanel, superCons_);
		superLeft.add(startMethodPanel);
		_gridy++;
		
		superCons_.anchor = GridBagConstraints.NORTHWEST;
		superCons_.gridx = 0;
		superCons_.gridy = _gridy;
		superCons_.gridwidth = GridBagConstraints.REMAINDER;
		superCons_.gridheight = 1;
		superCons_.fill = GridBagConstraints.BOTH;
		superCons_.weightx = 0.1;
		superCons_.weighty = 0.0;
		superCons_.insets = new Insets(0, 10, 0, 10);
		superGrid_.setConstraints(showPanel, superCons_);
		superLeft.add(showPanel);
		_gridy++;
		
		LocalizedLabel audioAndSpaceFiller = new LocalizedLabel();
		superCons_.anchor = GridBagConstraints.NORTHWEST;
		superCons_.gridx = 0;
		superCons_.gridy = _gridy;
		superCons_.gridwidth = GridBagConstraints.REMAINDER;
		superCons_.gridheight = 1;
		superCons_.fill = GridBagConstraints.VERTICAL;
		superCons_.weightx = 0.0;
		superCons_.weighty = 0.1;
		superCons_.insets = new Insets(0, 0, 0, 0);
		superGrid_.setConstraints(audioAndSpaceFiller, superCons_);
		superLeft.add(audioAndSpaceFiller);
		
		add(superLeft, strings7[8]);
		
		// Without values from the session, every option is selected in turn and the second one stays selected.
		if (settings.getBoolean(strings7[15], true)) {
			if (settings.getBoolean(strings7[6], true)) {
				thirdOption.setSelected(true);
				if (values != null) {
					return;
				}
			}
			firstOption.setSelected(true);
			if (values != null) {
				return;
			}
		}
		secondOption.setSelected(true);
		
	}
	
	@Override
	public String getValue2() {
		return strings7[1];
	}
	
	// the page's input check, as the other option pages test isReady() before they store
	private boolean isValidInput() { return isReady(); }

	@Override
	public boolean isComplete() {
		if (!isValidInput()) {
			return false;
		} else {
			if (firstOption.isSelected()) {
				settings.setBoolean(strings7[13], true);
				settings.setBoolean(strings7[5], false);
			}
			if (secondOption.isSelected()) {
				settings.setBoolean(strings7[13], false);
				settings.setBoolean(strings7[5], true);
			}
			if (thirdOption.isSelected()) {
				settings.setBoolean(strings7[13], true);
				settings.setBoolean(strings7[5], true);
			}
	
			settings.setBoolean(strings7[17], checkBox.isSelected());
			super.isComplete();
			return true;
		}
	}
	
	private static final String[] strings7;
	// Decodes the panel's strings from two length-prefixed blocks, each with its own key.
	static {
		String[] strings = new String[19];
		int i = 0;
		String string = "";
		int stringLength = string.length();
		int partLength = 18;
		int j = -1;
		int key = 22;
		boolean lastBlock = false;
		while (true) {
			j++;
			char[] charArray = string.substring(j, j + partLength).toCharArray();
			int index = 0;
			do {
				char decryptChar;
				switch (index % 7) {
				case 0:
					decryptChar = 124;
					break;
				case 1:
					decryptChar = 46;
					break;
				case 2:
					decryptChar = 41;
					break;
				case 3:
					decryptChar = 62;
					break;
				case 4:
					decryptChar = 71;
					break;
				case 5:
					decryptChar = 90;
					break;
				default:
					decryptChar = 36;
				}
				charArray[index] = (char) (charArray[index] ^ (key ^ decryptChar));
				index++;
			} while (index < charArray.length);
			strings[i++] = new String(charArray).intern();
			j += partLength;
			if (j < stringLength) {
				partLength = string.charAt(j);
				continue;
			}
			if (lastBlock) {
				break;
			}
			string = "";
			stringLength = string.length();
			partLength = 17;
			j = -1;
			key = 88;
			lastBlock = true;
		}
		strings7 = strings;
	}
	
}
