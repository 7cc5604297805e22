/*
 * Re-runs the owner frame's query once the user has accepted the import wizard, then restores the
 * results view. compute starts the query and blocks until it ends. focus then selects the stored
 * results tab, redraws the results and clears the busy flag that ConfirmTask.focus set before
 * starting this task.
 */
package com.cynedor.chapter;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.BaseFrame;

	class ConfirmFollowupTask extends ControlledWorker{

	ConfirmFollowupTask(ConfirmTask parent) {
		this.parent=parent;
	}
/**
 * The ConfirmTask that started this task; only its owner frame is used, in both compute and focus.
 */
final ConfirmTask parent;
	private static final String settingName;

	static {
		settingName = decode("", 73);
	}

	/**
	 * Each char is XORed with seed XOR a mask picked by index mod 7, and the result is interned;
	 * for example, index 0 with seed 73 uses mask 88, so the char is XORed with 73^88 = 17.
	 */
	private static String decode(String encoded, int seed) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 88;
					break;
				case 1:
					mask = 63;
					break;
				case 2:
					mask = 23;
					break;
				case 3:
					mask = 49;
					break;
				case 4:
					mask = 3;
					break;
				case 5:
					mask = 22;
					break;
				default:
					mask = 75;
					break;
			}
			chars[index] = (char) (chars[index] ^ (seed ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

		@Override
		public Object compute() {
			try{
            
            // Waiting here means compute returns only after the query has finished, so focus
            // redraws finished results; a null worker means there is nothing to wait for.
            ControlledWorker controlledworker = parent.owner.runQuery();
            if (controlledworker != null) {
               controlledworker.awaitFinish();
            }
         }
         catch(Exception exception)
         {
				// Failures are only logged at debug level, and compute still returns null, so
				// focus runs as usual.
				LogConfig.rootLogger.debug(exception, exception);
         }
         return null;
     
		}
		@Override
		public void focus() {
			// The tab index comes from a stored setting and falls back to 0 when the setting is
			// absent.
			parent.owner.getResultsPanel().setSelectedIndex(BaseFrame.settings.getInt(settingName, 0));
			parent.owner.showResults(parent.owner.getSearchPanel().getMode(), false);
            parent.owner.refreshDisplay();
            parent.owner.setBusy(false);
            
		}
   		
	}
