package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.BaseFrame;

/**
 * This task waits for the last running task and then restores the view.
 */
class ResetViewTask extends ControlledWorker {
	final SelectionTask2 owner;
	private static final String key;

	/**
	 * Hidden constructor.
	 *
	 * @param owner
	 * 	 the owner.
	 */
	ResetViewTask(SelectionTask2 owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Waits for the last running task to finish.
	 *
	 * @return null.
	 */
	@Override
	public Object compute() {
		try {
			ControlledWorker lastTask = owner.owner.workers.getLast();
			if (lastTask != null) {
				lastTask.awaitFinish();
			}
		} catch (Exception e) {
			LogConfig.rootLogger.debug(e, e);
		}
		return null;
	}

	/**
	 * Restores the view and the selection and ends the busy state.
	 */
	@Override
	public void focus() {
		owner.owner.showResults(BaseFrame.settings.getInt(key, 0), false);
		owner.owner.select(owner.owner.getView().getSelection(), false);
		owner.owner.refresh();
		owner.owner.setBusy(false);
	}

	static {
		char[] cs = "".toCharArray();
		int j = 0;
		do {
			int mask;
			switch (j % 7) {
				case 0:
					mask = 68;
					break;
				case 1:
					mask = 127;
					break;
				case 2:
					mask = 51;
					break;
				case 3:
					mask = 49;
					break;
				case 4:
					mask = 65;
					break;
				case 5:
					mask = 114;
					break;
				default:
					mask = 16;
					break;
			}
			cs[j] = (char) (cs[j] ^ (18 ^ mask));
			j++;
		} while (j < cs.length);
		key = new String(cs).intern();
	}

}
