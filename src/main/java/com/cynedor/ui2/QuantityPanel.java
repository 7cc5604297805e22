package com.cynedor.ui2;

import com.cynedor.ui.FocusAwareSpinner;
import com.cynedor.ui.RadioButton;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.SpinnerNumberModel;

/**
 * Option row for a quantity (the copies of a record): set it to the number
 * entered, add the number to it, or take the number from it (not below 0).
 * <code>PageSettingsPanel.applyQuantity</code> applies it to each record.
 */
public class QuantityPanel extends OptionBase {
	/**
	 * Starts at 0, never goes below 0 and steps by 1.
	 */
	protected FocusAwareSpinner spinner = new FocusAwareSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
	protected RadioButton setRadio = new RadioButton("=", true);
	protected RadioButton addRadio = new RadioButton("+", false);
	protected RadioButton subtractRadio = new RadioButton("-", false);

	public QuantityPanel() {
		setLayout(new FlowLayout(FlowLayout.LEADING));
		group.add(setRadio);
		group.add(addRadio);
		group.add(subtractRadio);
		add(setRadio);
		add(addRadio);
		add(subtractRadio);
		add(spinner);
		activeControl = spinner;
	}//QuantityPanel

	/**
	 * 1: set the quantity, 2: add to it, 3: take from it.
	 */
	public int getMode() {
		// Set is the fallback: with neither add nor subtract selected the mode is 1.
		if (addRadio.isSelected())
			return 2;
		if (subtractRadio.isSelected())
			return 3;
		return 1;
	}//getMode

	/**
	 * The number entered.
	 */
	@Override
	public String getValue() {
		// The spinner's number as text, for example "5".
		return spinner.getValue().toString();
	}//getValue

	@Override
	public void actionPerformed(final ActionEvent event) {
		// Choosing an option moves the focus to the spinner, so the number can be typed straight
		// away.
		spinner.requestFocus();
	}//actionPerformed
}//QuantityPanel
