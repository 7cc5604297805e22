package com.cynedor.chapter;

import com.cynedor.ui2.FileNoteEditor;

/**
 * The note window of the book catalogue.
 */
class AboutDialog extends FileNoteEditor {

	AboutDialog(MainFrame owner) {
		super(owner);
	}

	/** list the notes again and show the selected one */
	void refresh() {
		// The list is read first, so the note shown is taken from the new list.
		refreshFileList();
		showSelectedNote();
	}
}
