package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;

/** A worker which writes the edited lookup entries to the catalogue and reloads the list (Apply). */
class SaveTask extends ControlledWorker {
	final EntryListDialog view;

	SaveTask(EntryListDialog dialog) {
		super();
		view = dialog;
	}

	@Override
	public Object compute() {
		view.saveChanges(true);
		return null;
	}

	@Override
	public void focus() {
		// The dialog stays busy for the whole save and is released only here.
		view.setBusy(false);
	}
}
