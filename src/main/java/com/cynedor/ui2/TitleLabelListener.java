/*
 * Re-abbreviates the details panel's title label to fit whenever an ancestor is resized, using a
 * string from the settings of the owner's tabbed pane. Nothing changes while the label is hidden
 * or when no settings store is present.
 */
package com.cynedor.ui2;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import com.cynedor.ui.TextUtils;
import com.cynedor.ui.layout.Settings;

class TitleLabelListener implements HierarchyBoundsListener {
	private static final String key = "".intern();
	final DetailsPanel3	panel;
	final SettingsFrame	context;

	TitleLabelListener(DetailsPanel3 panel, SettingsFrame context) {
		this.panel = panel;
		this.context = context;
	}

	public void ancestorResized(HierarchyEvent e) {
		if (DetailsPanel3.getTitleLabel(panel).isShowing()) {
			Settings s = SettingsFrame.getTabbedPane106(panel.owner).getStore();
			if (s != null) {
				DetailsPanel3.getTitleLabel(panel).setText(TextUtils.abbreviate(DetailsPanel3.getTitleLabel(panel), (String) s.get(key)));
			}
		}
	}

	/**
	 * A move does not change the available width, so the title is left as it is.
	 */
	public void ancestorMoved(HierarchyEvent e) {
		// ignore
	}
}
