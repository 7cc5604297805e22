/*
 * Cancels the newest worker held by the connect dialog's owner in construct, logging any exception
 * instead of rethrowing it. Then, in finished, it re-shows results using an integer setting,
 * reselects the view's current selection, refreshes, and clears the busy state in that order.
 */
package com.cynedor.ui2;

import com.cynedor.ui.BaseFrame;
import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;

class ReloadTask3 extends ControlledWorker {
	final ConnectDialogTask connect;

	ReloadTask3(ConnectDialogTask connect) {
		this.connect = connect;
	}

	@Override
	public Object construct() {
		try {
			// Only the last worker in the owner's list is cancelled; a null result means there is
			// nothing to cancel.
			ControlledWorker monitor = connect.owner.workers.peekLast();
			if(monitor != null) {
				monitor.cancel();
			}
		}
		catch(Exception ex) {
			LogConfig.rootLogger.debug(ex,ex);
		}
		return null;
	}
	
	@Override
	public void finished() {
		// A missing setting makes showResults get 0.
		connect.owner.showResults(BaseFrame.settings.getInt(OPTION_KEY, 0), false);
		connect.owner.select(connect.owner.getView().getSelection(), false);
		connect.owner.refresh();
		// Busy is cleared only after the view has been rebuilt, so the owner stays marked busy
		// through every step above.
		connect.owner.setBusy(false);
	}

	private static final String OPTION_KEY;

	static {
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 53;
					break;
				case 1:
					mask = 16;
					break;
				case 2:
					mask = 50;
					break;
				case 3:
					mask = 123;
					break;
				case 4:
					mask = 37;
					break;
				case 5:
					mask = 44;
					break;
				default:
					mask = 16;
					break;
			}
			chars[i] = (char) (chars[i] ^ (79 ^ mask));
			i++;
		} while (i < chars.length);
		OPTION_KEY = new String(chars).intern();
	}
	
}
