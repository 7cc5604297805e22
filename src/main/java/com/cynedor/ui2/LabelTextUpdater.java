/*
 * When an ancestor of a DetailsPanel2 is resized, refits that panel's title field to a text stored
 * under one settings key, shortened by TextUtils.abbreviate for that field. Ancestor moves are
 * ignored. Nothing changes while the field is not showing or the tab pane's store is null.
 */
package com.cynedor.ui2;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import com.cynedor.ui.TextUtils;
import com.cynedor.ui.layout.Settings;

/**
 *	LabelTextUpdater provides conditional updating of label titles depending on available
 *	space in the container.
 */
class LabelTextUpdater implements HierarchyBoundsListener {
	final MainFrame detail;
	final DetailsPanel2 label;
	LabelTextUpdater(DetailsPanel2 label, MainFrame detail) {
		super();
		this.label = label;
		this.detail = detail;
	}
	/** @see HierarchyBoundsListener#ancestorMoved(HierarchyEvent) */
	@Override
	public void ancestorMoved(HierarchyEvent e) {
	}
	/** @see HierarchyBoundsListener#ancestorResized(HierarchyEvent) */
	@Override
	public void ancestorResized(HierarchyEvent e) {
		// Only a field on screen is refit; abbreviate receives the field itself along with the
		// full text.
		if(DetailsPanel2.getTitleField(label).isShowing()) {
			Settings s = MainFrame.getTabPane(label.owner).getStore();
			if(s != null) {
				// The full text is read from the store on each resize rather than from the field.
				// Growing the window after shrinking it therefore brings back more text instead of
				// shortening an already shortened string.
				DetailsPanel2.getTitleField(label).setText(TextUtils.abbreviate(DetailsPanel2.getTitleField(label), (String)s.get(key)));
			}
		}

	}
	private final static String key;
	static {
		// decode the settings key
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			int mask;
			switch(i % 7) {
				case 0: mask = 76; break;
				case 1: mask = 75; break;
				case 2: mask = 24; break;
				case 3: mask = 16; break;
				case 4: mask = 59; break;
				case 5: mask = 100; break;
				default: mask = 79; break;
			}
			// Each character is XORed with 126 combined with a mask that cycles through seven
			// values by index; the key is decoded once, when the class loads.
			chars[i] = (char)(chars[i] ^ (126 ^ mask));
			i++;
		} while(i < chars.length);
		key = new String(chars).intern();
	}
}
