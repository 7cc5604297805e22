package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

import com.cynedor.core.Settings;

/** Progress panel
 */

public class ProgressPanel extends JPanel {
	// localization
	private static Settings messages;
	
	// the status label
	private LocalizedLabel	statusLabel;
	
	// the progress bar
	private	JProgressBar progressBar;
	
	// the cancel button
	private LocalizedButton	cancelButton;
	
	// construction
	
	public ProgressPanel() {
		this(0, 0);
	}
	
	/** Construct
	 * 
	 * @param min minimum progress
	 * @param max maximum progress
	 */
	public ProgressPanel(int min, int max) {
		super();
		messages = Settings.getInstance();
		setLayout(new BorderLayout());
		
		// add the status label
		JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 15)); // hgap, vgap
		statusLabel = new LocalizedLabel();
		statusPanel.add(statusLabel);
		add(statusPanel, strings[3]);
		
		// add the progress bar
		JPanel progressPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		progressBar = new JProgressBar(min, max);
		progressPanel.add(progressBar);
		add(progressPanel, strings[1]);
		
		// add the cancel button
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 15));
		cancelButton = new LocalizedButton(messages.getText(strings[0]));
		buttonPanel.add(cancelButton);
		add(buttonPanel, strings[2]);
	}
	
	// getters
	
	/** Get cancel button
	 * 
	 * @return cancel button
	 */
	public LocalizedButton getCancelButton() {
		return  cancelButton;
	}
	
	// setters
	
	/** Set status string
	 * 
	 * @param status status string (undecorated)
	 */
	public void setStatus(String status) {
		statusLabel.setLocalizedText(status);
	}
	
	/** Set formatted status string
	 * 
	 * @param status format string
	 * @param args format arguments
	 */
	public void setStatus(String status, Object[] args) {
		statusLabel.setFormattedText(status, args);
	}
	
	/** Get maximum value
	 * 
	 * @return maximum
	 */
	public int getMaximum() {
		return progressBar.getMaximum();
	}
	
	/** Set maximum value
	 * 
	 * @param max maximum value
	 */
	public void setMaximum(int max) {
		progressBar.setMaximum(max);
	}
	
	/** Set current progress value
	 * 
	 * @param value progress value
	 */
	public void setValue(int value) {
		progressBar.setValue(value);
		cancelButton.setEnabled(value<progressBar.getMaximum());
	}
	
	/** Set indeterminate state
	 * 
	 * @param indeterminate true if it is
	 */
	public void setIndeterminate(boolean indeterminate) {
		progressBar.setIndeterminate(indeterminate);
	}

	static private final String[] strings;
		static {
			String[] decoded = new String[4];
			int count = decode("", '\r', 69, decoded, 0);
			decode("", '\u0005', 66, decoded, count);
			strings = decoded;
		}
		
		/** Decode length-prefixed segments of an encoded source string into the target array
		 *
		 * @return next free index in the target
		 */
		static private int decode(String source, char length, int mask, String[] target, int index) {
			int pos = -1;
			while (true) {
				pos++;
				char[] chars = source.substring(pos, pos + length).toCharArray();
				int i = 0;
				do {
					int key;
					switch (i % 7) {
						case 0: key = 2; break;
						case 1: key = 33; break;
						case 2: key = 91; break;
						case 3: key = 121; break;
						case 4: key = 22; break;
						case 5: key = 107; break;
						default: key = 27; break;
					}
					chars[i] = (char) (chars[i] ^ (mask ^ key));
					i++;
				} while (i < chars.length);
				target[index++] = new String(chars).intern();
				pos += length;
				if (pos >= source.length())
					return index;
				length = source.charAt(pos);
			}
		}
	
}
