package com.cynedor.ui2;

import com.cynedor.ui.FocusAwareSpinner;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SpinnerNumberModel;

/**
 * Option row consisting of a choice of radio buttons -- a numeric Spinner
 * or one of a number of additional values provided by the client.
 * It wraps around <code>OptionBase</code>; the Spinner's value is handed
 * back as a string.
 */
public class SpinnerOption extends OptionBase implements ActionListener {
	/**
	 * Hold the Spinner in which the primary value will be entered.
	 * It uses a default <code>SpinnerNumberModel</code>, whose values are Integers.
	 */
	protected FocusAwareSpinner spinner = new FocusAwareSpinner(new SpinnerNumberModel());

	public SpinnerOption() {
		setUp();
	}//SpinnerOption
	
	private void setUp() {
		activeControl = spinner;
		gridRow = 0;		
		layoutComponents();
		bindListeners();
		activeControl.requestFocus();
	}//setUp
	
	@Override
	public String getValue() {
		if (firstRadio.isSelected()) {
			return((Integer) spinner.getValue()).toString();
		}								//if
		if (this.secondRadio.isSelected()) {
			return super.getValue();
		}								//if
		return null;
	}//getValue

	@Override
	public String getText() {
		if (firstRadio.isSelected()) {
			return((Integer) spinner.getValue()).toString();
		}								//if
		if (secondRadio.isSelected()) {
			return super.getText();
		}								//if
		return null;
	}//getText
	
	@Override
	public void requestFocus() {
        String[] flags = AppContext.getFlags();
		super.requestFocus();
		if (firstRadio.isSelected()) {
			activeControl.requestFocus();
            if (flags != null)			return;
		}
		if (this.secondRadio.isSelected()) {
			secondControl.requestFocus();
		}
	}//requestFocus
	
	/**
	 * Handle the radio buttons: enable and focus the control belonging to the
	 * selected one and disable the other.
	 */
	@Override
	public void actionPerformed(final ActionEvent event) {
        String[] flags = AppContext.getFlags();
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
}//SpinnerOption
