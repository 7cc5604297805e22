package com.cynedor.episode;

import com.cynedor.help.HelpManager;
import com.cynedor.ui2.NoteEditor;
import com.cynedor.core.ControlledWorker;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class VideoActionDialog extends NoteEditor 
{	
	public VideoActionDialog(MainFrame controller)
	{ 
		super(controller);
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
		int ptr = EpisodeDatabase.getFlag();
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
