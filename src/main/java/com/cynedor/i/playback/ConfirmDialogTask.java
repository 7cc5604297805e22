package com.cynedor.i.playback;

import com.cynedor.core.ControlledWorker;
import com.cynedor.ui2.AppContext;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

class ConfirmDialogTask extends ControlledWorker {
	
	
	
	ConfirmDialogTask(MainFrame owner) {
		super();
		this.owner = owner;
	}
	private JOptionPane pane;
	private JDialog dialog;
	
	final MainFrame owner;
	
	@Override
	public Object compute() {
		// the albums of the current results, as a table to confirm
		AlbumFields albums = new AlbumFields();
		AlbumListView view = MainFrame.getResultsView(owner);
		if (view != null) albums.setItems(view.matches);
		pane = new JOptionPane(new JScrollPane(new JTable(albums)), JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		dialog = pane.createDialog(owner, owner.getTitle());
		return null;
	}
	@Override
	public void focus() {
		owner.setBusy(false);
		AppContext.setDialogShowing(true);
		dialog.setVisible(true);
		AppContext.setDialogShowing(false);
		AppContext.getInstance().refresh();
		if (Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue())) {
			owner.setBusy(true);
			MainFrame.getSearchPanel(owner).reset();
			new ShowMessageTask(this).start();
		}
		dialog.dispose();
	}
}
