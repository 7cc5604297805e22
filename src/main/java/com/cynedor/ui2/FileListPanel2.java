package com.cynedor.ui2;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import com.cynedor.ui.layout.LabeledFieldPanel;

/**
 * Page of the file filter dialog with a path label that is abbreviated
 * again whenever the dialog is resized.
 */
class FileListPanel2 extends LabeledFieldPanel
{
	final FileFilterDialog dialog;
	final FileFilterDialog owner;
	protected JLabel label = new JLabel();

	FileListPanel2(FileFilterDialog dialog)
	{
		super("", "");
		this.dialog = dialog;
		this.owner = dialog;
		add(label, BorderLayout.CENTER);
		// No input to check, so the page is valid from the start.
		valid = true;
		// Fires whenever an ancestor such as the dialog is moved or resized, so the path label is
		// abbreviated again.
		addHierarchyBoundsListener(new LabelResizeListener(this, dialog));
	}

	static JLabel labelOf(FileListPanel2 panel)
	{
		return panel.label;
	}
}
