/*
 * Builds a settings frame in compute, then in finish clears the owner's busy flag, shows the frame
 * and disposes it; finish needs compute to have set the frame first.
 */
package com.cynedor.i.playback;

import com.cynedor.core.ControlledWorker;
import com.cynedor.ui2.SettingsFrame;

class DialogShowTask extends ControlledWorker {
	
	
	
	DialogShowTask(MainFrame owner) {
		super();
		this.owner = owner;
	}
	private SettingsFrame dialog;
	
	final MainFrame owner;
	
	@Override
	public Object compute() {
		dialog = new SettingsFrame(MainFrame.getSettingsParent(owner),MainFrame.getSettingsSource(owner));
		return null;
	}
	@Override
	public void finish() {
		owner.setBusy(false);
		dialog.setVisible(true);
		dialog.dispose();
	}
}
