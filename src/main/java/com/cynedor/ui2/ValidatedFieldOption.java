package com.cynedor.ui2;

import com.cynedor.core.DateParser;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.DatePickerField;
import com.cynedor.ui.Dialogs;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Option row consisting of a choice of radio buttons -- a
 * <code>DatePickerField</code> -- or one of a number of additional
 * values provided by the client.
 * It wraps around <code>OptionBase</code>.
 */
public class ValidatedFieldOption extends OptionBase implements ActionListener {
	/**
	 * Hold the <code>DatePickerField</code> in which the primary value will be entered.
	 */
	protected DatePickerField field = new DatePickerField(true);

	public ValidatedFieldOption() {
		setUp();
	}//ValidatedFieldOption
	
	private void setUp() {
		activeControl = field;
		gridRow = 0;		
		layoutComponents();
		bindListeners();
		activeControl.requestFocus();
	}//setUp
	
	@Override
	public String getValue() {
		if (firstRadio.isSelected()) {
			return field.getText2();
		}								//if
		if (secondRadio.isSelected()) {
			return super.getValue();
		}								//if
		return null;
	}//getValue

	@Override
	public String getText() {
		if (firstRadio.isSelected()) {
			return field.getText2();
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
		if (secondRadio.isSelected()) {
			secondControl.requestFocus();
		}
	}//requestFocus
	
	/**
	 * When the first control is selected, check that the date is either blank
	 * or valid; otherwise show an error dialog and return focus to the field.
	 */
	@Override
	public boolean isInputValid() {
		if (firstRadio.isSelected()) {
			if (DateParser.isBlank(field.getText2()))
				return true;			// blank input is accepted
			if(!field.commitIfValid(true)) {
				final Window window = BaseFrame.findWindow(field);
				Dialogs.showError(window, null, settings.getString(messages[1]), settings.getString(messages[0]));
				field.focusEditor();
				return false;
			}
		}						//if
		return true;
	}//isInputValid
	
	/**
	 * Handle the radio buttons: enable and focus the control belonging to the
	 * selected one and disable the other.
	 */
	@Override
	public void actionPerformed(final ActionEvent event) {
		final Component evtObj = (Component) event.getSource();

        final String[] flags = AppContext.getFlags();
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
	
	private static final String[] messages;

	// Decodes the message keys used by this class.
	static {
		final String[] decoded = new String[2];
		int count = 0;
		final String packed = "";
		final int packedLength = packed.length();
		char segmentLength = '\u0011';
		int offset = -1;
		while (true) {
			offset++;
			final char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 120;
						break;
					case 1:
						mask = 33;
						break;
					case 2:
						mask = 48;
						break;
					case 3:
						mask = 103;
						break;
					case 4:
						mask = 110;
						break;
					case 5:
						mask = 88;
						break;
					default:
						mask = 37;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (79 ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += segmentLength) >= packedLength) {
				break;
			}
			segmentLength = packed.charAt(offset);
		}
		messages = decoded;
	}

}//ValidatedFieldOption
