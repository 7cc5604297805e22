package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;

/**
 * Waits briefly, then focuses the path field of the source list page.
 */
class PageLoader extends ControlledWorker {
	final SourceListPanel owner;

	PageLoader(SourceListPanel owner) {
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
		owner.owner.pathField.requestFocus();
	}
}
