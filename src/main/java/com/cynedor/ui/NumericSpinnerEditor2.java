/*
 * Spinner editor that right-aligns its text field, installs an integer formatter and filters typed
 * keys. keyTyped lets control and meta combinations, tab, enter and digits through, allows only
 * one decimal separator, and beeps and consumes any other character. When backspace or delete is
 * typed over blank text, the spinner is set first to a stored value and then to "0". stateChanged
 * copies the spinner value into the field and tries to keep the caret where it was.
 */
package com.cynedor.ui;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormatSymbols;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

import com.cynedor.core.DateParser;

public class NumericSpinnerEditor2 extends JSpinner.DefaultEditor
	implements KeyListener
{

	/**
	 * Taken from the default locale when the editor is created.
	 */
	private char decimalSeparator =
		new DecimalFormatSymbols().getDecimalSeparator();
	private static final String emptyValue;

	public NumericSpinnerEditor2(FocusAwareSpinner spinner)
		{
		super(spinner);
		JFormattedTextField ftf = getTextField();
		ftf.setHorizontalAlignment(JTextField.RIGHT);
		ftf.setFormatterFactory(new IntegerFormatterFactory());
		ftf.addKeyListener(this);
		}


	@Override
	public void stateChanged(ChangeEvent e)
		{ // ChangeListener
		JFormattedTextField ftf = getTextField();
		// setValue rewrites the text, so the caret position is saved first and restored after.
		int pos = ftf.getCaretPosition();
		Object val = ((FocusAwareSpinner) e.getSource()).getValue();
		ftf.setValue(val);
		try
			{
			// If the new text is shorter than the saved position, the exception leaves the caret
			// wherever setValue put it.
			ftf.setCaretPosition(pos); // restore caret
			}
		catch (IllegalArgumentException iae)
			{ // new value string shorter
			// do nothing
			}
		}


	// KeyListener interface

	@Override
	public void keyPressed(KeyEvent event)
		{
		// do not consume key event
		}


	@Override
	public void keyReleased(KeyEvent event)
		{
		// do not consume key event
		}


	@Override
	public void keyTyped(KeyEvent event)
		{
		char c = event.getKeyChar();
		// do not consume certain keyboard key events
		if (event.isControlDown()) return;
		if (event.isMetaDown()) return;
		if (c == KeyEvent.VK_BACK_SPACE || c == KeyEvent.VK_DELETE)
			{
			if (DateParser.isBlank(getTextField().getText()))
				{
				getSpinner().setValue(emptyValue);
				getSpinner().setValue("0");
				}
			return;
			}
		// filter a few special characters
		if (c == KeyEvent.VK_TAB || c == KeyEvent.VK_ENTER)
			{
			return;
			}
		if (c == decimalSeparator)
			{
			// only allow one decimal separator
			getTextField().cut();
			if (getTextField().getText().indexOf(decimalSeparator) == -1)
				{
				return;
				}
			event.consume();
			Toolkit.getDefaultToolkit().beep();
			return;
			}
			if (c < '0' || c > '9')
		{ // consume the event
			event.consume();
			Toolkit.getDefaultToolkit().beep();
			return;
			}
		}

    // decode the stored string
    static {
			char[] chars = "".toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
					case 0: key = 82; break;
					case 1: key = 28; break;
					case 2: key = 80; break;
					case 3: key = 125; break;
					case 4: key = 86; break;
					case 5: key = 8; break;
					default: key = 77; break;
				}
				chars[i] = (char) (chars[i] ^ (45 ^ key));
				i++;
			} while (i < chars.length);
			emptyValue = (new String(chars)).intern();
		}
}
