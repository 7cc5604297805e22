package com.cynedor.chapter;

import com.cynedor.core.ControlledWorker;
import com.cynedor.ui2.AppContext;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

class ConfirmTask extends ControlledWorker{

	ConfirmTask(MainFrame owner) {
		this.owner=owner;
	}

	final MainFrame owner;
		@Override
		public Object compute()
		{
	    
			// the books of the current results, as a table to confirm
			BookFields books= new BookFields();
			books.setItems(owner.getResultsPanel().matches);
			pane= new JOptionPane(new JScrollPane(new JTable(books)), JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
			dialog= pane.createDialog(owner, owner.getTitle());
		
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
					owner.getResultsPanel().getResultsView().reset();
					ConfirmFollowupTask confirmFollowupTask = new ConfirmFollowupTask(this);
					confirmFollowupTask.start();
				}
				dialog.dispose();
			}
		


private JOptionPane pane;
private JDialog dialog;
	}
