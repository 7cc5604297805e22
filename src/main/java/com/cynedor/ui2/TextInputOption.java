package com.cynedor.ui2;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Option row consisting of a choice of radio buttons -- a <code>FilePathField</code>
 * or one of a number of additional values provided by the client.
 * This class wraps around <code>OptionBase</code>.
 */
public class TextInputOption extends OptionBase implements ActionListener {
	/**
	 * Hold the input field in which the primary value will be entered.
	 */
	protected FilePathField input = new FilePathField();

	public TextInputOption() {
		setUp();
	}//TextInputOption
	
	private void setUp() {
		activeControl = input;
		gridRow = 0;
		layoutComponents();
		bindListeners();
		activeControl.requestFocus();
	}//setUp	
	
	@Override
	public String getValue() {
		if (firstRadio.isSelected()) {
			return input.getText();
		}								//if
		if (secondRadio.isSelected()) {
			return super.getValue();
		}								//if
		return null;
	}//getValue

	@Override
	public String getText() {
		if (firstRadio.isSelected()) {
			return input.getText();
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
			if (flags!=null)		return;
		}
		if (this.secondRadio.isSelected()) {
			secondControl.requestFocus();
		}
	}//requestFocus
	
	/**
	 * Include the default necessary to handle the radio buttons.
	 */
	@Override
	public void actionPerformed(final ActionEvent event) {
		String[] flags = AppContext.getFlags();
		final Component evtObj = (Component) event.getSource();

		if (evtObj==firstRadio) {
			secondControl.setEnabled(false);
			activeControl.setEnabled(true);
			activeControl.requestFocus();
			if (flags!=null)			return;
		}
		if (evtObj==secondRadio) {
			activeControl.setEnabled(false);
			secondControl.setEnabled(true);
			secondControl.requestFocus();
		}								//if
	}//actionPerformed
}//TextInputOption
