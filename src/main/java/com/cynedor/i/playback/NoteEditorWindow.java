package com.cynedor.i.playback;

import com.cynedor.ui2.FileNoteEditor;

/**
 * The note window of the audio catalogue.
 */
class NoteEditorWindow extends FileNoteEditor {

	NoteEditorWindow(MainFrame owner) {
		super(owner);
	}

	/** list the notes again and show the selected one */
	void loadNotes() {
		// The list is reloaded first, so the note shown comes from the fresh list.
		refreshFileList();
		showSelectedNote();
	}
}
