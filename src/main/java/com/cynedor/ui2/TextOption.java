package com.cynedor.ui2;

import com.cynedor.core.KeyValuePair;
import com.cynedor.ui.EditMenuField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Option row consisting of a choice of radio buttons --
 * a text field or a combo box.
 * It wraps around <code>OptionBase</code>.
 */
public class TextOption extends OptionBase implements ActionListener {
	/**
	 * Hold the text field in which the primary value will be entered.
	 */
	protected EditMenuField textField = new EditMenuField();

	public TextOption() {
		setUp();
	}//TextOption
	
	/**
	 * Constructor that also sets a limit on the field.
	 */
	public TextOption(final int limit) {
		textField.setMaxLength(limit);
		setUp();
	}//TextOption
	
	private void setUp() {
		activeControl = textField;
		gridRow = 0;		
		layoutComponents();
		bindListeners();
		activeControl.requestFocus();
	}//setUp

	@Override
	public String getText() {
		if (firstRadio.isSelected()) {
			return textField.getText();
		}								//if
		if (secondRadio.isSelected()) {
			return (String) ((KeyValuePair) secondControl.getSelectedItem()).getValue();
		}								//if
		return null;
	}//getText
	
	@Override
	public void requestFocus() {
		super.requestFocus();
        final String[] flags = AppContext.getFlags();
		if (firstRadio.isSelected()) {
			activeControl.requestFocus();
            if (flags != null)			return;
		}
		if (secondRadio.isSelected()) {
			secondControl.requestFocus();
		}
	}//requestFocus
	
	/**
	 * Handle the radio buttons: enable and focus the control belonging to the
	 * selected one and disable the other.
	 */
	@Override
	public void actionPerformed(final ActionEvent event) {
        final String[] flags = AppContext.getFlags();
		final Component evtObj = (Component) event.getSource();
		if (evtObj==firstRadio) {
			secondControl.setEnabled(false);
			activeControl.setEnabled(true);
			activeControl.requestFocus();
            if (flags != null)			return;
		}
		if (evtObj==secondRadio) {
			activeControl.setEnabled(false);
			secondControl.setEnabled(true);
			secondControl.requestFocus();
		}
	}//actionPerformed
}//TextOption
