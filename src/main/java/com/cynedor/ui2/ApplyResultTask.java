package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;

class ApplyResultTask extends ControlledWorker {
	final SearchState panel;

	ApplyResultTask( SearchState panel) {
		this.panel = panel;
	}

	@Override
	public Object compute() {
		return panel.searcher.search( panel.getQuery(), panel.searcher);
	}

	@Override
	public void focus() {
		UpdateTask updateTask = (UpdateTask) getResult();
		if (updateTask != null)
			updateTask.applyResults( panel.searcher, panel.criteria.getValues());
	}
}
