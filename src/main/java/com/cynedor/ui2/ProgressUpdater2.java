/*
 * A Runnable that copies one task event's start and end offsets into the host's status bar
 * progress widget as formatted-text arguments, a maximum and a value. It does nothing when that
 * widget is null.
 */
package com.cynedor.ui2;

import com.cynedor.ui.TaskEvent;

class ProgressUpdater2 implements Runnable {

	ProgressUpdater2(StatusPanel3 host, TaskEvent event) {
		super();

		this.host = host;
		this.event = event;
		// The two-slot argument array is reused on every run.
		this.args = new Object[2];

	}

	/**
	 * Show progress in the status bar
	 */
	@Override
	public void run() {

		if (host.statusBar.progress != null) {
			this.args[0] = new Integer(event.getStartOffset());
			this.args[1] = new Integer(event.getEndOffset());
			// The text is built from a fixed format key with the start and end offsets as its two
			// arguments.
			this.host.statusBar.progress.setFormattedText(eventKey, args);
			this.host.statusBar.progress.setMaximum(event.getStartOffset() - 1);
			this.host.statusBar.progress.setValue(event.getEndOffset());
		}

	}

	final StatusPanel3 host;

	final TaskEvent event;

	Object[] args;


	private static final String eventKey = 
		decode("");

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 52;
				break;
			case 1:
				mask = 32;
				break;
			case 2:
				mask = 54;
				break;
			case 3:
				mask = 106;
				break;
			case 4:
				mask = 60;
				break;
			case 5:
				mask = 113;
				break;
			default:
				mask = 32;
				break;
			}
			// Each char is XORed with 50 XORed with a mask chosen by position modulo 7, and the
			// result is interned.
			chars[i] = (char) (chars[i] ^ (50 ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}


}
