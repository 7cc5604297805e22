/*
 * Re-abbreviates the file list panel's label to fit whenever an ancestor is resized, using a
 * string taken from the settings of the owner's tabbed pane. The update runs only while the label
 * is showing and is skipped when no settings store exists.
 */
package com.cynedor.ui2;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import com.cynedor.ui.TextUtils;
import com.cynedor.ui.layout.Settings;

class PageLabelListener implements HierarchyBoundsListener {
	private static final String key = "".intern();
	final FileListPanel2	panel;
	final FileFilterDialog	context;

	PageLabelListener(FileListPanel2 flp, FileFilterDialog dlg) {
		panel = flp;
		context = dlg;
	}

	public void ancestorResized(HierarchyEvent e) {
		if (FileListPanel2.labelOf(panel).isShowing()) {
			Settings s = FileFilterDialog.getTabbedPane(panel.owner).getStore();
			if (s != null) {
				FileListPanel2.labelOf(panel).setText(TextUtils.abbreviate(FileListPanel2.labelOf(panel), (String) s.get(key)));
			}
		}
	}

	/**
	 * Moving without resizing leaves the label width unchanged, so nothing is done.
	 */
	public void ancestorMoved(HierarchyEvent e) {
		// ignore
	}
}
