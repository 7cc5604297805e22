package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.TaskEvent;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.ListModel;

/**
 * Writes the items of the wizard to the file chosen on its path page, one a
 * line, telling the task page how far it has got and what failed.
 */
class TaskWorker extends ControlledWorker {
	final TaskPanel panel;

	TaskWorker(final TaskPanel panel) {
		super();
		this.panel = panel;
	}//TaskWorker

	@Override
	public Object compute() {
		final SelectionListener listener = (SelectionListener) getTag();
		final ListModel items = Wizard.getItems(panel.owner);
		final TaskEvent event = new TaskEvent(this);
		try (PrintWriter out = new PrintWriter(new FileWriter(panel.owner.pathPage.pathField.getText()))) {
			for (int i = 0; i < items.getSize() && !isCancelled(); i++) {
				out.println(items.getElementAt(i));
				event.setStartOffset(i + 1);
				event.setEndOffset(items.getSize());
				listener.itemRemoved(event);
			}
		} catch (IOException e) {
			LogConfig.rootLogger.debug(e, e);
			event.setError(e);
			event.setMessage(e.getMessage());
			listener.itemAdded(event);
			return Boolean.FALSE;
		}
		return Boolean.valueOf(!isCancelled());
	}//compute

	@Override
	public void focus() {
		TaskPanel.setBusy(panel, ((Boolean) awaitResult()).booleanValue());
		panel.owner.progressBar.stop();
		Wizard.getNavigator(panel.owner).getButtonBar().stateChanged(null);
	}//focus
}//TaskWorker
