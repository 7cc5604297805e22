/*
 * Builds a SettingsFrame for the owner and its results panel in compute; focus clears the busy
 * flag, shows the frame and disposes of it.
 */
package com.cynedor.chapter;

import com.cynedor.core.ControlledWorker;
import com.cynedor.ui2.SettingsFrame;

	class ProgressDialogTask extends ControlledWorker {
	ProgressDialogTask(MainFrame owner) {
		this.owner=owner;
	}

	final MainFrame owner;
		@Override
		public Object compute()
		{
	    
	   dialog= new SettingsFrame(owner, owner.getResultsPanel());
		
		return null;
		}
			@Override
			public void focus()
		{
	        
				owner.setBusy(false);
				dialog.setVisible(true);
			
				dialog.dispose();
		}

private SettingsFrame dialog;
	}
