package com.cynedor.ui2;

import com.cynedor.core.DateParser;
import com.cynedor.core.Launcher;

import java.io.File;

/**
 * A note window of a catalogue whose notes are files; a note is edited in the
 * program the system opens its file with.
 */
public abstract class FileNoteEditor extends NoteEditor {

	// the notes folder, as last listed by refreshFileList (set while the
	// super constructor lists it, so it has no initialiser)
	private File folder;

	protected FileNoteEditor(AppContext owner) {
		super(owner);
	}

	@Override
	public boolean accept(File dir, String name) {
		// accept runs for each name while the notes are listed, so folder ends up as the folder
		// last listed.
		folder = dir;
		return super.accept(dir, name);
	}

	@Override
	public void openNote(boolean textOnly) {
		String name = (String) fileCombo.getSelectedItem();
		// Nothing opens before a folder has been listed or while no file name is chosen.
		if (folder == null || DateParser.isBlank(name))
			return;
		Launcher.openFile(new File(folder, name).getPath());
	}
}
