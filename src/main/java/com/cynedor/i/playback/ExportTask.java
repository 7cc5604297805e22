package com.cynedor.i.playback;

import com.cynedor.core.ControlledWorker;
import com.cynedor.ui2.ResultsView;
import com.cynedor.ui2.Wizard;

import javax.swing.DefaultListModel;

/**
 * The export of the audio catalogue: the albums of the list shown are written to the file
 * the export wizard asks for (the wizard of the book program's export, which writes each
 * record's column values).
 */
class ExportTask extends ControlledWorker {

	ExportTask(MainFrame owner) {
		super();
		this.owner = owner;
	}

	final MainFrame owner;
	private Wizard dialog;

	@Override
	public Object compute() {
		DefaultListModel albums = new DefaultListModel();
		ResultsView list = owner.getCurrentList();
		for (int i = 0; list != null && i < list.getRowCount2(); i++)
			albums.addElement(list.getItem(i));
		dialog = new Wizard(owner, albums);
		return null;
	}

	@Override
	public void finish() {
		owner.setBusy(false);
		dialog.setVisible(true);
		dialog.dispose();
	}

}
