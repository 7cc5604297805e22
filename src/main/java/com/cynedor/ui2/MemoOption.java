package com.cynedor.ui2;

import com.cynedor.ui.TextArea;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;

/**
 * Option line consisting of a choice of radio buttons -- either a <code>TextArea</code> or
 * one of a number of additional values provided by the client.
 * This class wraps around <code>OptionBase</code>. The text area sits in a
 * <code>JScrollPane</code>, which is the active component, and always wraps
 * lines at word boundaries.
 */
public class MemoOption extends OptionBase implements ActionListener {
	/**
	 * Hold the viewing area in which the text will be entered.
	 */
	protected TextArea textArea;

	/**
	 * Hold the scrollable instance of the default text area.
	 */
	protected JScrollPane scrollPane;

	public MemoOption() {
		textArea = new TextArea(4, 25);
		setUp();
	}//MemoOption
	
	public MemoOption(final int rows, final int wrapLimit) {
		textArea = new TextArea(rows, 25);
		textArea.setLimit(wrapLimit);
		setUp();
	}//MemoOption
	
	private void setUp() {
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		scrollPane = new JScrollPane(textArea);
		activeControl = scrollPane;
		gridRow = 0;
		layoutComponents();
		bindListeners();
		textArea.requestFocus();
	}//setUp		
	
	/**
	 * Provide the text of the area with its line breaks replaced and the result
	 * enclosed between two markers.
	 */
	@Override
	public String getValue() {
		if (firstRadio.isSelected()) {
			return messages[2] + getText().replace("\n", messages[0]) + messages[1];
		}								//if
		if (secondRadio.isSelected()) {
			return super.getValue();
		}								//if
		return null;
	}//getValue

	@Override
	public String getText() {
		if (firstRadio.isSelected()) {
			return textArea.getText();
		}								//if
		if (secondRadio.isSelected()) {
			return super.getText();
		}								//if
		return null;
	}//getText

	@Override
	public void requestFocus() {
		String[] sessions = AppContext.getFlags();
		super.requestFocus();
		if (firstRadio.isSelected()) {
			textArea.requestFocus();
			if (sessions!=null)			return;
		}
		if (this.secondRadio.isSelected()) {
			secondControl.requestFocus();
		}
	}//requestFocus
	
	/**
	 * Handle the radio buttons. The scroll pane and its vertical scroll bar are
	 * enabled and disabled together with the text area.
	 */
	@Override
	public void actionPerformed(final ActionEvent event) {
		final ActionEvent evt = event;
		String[] sessions = AppContext.getFlags();
		final Component evtObj = (Component) evt.getSource();

		if (evtObj==firstRadio) {
			secondControl.setEnabled(false);
			textArea.setEnabled(true);
			this.scrollPane.setEnabled(true);
			this.scrollPane.getVerticalScrollBar().setEnabled(true);
			textArea.requestFocus();
			if (sessions!=null)			return;
		}
		if (evtObj==secondRadio) {
			textArea.setEnabled(false);
			this.scrollPane.setEnabled(false);
			this.scrollPane.getVerticalScrollBar().setEnabled(false);
			secondControl.setEnabled(true);
			secondControl.requestFocus();
		}
	}//actionPerformed
	
	private static final String[] messages;

	// Decodes the strings used to build the value of this option.
	static {
		final String[] decoded = new String[3];
		int count = 0;
		final String packed = "";
		final int packedLength = packed.length();
		char segmentLength = '\u0004';
		int offset = -1;
		while (true) {
			offset++;
			final char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 28;
						break;
					case 1:
						mask = 36;
						break;
					case 2:
						mask = 110;
						break;
					case 3:
						mask = 66;
						break;
					case 4:
						mask = 98;
						break;
					case 5:
						mask = 61;
						break;
					default:
						mask = 55;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (24 ^ mask));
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

}//MemoOption
