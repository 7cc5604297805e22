package com.cynedor.ui2.episode;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.episode.MainFrame;
import com.cynedor.episode.VideoFields;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ResultsView;

import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Shows the videos of the current results as a table to confirm; once
 * confirmed, the results are cleared and the search runs again.
 */
public class ConfirmTask extends ControlledWorker {

	final MainFrame owner;
	private JOptionPane pane;
	private JDialog dialog;

	public ConfirmTask(MainFrame owner) {
		this.owner = owner;
	}

	@Override
	public Object compute() {
		ResultsView results = owner.getCurrentList();
		VideoFields videos = new VideoFields();
		videos.setItems(results == null ? new Vector() : results.getItems());
		pane = new JOptionPane(new JScrollPane(new JTable(videos)), JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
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
			if (owner.getCurrentList() != null)
				owner.getCurrentList().reset();
			new ControlledWorker() {
				@Override
				public Object compute() {
					try {
						ControlledWorker search = owner.runQuery();
						if (search != null)
							search.awaitFinish();
					} catch (Exception e) {
						LogConfig.rootLogger.debug(e, e);
					}
					return null;
				}
			}.start();
		}
		dialog.dispose();
	}
}
