package com.cynedor.ui;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Currency;
import java.util.Locale;

import javax.swing.AbstractSpinnerModel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;

import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;
import com.cynedor.core.TextUtil;

public class DoubleSpinnerModel extends AbstractSpinnerModel implements SpinnerModel  {
	private Double currentValue = new Double(0.00);
	private NumberFormat format;
	private FocusAwareSpinner spinner;
	private char decimalSeparator;
	
	public DoubleSpinnerModel() {
		initFormats();
	}
	
	private void initFormats() {
		// get the default decimal separator for the locale
		DecimalFormat decimalFormat = new DecimalFormat();
		DecimalFormatSymbols formatSymbols = decimalFormat.getDecimalFormatSymbols();
		decimalSeparator = formatSymbols.getDecimalSeparator();
		// number format with the fraction digits of the default currency
		format = NumberFormat.getNumberInstance();
	    Currency c = Currency.getInstance(Locale.getDefault());
	    format.setMinimumFractionDigits(c.getDefaultFractionDigits());
	}
	
	public void setSpinner(FocusAwareSpinner spinner) {
		this.spinner = spinner;
	}

	/**
	 * if the caret is at or before the decimal point, increment the entire value
	 * otherwise, increment the portion after the decimal point only
	 */
	@Override
	public Object getNextValue() {
		double nextValue = currentValue;
		if(spinner==null) { 
			nextValue += 0.01D;
		} else if(isCaretBeforeDecimal()) {
			nextValue += 1.00D;
		} else {
			nextValue += 0.01D;
			// keep the fraction from carrying into the whole part
			if(nextValue==(long)nextValue) {
				nextValue -= 1.00D;
			}
		}
		return new Double(nextValue);
	}

	@Override
	public Object getPreviousValue() {
		double prevValue = currentValue;
		if (prevValue == 0.00D) {
			return null;
		} 	else {
			if(spinner==null  ) {
				prevValue -= 0.01D;
			} else if(isCaretBeforeDecimal()) {
				if (prevValue >= 1.00D ) {
					prevValue -= 1.00D;
				}
			} else {
				prevValue -= 0.01D;
				// keep the fraction from borrowing from the whole part
				double fraction = prevValue - (long) prevValue;
				if((fraction >= 0.985D) & ( fraction <= 0.995D)) {
					prevValue += 1.00D;
				}
			}
		}
		return new Double(prevValue);
	}

	@Override
	public Object getValue() {
		return format.format(currentValue);
	}

	@Override
	public void setValue(Object value) {
		double oldValue = currentValue;
		if(value instanceof String) {
			String s = (String) value;
			s = TextUtil.removeGroupingSeparators(s);
			s = TextUtil.stripLeadingNonNumeric(s);
			try { 
				currentValue = new Double(s);
			} catch (NumberFormatException ex) {
				// fall through, try lenient parsing 
				try {
					LogConfig.rootLogger.debug(messages[0]+s);
					currentValue = NumberFormat.getInstance().parse(s).doubleValue();
				} catch (ParseException ex2) { 
					// not parsable, keep the old value
					LogConfig.rootLogger.debug(messages[1]+s); }
			}
		} else if(value instanceof Double) {
			currentValue = (Double) value;
		} else {
			try {
				currentValue = (Double) value;
			} catch(Exception ex) {
				// not a number, reset to zero
				ex.printStackTrace();
				currentValue = new Double(0.00);
			}
		}
		if(oldValue!=currentValue.doubleValue()) {
			fireStateChanged();
		}
	} 
	
	/**
	 * do a partial numeric mask - check if the caret is before the decimal point
	 * @return boolean true if caret at or before the decimal point
	 */
	private boolean isCaretBeforeDecimal() {
		JSpinner.DefaultEditor editor = ((JSpinner.DefaultEditor) spinner.getEditor());
		JTextField tf = editor.getTextField();
		int caretPosition = tf.getCaretPosition();
		String s = tf.getText();
		if(DateParser.isBlank(s)) {
			return false;
		} else {
			int decimalPos = s.indexOf(decimalSeparator);
			if(caretPosition <= decimalPos) {
				return true;
			}
		}
		return false;
		
	}
	
	private static final String[] messages;

	// decodes the encoded message strings, stored as length-prefixed chunks
	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0019';
		int position = -1;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int charIndex = 0;
			boolean decodeFirst = chars.length <= 1;
			while (decodeFirst || charIndex < chars.length) {
				decodeFirst = false;
				int key;
				switch (charIndex % 7) {
					case 0:
						key = 88;
						break;
					case 1:
						key = 53;
						break;
					case 2:
						key = 19;
						break;
					case 3:
						key = 91;
						break;
					case 4:
						key = 12;
						break;
					case 5:
						key = 88;
						break;
					default:
						key = 16;
						break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (55 ^ key));
				charIndex++;
			}
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			break;
		}
		messages = decoded;
	}
}
