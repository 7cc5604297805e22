/*
 * Builds a settings page with two titled groups, stacked in one column above a stretching filler:
 * three mutually exclusive radio buttons for how the program starts, and a check box. The
 * constructor lays out the controls and picks an initial radio choice from two stored booleans and
 * from whether AppContext returned values. isComplete later turns the chosen button into two
 * boolean settings and also stores the check box state. Every label and setting key comes from the
 * strings7 table, which the static initializer fills before any instance exists, and both methods
 * go through the inherited settings object.
 */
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

	/**
	 * The three buttons share group1, so selecting one clears the others; isComplete reads them
	 * back to decide two boolean keys.
	 */
	private RadioButton firstOption;
	private RadioButton secondOption;
	private RadioButton thirdOption;
	/**
	 * Its state is written under strings7[17] when the page completes.
	 */
	private ChangeTrackingCheckBox checkBox;
	
	public StartupOptionsPanel() {
		// Both constructor arguments come from the string table, so strings7 must already be
		// filled, which class initialization ensures.
		super(strings7[16], strings7[10]);
		
		int row = 0;
		
		JPanel superLeft = new JPanel();
		GridBagLayout outerLayout = new GridBagLayout();
		GridBagConstraints outerConstraints = new GridBagConstraints();
		superLeft.setLayout(outerLayout);

		// Each titled group has its own layout and one reused constraints object;
		// GridBagLayout.setConstraints stores a copy, so every field is reassigned before each
		// call to avoid inheriting the previous component's values.
		GridBagLayout startLayout = new GridBagLayout();
		GridBagConstraints startConstraints = new GridBagConstraints();
		TitledPanel startMethodPanel = new TitledPanel(startLayout, strings7[2]);
		row = 0;

		LocalizedLabel label1 = new LocalizedLabel(strings7[14]);
		startConstraints.anchor = GridBagConstraints.NORTHWEST;
		startConstraints.gridx = 0;
		startConstraints.gridy = row;
		// REMAINDER makes each component end its row, so each group becomes a single column
		// ordered by gridy.
		startConstraints.gridwidth = GridBagConstraints.REMAINDER;
		startConstraints.gridheight = 1;
		startConstraints.fill = GridBagConstraints.HORIZONTAL;
		startConstraints.weightx = 0.1;
		startConstraints.weighty = 0.0;
		startConstraints.insets = new Insets(0, 10, 0, 10);
		startLayout.setConstraints(label1, startConstraints);
		startMethodPanel.add(label1);
		
		ButtonGroup group1 = new ButtonGroup();
		settings.register(strings7[18]);
		firstOption = new RadioButton(strings7[9]);
		// Fetched once and only tested for null at the end of the constructor, where a non-null
		// result stops the fallback chain early.
		String[] values = AppContext.getValues();
		group1.add(firstOption);
		row++;
		
		startConstraints.anchor = GridBagConstraints.NORTHWEST;
		startConstraints.gridx = 0;
		startConstraints.gridy = row;
		startConstraints.gridwidth = GridBagConstraints.REMAINDER;
		startConstraints.gridheight = 1;
		startConstraints.fill = GridBagConstraints.HORIZONTAL;
		startConstraints.weightx = 0.1;
		startConstraints.weighty = 0.0;
		// The top inset of 10 separates the first button from the label above it; the later
		// buttons use 0 so they sit close together.
		startConstraints.insets = new Insets(10, 15, 0, 15);
		startLayout.setConstraints(firstOption, startConstraints);
		startMethodPanel.add(firstOption);
		
		secondOption = new RadioButton(strings7[3]);
		group1.add(secondOption);
		row++;
		
		startConstraints.anchor = GridBagConstraints.NORTHWEST;
		startConstraints.gridx = 0;
		startConstraints.gridy = row;
		startConstraints.gridwidth = GridBagConstraints.REMAINDER;
		startConstraints.gridheight = 1;
		startConstraints.fill = GridBagConstraints.HORIZONTAL;
		startConstraints.weightx = 0.1;
		startConstraints.weighty = 0.0;
		startConstraints.insets = new Insets(0, 15, 0, 15);
		startLayout.setConstraints(secondOption, startConstraints);
		startMethodPanel.add(secondOption);
		
		thirdOption = new RadioButton(strings7[0]);
		group1.add(thirdOption);
		row++;

		startConstraints.anchor = GridBagConstraints.NORTHWEST;
		startConstraints.gridx = 0;
		startConstraints.gridy = row;
		startConstraints.gridwidth = GridBagConstraints.REMAINDER;
		startConstraints.gridheight = 1;
		startConstraints.fill = GridBagConstraints.HORIZONTAL;
		startConstraints.weightx = 0.1;
		startConstraints.weighty = 0.0;
		startConstraints.insets = new Insets(0, 15, 0, 15);
		startLayout.setConstraints(thirdOption, startConstraints);
		startMethodPanel.add(thirdOption);

		GridBagLayout showLayout = new GridBagLayout();
		GridBagConstraints showConstraints = new GridBagConstraints();
		TitledPanel showPanel = new TitledPanel(showLayout, strings7[4]);
		row = 0;
		LocalizedLabel label3 = new LocalizedLabel(strings7[11]);
		showConstraints.anchor = GridBagConstraints.NORTHWEST;
		showConstraints.gridx = 0;
		showConstraints.gridy = row;
		showConstraints.gridwidth = GridBagConstraints.REMAINDER;
		showConstraints.gridheight = 1;
		showConstraints.fill = GridBagConstraints.HORIZONTAL;
		showConstraints.weightx = 0.1;
		showConstraints.weighty = 0.0;
		showConstraints.insets = new Insets(0, 10, 0, 10);
		showLayout.setConstraints(label3, showConstraints);
		showPanel.add(label3);
		row++;
		
		checkBox = new ChangeTrackingCheckBox(strings7[7], strings7[12]);
		showConstraints.anchor = GridBagConstraints.NORTHWEST;
		showConstraints.gridx = 0;
		showConstraints.gridy = row;
		showConstraints.gridwidth = GridBagConstraints.REMAINDER;
		showConstraints.gridheight = 1;
		showConstraints.fill = GridBagConstraints.HORIZONTAL;
		showConstraints.weightx = 0.1;
		showConstraints.weighty = 0.0;
		showConstraints.insets = new Insets(10, 15, 0, 15);
		showLayout.setConstraints(checkBox, showConstraints);
		showPanel.add(checkBox);
		
		row = 0;
		outerConstraints.anchor = GridBagConstraints.NORTHWEST;
		outerConstraints.gridx = 0;
		outerConstraints.gridy = row;
		outerConstraints.gridwidth = GridBagConstraints.REMAINDER;
		outerConstraints.gridheight = 1;
		// BOTH lets each titled group widen to the column, while weighty 0.0 keeps it at its
		// preferred height.
		outerConstraints.fill = GridBagConstraints.BOTH;
		outerConstraints.weightx = 0.1;
		outerConstraints.weighty = 0.0;
		outerConstraints.insets = new Insets(0, 10, 0, 10);
		outerLayout.setConstraints(startMethodPanel, outerConstraints);
		superLeft.add(startMethodPanel);
		row++;
		
		outerConstraints.anchor = GridBagConstraints.NORTHWEST;
		outerConstraints.gridx = 0;
		outerConstraints.gridy = row;
		outerConstraints.gridwidth = GridBagConstraints.REMAINDER;
		outerConstraints.gridheight = 1;
		outerConstraints.fill = GridBagConstraints.BOTH;
		outerConstraints.weightx = 0.1;
		outerConstraints.weighty = 0.0;
		outerConstraints.insets = new Insets(0, 10, 0, 10);
		outerLayout.setConstraints(showPanel, outerConstraints);
		superLeft.add(showPanel);
		row++;
		
		// This empty label is the only outer row with weighty above zero, so it takes all spare
		// height and keeps both groups at the top.
		LocalizedLabel audioAndSpaceFiller = new LocalizedLabel();
		outerConstraints.anchor = GridBagConstraints.NORTHWEST;
		outerConstraints.gridx = 0;
		outerConstraints.gridy = row;
		outerConstraints.gridwidth = GridBagConstraints.REMAINDER;
		outerConstraints.gridheight = 1;
		outerConstraints.fill = GridBagConstraints.VERTICAL;
		outerConstraints.weightx = 0.0;
		outerConstraints.weighty = 0.1;
		outerConstraints.insets = new Insets(0, 0, 0, 0);
		outerLayout.setConstraints(audioAndSpaceFiller, outerConstraints);
		superLeft.add(audioAndSpaceFiller);
		
		// The finished column is added to this panel with a constraint string taken from the
		// table.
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

	/**
	 * Returns false without writing anything when isReady() fails. Otherwise the selected button
	 * sets keys 13 and 5: first gives true and false, second false and true, third true and true.
	 * If no button is selected, neither key is written. The check box goes next, then the
	 * superclass runs and its result is ignored, so a ready page always returns true.
	 */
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
	
	/**
	 * Every one of the 19 slots is read somewhere in this class, as a label, a title, a layout
	 * constraint or a settings key.
	 */
	private static final String[] strings7;
	// Decodes the panel's strings from two length-prefixed blocks, each with its own key.
	static {
		// The loop writes strings[i++] once per piece, so the pieces of both blocks together must
		// number exactly 19.
		String[] strings = new String[19];
		int i = 0;
		String string = "";
		int stringLength = string.length();
		// Only the first piece length is fixed; each later length is the char right after the
		// previous piece.
		int partLength = 18;
		int j = -1;
		int key = 22;
		boolean lastBlock = false;
		while (true) {
			j++;
			// j is incremented first because it points at a length char, so the piece starts just
			// after it: the first piece takes 0 to 18, j becomes 18, charAt(18) gives the next
			// length, and the next piece starts at 19.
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
				// Each char is XORed with the block key combined with one of seven values picked
				// by position mod 7, so the pattern restarts at the beginning of every piece.
				charArray[index] = (char) (charArray[index] ^ (key ^ decryptChar));
				index++;
			} while (index < charArray.length);
			// Interning means equal entries share one String instance.
			strings[i++] = new String(charArray).intern();
			j += partLength;
			if (j < stringLength) {
				partLength = string.charAt(j);
				continue;
			}
			// When the first block runs out, the state is reset once with the second block's key
			// and first length; lastBlock ends the loop when that block runs out too.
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
