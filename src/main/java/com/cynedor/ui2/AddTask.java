package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;

/** A worker which writes the edited lookup entries to the catalogue, then closes the dialog (OK). */
class AddTask extends ControlledWorker {
	final EntryListDialog view;

	AddTask(EntryListDialog dialog) {
		super();
		view = dialog;
	}

	@Override
	public Object compute() {
		view.saveChanges(false);
		return null;
	}

	@Override
	public void focus() {
		// The busy state is cleared before dispose closes the dialog.
		view.setBusy(false);
		view.dispose();
	}
}
