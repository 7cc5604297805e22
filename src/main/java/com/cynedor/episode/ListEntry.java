package com.cynedor.episode;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.Launcher;

import java.io.File;

/**
 * Opens the note selected in the note window in the program the system opens
 * its file with (the tag says whether it is opened for editing; the window
 * only opens notes for editing).
 */
class ListEntry extends ControlledWorker
{
	final VideoActionDialog owner;

	ListEntry(VideoActionDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public Object compute()
	{
		File note = owner.getSelectedNote();
		if(note != null)
			Launcher.openFile(note.getPath());
		return null;
	}

	@Override
	public void focus()
	{
		owner.setBusy(false);
	}
}
