package com.cynedor.ui2;

import com.cynedor.ui.BaseDialog;

import java.awt.BorderLayout;

/**
 * Modal dialog that shows a document view on its own, over the main frame.
 */
class PanelDialog extends BaseDialog {

	PanelDialog(final ImagePanel panel) {
		// Modal (true), so open() does not return until the dialog is closed. The panel's display
		// name becomes the title.
		super(AppContext.instance, panel.getDisplayName(), true);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
	}//PanelDialog

	/**
	 * Show the dialog centred on the main frame until it is closed.
	 */
	public void open() {
		// Packed before centring, so the centring uses the final size.
		pack();
		centerOnOwner();
		setVisible(true);
	}//open
}//PanelDialog
