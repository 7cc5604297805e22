package com.cynedor.ui2;

import com.cynedor.ui.RadioButton;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JTextField;

/**
 * Option row that sets a text field of each record: to the text entered (1),
 * or by reformatting its present value (2 and 3: a leading article moved to the
 * end, 4: upper case). <code>PageSettingsPanel.formatByType</code> applies it.
 */
public class SpacerPanel extends OptionBase {
	protected JTextField textField = new JTextField(20);
	protected RadioButton[] typeRadios = {
		new RadioButton("", true), new RadioButton("The", false), new RadioButton("A", false), new RadioButton("ABC", false)
	};

	public SpacerPanel() {
		setLayout(new GridLayout(0, 1));
		for (int i = 0; i < typeRadios.length; i++) {
			group.add(typeRadios[i]);
			typeRadios[i].addActionListener(this);
			add(typeRadios[i]);
			// The text field goes directly under the first radio, the one whose value it holds.
			if (i == 0)
				add(textField);
		}
		activeControl = textField;
	}//SpacerPanel

	/**
	 * 1: the text entered, 2 and 3: move the leading article to the end, 4: upper case.
	 */
	public int getType() {
		// Radio i is type i + 1. The first radio, or no radio selected, gives type 1.
		for (int i = 1; i < typeRadios.length; i++)
			if (typeRadios[i].isSelected())
				return i + 1;
		return 1;
	}//getType

	/**
	 * The text entered.
	 */
	@Override
	public String getValue() {
		return textField.getText();
	}//getValue

	@Override
	public void actionPerformed(final ActionEvent event) {
		// Only type 1 uses the entered text, so the field is disabled while a reformatting type is
		// chosen.
		textField.setEnabled(getType() == 1);
	}//actionPerformed
}//SpacerPanel
