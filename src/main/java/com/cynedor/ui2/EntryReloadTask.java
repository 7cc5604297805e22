package com.cynedor.ui2;

import java.util.Collections;
import java.util.Vector;

import com.cynedor.core.ControlledWorker;

/** A worker which copies a lookup list's entries into the editing dialog, then shows them and reselects the chosen one. */
class EntryReloadTask extends ControlledWorker {
	final EntryListDialog view;

	EntryReloadTask(EntryListDialog dialog) {
		super();
		view = dialog;
	}

	@Override
	public Object compute() {
		Vector list = new Vector();
		int size = view.entryModel.getSize();
		// Entries are copied out so the sort does not reorder the list model itself.
		for (int i = 0; i < size; i++) list.addElement(view.entryModel.getElementAt(i));
		// The entries must be mutually comparable, and focus later reads them as SortableName.
		Collections.sort(list);
		view.entries = list;
		return null;
	}

	@Override
	public void focus() {
		// Runs after compute, showing the sorted copy.
		view.entryList.setListData(view.entries);
		if (view.selectedName != null) {
			for (int i = 0; i < view.entries.size(); i++) {
				SortableName item = (SortableName) view.entries.elementAt(i);
				// The first entry with the remembered name is selected and scrolled into view;
				// with no match the list stays unselected.
				if (view.selectedName.equals(item.getName())) {
					view.entryList.setSelectedValue(item, true);
					break;
				}
			}
		}
		// Busy is cleared whether or not an entry was reselected.
		view.setBusy(false);
	}
}
