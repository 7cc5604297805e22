/*
 * Prepares a document from the panel's searcher in compute, passing the searcher for all three
 * arguments, then in focus treats the result as an UpdateTask and, when non-null, checks it
 * against the panel's current query.
 */
package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;

class ApplyResultTask extends ControlledWorker {
	final SearchState panel;

	ApplyResultTask( SearchState panel) {
		this.panel = panel;
	}

	@Override
	public Object compute() {
		return panel.searcher.prepareDocument( panel.searcher, panel.searcher);
	}

	@Override
	public void focus() {
		UpdateTask updateTask = (UpdateTask) getResult();
		if (updateTask != null)
			updateTask.checkItem( panel.searcher, panel.getQuery());
	}
}
