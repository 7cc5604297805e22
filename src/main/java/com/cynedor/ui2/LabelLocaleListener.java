/*
 * Re-abbreviates a text stored in the owner's settings into the host's first value component
 * whenever an ancestor of that component is resized while it is showing. The text is taken from
 * the settings store under one fixed key, which is decoded once when the class loads.
 */
package com.cynedor.ui2;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import com.cynedor.ui.TextUtils;
import com.cynedor.ui.layout.Settings;

	/**
	 * Only resize events matter, because they change the space available for the text; moves are
	 * ignored.
	 */
	class LabelLocaleListener implements HierarchyBoundsListener {
        LabelLocaleListener(DisplayPanel host, SettingsDialog fontSettings) {
            this.host = host;
            this.fontSettings = fontSettings;
        }
		final DisplayPanel host;
		final SettingsDialog fontSettings;
		@Override
		public void ancestorMoved(HierarchyEvent e) {
		}		
		@Override
		public void ancestorResized(HierarchyEvent e) {
			// Does nothing unless the component is showing, since the abbreviation depends on its
			// current size.
			if (DisplayPanel.getFirstValue(host).isShowing()) {
                Settings settings = SettingsDialog.getWizard(host.owner).getStore();
                // With no settings store the component's text is left unchanged.
                if (settings!=null) { 
                    String text = (String)settings.get(KEY); 
                    // The full text from settings is abbreviated each time, not the label's
                    // current text, so more of it can return when space grows.
                    DisplayPanel.getFirstValue(host).setText(TextUtils.abbreviate(DisplayPanel.getFirstValue(host), text));
                }
			}
		}
		private static final String KEY;
		// the key is stored XOR-masked
		static {
			char[] chars = "".toCharArray();
			int index = 0;
			do {
				int mask;
				// Masks repeat every 7 chars and are XORed with 63; for example index 0 gives
				// 63^68=123.
				switch (index % 7) {
					case 0:
						mask = 68;
						break;
					case 1:
						mask = 124;
						break;
					case 2:
						mask = 122;
						break;
					case 3:
						mask = 111;
						break;
					case 4:
						mask = 25;
						break;
					case 5:
						mask = 101;
						break;
					default:
						mask = 119;
						break;
				}
				chars[index] = (char) (chars[index] ^ (63 ^ mask));
				index++;
			} while (index < chars.length);
			KEY = new String(chars).intern();
		}
	}
