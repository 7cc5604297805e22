package com.cynedor.ui;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

import com.cynedor.core.DateValue;

/**
 * Editor of a spinner holding a {@link DateValue}: shows "hours:minutes" and
 * reads back either that form or a number of minutes.
 */
public class ValueSpinnerEditor extends JSpinner.DefaultEditor {

	public ValueSpinnerEditor(FocusAwareSpinner spinner) {
		super(spinner);
		JFormattedTextField ftf = getTextField();
		// The default editor's text field is read only; this one lets the time be typed.
		ftf.setEditable(true);
		ftf.setHorizontalAlignment(JTextField.RIGHT);
		ftf.setFormatterFactory(new DefaultFormatterFactory(new ValueFormatter()));
		// The value is set after the formatter factory, so it shows through ValueFormatter.
		ftf.setValue(spinner.getValue());
	}

	/** Converts between the text and the DateValue. */
	static class ValueFormatter extends DefaultFormatter {
		ValueFormatter() {
			// Insert mode, so typed digits do not overwrite the ones after the caret.
			setOverwriteMode(false);
			// The value changes only when the edit is committed, not on each keystroke, so a
			// half-typed time is never parsed.
			setCommitsOnValidEdit(false);
		}

		@Override
		public Object stringToValue(String text) throws ParseException {
			return new DateValue(text);
		}

		@Override
		public String valueToString(Object value) throws ParseException {
			// A null value shows as an empty field.
			return value == null ? "" : value.toString();
		}
	}
}
