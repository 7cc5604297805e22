package com.cynedor.ui2;

import com.cynedor.ui.RadioButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

/**
 * Option row consisting of a choice of three radio buttons, where the selection
 * is reported to the client as an index.
 * This class wraps around <code>OptionBase</code>; the variant given to the
 * constructor decides the label of the first button.
 */
public class ThreeWayChoice extends OptionBase {
	/**
	 * Integer reperesentation of the variant of this option
	 */
	protected int variant;
	/**
	 * First radio button; its label is built from a size that depends on the variant.
	 */
	protected RadioButton firstOption;
	/**
	 * Second radio button.
	 */
	protected RadioButton secondOption;
	/**
	 * Third radio button.
	 */
	protected RadioButton thirdOption;

	public ThreeWayChoice(final int discriminator) {
		variant = discriminator;
		buildLayout();
	}//ThreeWayChoice
	
	/**
	 * Lay out the three radio buttons one per row; variant 2 uses a different
	 * size in the label of the first one.
	 */
	private void buildLayout() {
		gridRow = 0;
		gridColumn = 0;
		Dimension area = settings.getDimension(messages[1]);
		if (variant == 2)		area = settings.getDimension(messages[0]);
		final Object[] args = {area.width, area.height};
		firstOption = new RadioButton(settings.getFormattedString(messages[2], args), true);
		firstOption.addActionListener(this);
		group.add(firstOption);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = gridColumn;
		constraints.gridy = gridRow;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 0, 10);
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		layout.setConstraints(firstOption, constraints);
		add(firstOption);
		gridRow++;
		gridColumn = 0;
		secondOption = new RadioButton(messages[4], false);
		secondOption.addActionListener(this);
		group.add(secondOption);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = gridColumn;
		constraints.gridy = gridRow;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 0, 10);
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		layout.setConstraints(secondOption, constraints);
		add(secondOption);
		gridRow++;
		gridColumn = 0;
		thirdOption = new RadioButton(messages[3], false);
		thirdOption.addActionListener(this);
		group.add(thirdOption);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = gridColumn;
		constraints.gridy = gridRow;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 0, 10);
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		layout.setConstraints(thirdOption, constraints);
		add(thirdOption);
	}//buildLayout
	
	/**
	 * Return the label of the selected radio button.
	 */
	@Override
	public String getValue() {
		if (firstOption.isSelected()) {
			return firstOption.getText();
		}
		if (secondOption.isSelected()) {
			return secondOption.getText();
		}
		if (thirdOption.isSelected()) {
			return thirdOption.getText();
		}
		return null;
	}//getValue
	
	@Override
	public String getText() {
		return null;
	}//getText
	
	/**
	 * Return 1, 2 or 3 for the selected radio button, or -1 if none is selected.
	 */
	public int getSelectedIndex() {
		if (firstOption.isSelected()) {
			return 1;
		}
		if (secondOption.isSelected()) {
			return 2;
		}
		if (thirdOption.isSelected()) {
			return 3;
		}
		return -1;
	}//getSelectedIndex
	
	@Override
	public void actionPerformed(final ActionEvent event) {
		final Component evtObj = (Component) event.getSource();
		if (evtObj==firstOption || evtObj==secondOption || evtObj==thirdOption) {
			;
		}
	}//actionPerformed
	
	private static final String[] messages;

	// Decodes the message keys used by this class from two packed sources.
	static {
		final String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u000e';
		int offset = -1;
		int key = 103;
		boolean lastPart = false;
		while (true) {
			offset++;
			final char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 29;
						break;
					case 1:
						mask = 17;
						break;
					case 2:
						mask = 123;
						break;
					case 3:
						mask = 36;
						break;
					case 4:
						mask = 23;
						break;
					case 5:
						mask = 124;
						break;
					default:
						mask = 26;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += segmentLength) < packedLength) {
				segmentLength = packed.charAt(offset);
			} else if (!lastPart) {
				packed = "";
				packedLength = packed.length();
				segmentLength = '\r';
				offset = -1;
				key = 107;
				lastPart = true;
			} else {
				break;
			}
		}
		messages = decoded;
	}

}//ThreeWayChoice
