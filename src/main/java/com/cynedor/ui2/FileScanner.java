package com.cynedor.ui2;

import java.util.Hashtable;

import javax.swing.ListModel;

import com.cynedor.core.ControlledWorker;
import com.cynedor.ui.ListItem;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.TaskEvent;

/**
 * Marks the entries of the import list that have a matching file in the
 * import folder, reporting progress to the listener in the tag.
 */
class FileScanner extends ControlledWorker
{
	final FileListPanel owner;
	final Hashtable files;

	FileScanner(FileListPanel owner, Hashtable files)
	{
		this.owner = owner;
		this.files = files;
	}

	@Override
	public Object compute()
	{
		// The tag may be unset; progress is then not reported at all.
		SelectionListener listener = (SelectionListener) getTag();
		ListModel model = FileListPanel.getOwner(owner).sourceList.getModel();
		int count = model.getSize();
		int found = 0;
		// Stops between entries once cancelled; entries not reached keep their old flag.
		for (int i = 0; i < count && !isCancelled(); i++)
		{
			ListItem item = (ListItem) model.getElementAt(i);
			// Entries match by their trimmed text against the keys of the files table.
			if (files.containsKey(item.toString().trim()))
			{
				item.setFlag(ListItem.MARKED);
				found++;
			}
			else
				item.setFlag(ListItem.NOT_MARKED);
			if (listener != null)
			{
				TaskEvent event = new TaskEvent(this);
				// Progress runs 1..count; the third of 40 entries reports 3 of 40.
				event.setIndex(i + 1);
				event.setStartOffset(i + 1);
				event.setEndOffset(count);
				listener.itemRemoved(event);
			}
		}
		// The number of entries marked, counting only those reached before a cancel.
		return new Integer(found);
	}
}
