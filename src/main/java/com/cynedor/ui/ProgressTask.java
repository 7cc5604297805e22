/*
 * Background worker owned by a MessagePanel: compute only sleeps for delay milliseconds, and focus
 * clears the panel's busy flag and, when repaint is set, reloads the message text from settings,
 * resizes the text area and repaints it at once.
 */
package com.cynedor.ui;

import com.cynedor.core.ControlledWorker;

/**
 * Worker that waits for a delay, then clears the busy flag
 * and optionally refreshes the message.
 * 
 */
class ProgressTask extends ControlledWorker {
	final long delay;
	final boolean repaint;
	final MessagePanel owner;
		
	ProgressTask(final MessagePanel owner, long delay, boolean repaint) {
		super();
		this.owner = owner;
		this.delay = delay;
		this.repaint = repaint;
	}
		
	@Override
	public Object compute() { 
		try {
			// An interrupt ends the sleep early and is swallowed, so compute still returns null.
			Thread.sleep(delay);
		} catch(InterruptedException ie) {}
		return null;
	}

	@Override
	public void focus() {	
		this.owner.setBusyFlag(false);
		if (this.repaint) {
			this.owner.setMessageText(
				MessagePanel.getSettings().getString(key));
			this.owner.setTextSize(this.owner.getSize(
				this.owner.getTextSize()));
			// Only the text-size rectangle from the origin is repainted, synchronously.
			this.owner.paintImmediately(0,0,
				this.owner.getTextSize().width,
				this.owner.getTextSize().height);
		}			
	}
	
	private static final String key;

	// the message key is stored masked
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0: mask = 102; break;
			case 1: mask = 78; break;
			case 2: mask = 36; break;
			case 3: mask = 75; break;
			case 4: mask = 2; break;
			case 5: mask = 87; break;
			default: mask = 116; break;
			}
			chars[index] = (char) (chars[index] ^ (7 ^ mask));
			index++;
		} while (index < chars.length);
		key = new String(chars).intern();
	}
}
