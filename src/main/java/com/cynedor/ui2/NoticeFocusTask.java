package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;

/** A worker which waits a moment before giving a notice dialog's default button the focus. */
class NoticeFocusTask extends ControlledWorker {
	final NoticeDialog owner;

	NoticeFocusTask(NoticeDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public Object compute() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		return null;
	}

	@Override
	public void focus() {
		owner.focusDefault();
	}
}
