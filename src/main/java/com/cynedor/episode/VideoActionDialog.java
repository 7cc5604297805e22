package com.cynedor.episode;

import com.cynedor.help.HelpManager;
import com.cynedor.ui2.NoteEditor;
import com.cynedor.core.ControlledWorker;
import com.cynedor.core.DateParser;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

public class VideoActionDialog extends NoteEditor 
{	
	// the notes folder, as last listed by refreshFileList (set while the
	// super constructor lists it, so it has no initialiser)
	private File folder;

	public VideoActionDialog(MainFrame controller)
	{ 
		super(controller);
	}

	@Override
	public boolean accept(File dir, String name)
	{
		folder = dir;
		return super.accept(dir, name);
	}

	/** @return the note file selected in the chooser, null if there is none */
	File getSelectedNote()
	{
		String name = (String) fileCombo.getSelectedItem();
		if(folder == null || DateParser.isBlank(name))
			return null;
		return new File(folder, name);
	}

	/** list the notes again and show the selected one */
	public void refreshContent()
	{
		refreshFileList();
		showSelectedNote();
	}
	
	@Override
	public void openNote(boolean editable)
	{
		setBusy(true);
		ControlledWorker worker=new ListEntry(this);
		worker.setTag(new Boolean(editable));// pass boolean to worker
		worker.start();
	}
	@Override
    	public void actionPerformed(ActionEvent event) 
	{ 
		Component button = (Component)event.getSource();
		int ptr = Session.getFlag();
		event.getActionCommand();
		if(button == closeButton)
		{
			HelpManager.runDialogTaskWithText(this, commandKey);
			if(ptr != 0) return;
		}
		super.actionPerformed(event);
	} 
	
	private static final String commandKey ;
	
	// unpacks the encoded key
	static
	{
		char[] chars = "".toCharArray();
		int[] mask = {73, 2, 24, 10, 58, 26, 87};
		int i = 0;
		do
		{
			chars[i] ^= (char) (109 ^ mask[i % 7]);
			i++;
		}
		while(i < chars.length);
		commandKey = new String(chars).intern();
	}
}
