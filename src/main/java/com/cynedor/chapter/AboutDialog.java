package com.cynedor.chapter;

import com.cynedor.core.DateParser;
import com.cynedor.core.Launcher;
import com.cynedor.ui2.NoteEditor;

import java.io.File;

/**
 * The note window of the book catalogue; a note is edited in the program
 * the system opens its file with.
 */
class AboutDialog extends NoteEditor {

	// the notes folder, as last listed by refreshFileList (set while the
	// super constructor lists it, so it has no initialiser)
	private File folder;

	AboutDialog(MainFrame owner) {
		super(owner);
	}

	@Override
	public boolean accept(File dir, String name) {
		folder = dir;
		return super.accept(dir, name);
	}

	@Override
	public void openNote(boolean textOnly) {
		String name = (String) fileCombo.getSelectedItem();
		if (folder == null || DateParser.isBlank(name))
			return;
		Launcher.openFile(new File(folder, name).getPath());
	}

	/** list the notes again and show the selected one */
	void refresh() {
		refreshFileList();
		showSelectedNote();
	}
}
