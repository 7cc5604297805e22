package com.cynedor.ui2;

import com.cynedor.ui.DoubleSpinnerModel;
import com.cynedor.ui.FocusAwareSpinner;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Option row consisting of a choice of radio buttons -- a Spinner
 * or one of a number of additional values provided by the client.
 * It wraps around <code>OptionBase</code>.
 */
public class EditorOption extends OptionBase implements ActionListener {
	/**
	 * Hold the Spinner in which the primary value will be entered.
	 * It uses a <code>DoubleSpinnerModel</code> and its value is handed back as a string.
	 */
	protected FocusAwareSpinner editor = new FocusAwareSpinner(new DoubleSpinnerModel());

	public EditorOption() {
		editor.applyEnabled(true);
		setUp();
	}//EditorOption
	
	private void setUp() {
		activeControl = editor;
		gridRow = 0;		
		layoutComponents();
		bindListeners();
		activeControl.requestFocus();
	}//setUp
	
	@Override
	public String getValue() {
		if (firstRadio.isSelected()) {
			return (String) editor.getValue();
		}
		if (secondRadio.isSelected()) {
			return super.getValue();
		}
		return null;
	}//getValue

	@Override
	public String getText() {
		if (firstRadio.isSelected()) {
			return (String) editor.getValue();
		}
		if (secondRadio.isSelected()) {
			return super.getText();
		}
		return null;
	}//getText
	
	@Override
	public void requestFocus() {
        String[] sessions = AppContext.getFlags();
		super.requestFocus();
		if (firstRadio.isSelected()) {
			activeControl.requestFocus();
            if (sessions != null)			return;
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
		final Component evtObj = (Component) event.getSource();

        final String[] sessions = AppContext.getFlags();
		if (evtObj==firstRadio) {
			secondControl.setEnabled(false);
			activeControl.setEnabled(true);
			activeControl.requestFocus();
            if (sessions != null)			return;
		}
		if (evtObj==secondRadio) {
			activeControl.setEnabled(false);
			secondControl.setEnabled(true);
			secondControl.requestFocus();
		}
	}//actionPerformed
}//EditorOption
