/*
 * Loads a list model from the tag string in compute; focus installs it into the dialog's list,
 * selects the first row and scrolls to the top.
 */
package com.cynedor.ui2;

import javax.swing.DefaultListModel;
import javax.swing.JScrollBar;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;

class UpdateListModelTask extends ControlledWorker {
	final FileListDialog panel;

	UpdateListModelTask( FileListDialog panel) {
		this.panel = panel;
	}

	@Override
	public Object compute() {
		return panel.loadLines( (String) getTag());
	}

	@Override
	public void focus() {
		try {
			DefaultListModel model = (DefaultListModel) awaitResult();
			// A null model leaves the current list untouched, but the busy flag below is cleared
			// either way, even after an exception.
			if (model != null) {
				panel.panel.setModel( model);
				panel.listModel = model;
				panel.panel.setSelectedIndex( 0);
				JScrollBar bar = panel.scrollPane.getVerticalScrollBar();
				bar.setValue( bar.getMinimum());
				panel.buttonPanel.selectAll();
				panel.buttonPanel.requestFocus();
			}
		} catch (Exception e) {
			LogConfig.rootLogger.debug( e, e);
		}
		panel.self().setBusy( false);
	}

}
