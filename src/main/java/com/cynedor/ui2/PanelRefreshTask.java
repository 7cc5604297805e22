/*
 * Waits 250 ms in construct, then in finished moves keyboard focus on the panel. When the panel
 * has no pages, or the setting read with OPTION_KEY is off, focus goes to the helper; otherwise it
 * goes to the browser.
 */
package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;

class PanelRefreshTask extends ControlledWorker {
	final ImagePanel panel;
	
	PanelRefreshTask(ImagePanel panel) {
		this.panel = panel;
	}
	
	@Override
	public Object construct() {
		try {
			Thread.sleep(250L);
		}
		catch(InterruptedException ex) {}
		return null;
	}
	
	@Override
	public void finished() {
		// A missing setting counts as true, so the browser branch is the default for a panel with
		// pages. A null helper or a null browser leaves focus where it was.
		if(panel.pageCount == 0 || !ImagePanel.settings.getBoolean(OPTION_KEY, true)) {
			if(panel.helper != null) {
				panel.helper.focus();
			}
		}
		else {
			if(panel.browser == null) {
				return;
			}
			panel.browser.requestFocus();
		}
	}

	/**
	 * Settings key read as a boolean in finished, with a default of true.
	 */
	private static final String OPTION_KEY;

	static {
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 87;
					break;
				case 1:
					mask = 61;
					break;
				case 2:
					mask = 30;
					break;
				case 3:
					mask = 98;
					break;
				case 4:
					mask = 84;
					break;
				case 5:
					mask = 59;
					break;
				default:
					mask = 94;
					break;
			}
			chars[i] = (char) (chars[i] ^ (102 ^ mask));
			i++;
		} while (i < chars.length);
		OPTION_KEY = new String(chars).intern();
	}
	
}
