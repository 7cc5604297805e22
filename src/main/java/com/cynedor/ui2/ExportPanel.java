package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;

import com.cynedor.ui.Dialogs;
import com.cynedor.ui.ProgressBar;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.TaskEvent;
import com.cynedor.ui.layout.LabeledFieldPanel;

/**
 * Export page of the library export wizard: copies the library and its
 * settings to the chosen folder when the page is shown, showing the progress.
 */
class ExportPanel extends LabeledFieldPanel implements SelectionListener
{
	final MainFrame wizard;
	protected JLabel statusLabel = new JLabel();
	/**
	 * Progress runs from 0 to 100.
	 */
	private final ProgressBar progressBar = new ProgressBar(0, 100);
	private SettingsSaveTask task;

	ExportPanel(MainFrame wizard)
	{
		super("Export", "");
		this.wizard = wizard;
		add(progressBar, BorderLayout.CENTER);
		add(statusLabel, BorderLayout.SOUTH);
	}

	@Override
	public void refresh()
	{
		// Only one export runs per page; showing the page again does not restart it.
		if (task != null)
			return;
		// The page cannot be left while the export runs.
		setRunning(this, false);
		task = new SettingsSaveTask(this);
		task.setTag(this);
		task.start();
	}

	@Override
	public void itemRemoved(TaskEvent event)
	{
		progressBar.setMessage(event.getMessage());
		// Uses the start offset as it is, unlike DialogRunnable, which subtracts one.
		progressBar.setProgress(event.getStartOffset());
	}

	@Override
	public void itemAdded(TaskEvent event)
	{
		// Each reported error opens its own dialog over the wizard, titled with the wizard's
		// title.
		Dialogs.showError(wizard, null, event.getMessage(), wizard.getTitle());
	}

	@Override
	public Component getComponent()
	{
		return wizard;
	}

	/** shows the folder the export writes to now */
	void setStatus(String text)
	{
		statusLabel.setText(text);
	}

	/** the page may be left once the export has finished */
	static void setRunning(ExportPanel panel, boolean finished)
	{
		// The page is marked ready only when finished is true.
		panel.ready = finished;
	}
}
