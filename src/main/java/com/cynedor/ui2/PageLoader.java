package com.cynedor.ui2;

/**
 * Waits briefly (as FocusDelayTask does), then focuses the path field of the source list page.
 */
class PageLoader extends FocusDelayTask {
	final SourceListPanel page;

	PageLoader(SourceListPanel owner) {
		super(null);
		this.page = owner;
	}

	@Override
	public void focus() {
		// Runs once the delay has passed. The field is reached through the page's owner.
		page.owner.pathField.requestFocus();
	}
}
