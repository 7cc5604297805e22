/*
 * Reruns the owner's query after a confirmed import and waits for it, then in finish selects a
 * stored row index in the results view, reshows results in the current view type and clears the
 * busy flag. It reaches the frame through its parent ConfirmDialogTask's owner.
 */
package com.cynedor.i.playback;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.BaseFrame;

class ShowMessageTask extends ControlledWorker {
	
	
	
	ShowMessageTask(ConfirmDialogTask parent) {
		super();
		this.parent = parent;
	}
	
	
	final ConfirmDialogTask parent;
	
	@Override
	public Object compute() {
		try {
			ControlledWorker task = parent.owner.runQuery();
			// runQuery may return null, leaving nothing to wait for; any exception is logged at
			// debug level and compute still returns normally.
			if (task != null) task.awaitFinish();
		}
		catch (Exception exc) {
			LogConfig.rootLogger.debug(exc,exc);
		}
		return null;
	}
	@Override
	public void finish() {
		// The row index is read from settings under the key in message, falling back to 0.
		MainFrame.getResultsView(parent.owner).select(BaseFrame.settings.getInt(message,0));
		parent.owner.showResults(MainFrame.getSearchPanel(parent.owner).getViewType(),false);
		// update playEditor
		parent.owner.refreshDisplay();
		parent.owner.setBusy(false);
	}
	
	private static final String message;
	static {
		// the key is stored XOR-encoded
		char[] chars = "".toCharArray();
		int m = 0;
		do {
			int key;
			switch (m % 7) {
				case 0:
					key = 20;
					break;
				case 1:
					key = 79;
					break;
				case 2:
					key = 3;
					break;
				case 3:
					key = 118;
					break;
				case 4:
					key = 33;
					break;
				case 5:
					key = 12;
					break;
				default:
					key = 61;
					break;
			}
			chars[m] = (char) (chars[m] ^ (8 ^ key));
			m++;
		} while (m < chars.length);
		message = new String(chars).intern();
	}
}
