/*
 * Import page of the server dialog: the user picks a source file with the browse button and types
 * a path, then Import copies both into the shared Job and disables the controls. It then starts an
 * ImportTask that reports back through itemRemoved (progress) and itemAdded (failure). Both
 * callbacks pass their event to a Runnable on the event dispatch thread. The constructor also
 * installs a new ProgressBar on the owner dialog, so the owner and this page share that bar.
 */
package com.cynedor.cache;

import com.cynedor.core.Settings;
import com.cynedor.ui.ProgressBar;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.TaskEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Advanced page of the server dialog: imports a catalogue database into the server.
 */
class Profile extends JPanel implements ActionListener, SelectionListener {

	/** the import in hand */
	static class Job {
		/**
		 * Set once from the owner's host in the constructor; source and path are overwritten from
		 * the fields on each Import click, and size is not written here.
		 */
		String target;
		String source;
		String path;
		long size;
		/**
		 * The read-only text area shown in the page's center.
		 */
		Status status;
	}

	/** the page's status lines */
	static class Status extends JTextArea {
		public void clear() {
			setText("");
		}

		/**
		 * Appends a newline after each line, so successive reports stack one per line.
		 */
		public void show(String line) {
			append(line + "\n");
		}
	}

	final SettingsDialog view;
	final SettingsDialog progress;
	Job job;

	protected JTextField sourceField;
	protected JTextField pathField;
	protected JButton browseButton;
	protected JButton importButton;
	/**
	 * While true, Import clicks are ignored; this class changes it only through the static
	 * setImporting.
	 */
	private boolean importing;

	Profile(SettingsDialog owner) {
		this.view = owner;
		this.progress = owner;
		// A single Job lives as long as the page, so a second import reuses it and replaces its
		// source and path.
		job = new Job();
		job.target = owner.host;
		job.status = new Status();
		job.status.setEditable(false);
		sourceField = new JTextField();
		pathField = new JTextField();
		browseButton = new JButton("...");
		browseButton.addActionListener(this);
		importButton = new JButton("Import");
		importButton.addActionListener(this);
		// A 2x2 grid puts the browse button beside the source field and the Import button beside
		// the path field.
		JPanel fields = new JPanel(new GridLayout(2, 2));
		fields.add(sourceField);
		fields.add(browseButton);
		fields.add(pathField);
		fields.add(importButton);
		setLayout(new BorderLayout());
		add(fields, BorderLayout.NORTH);
		add(new JScrollPane(job.status), BorderLayout.CENTER);
		// The owner's bar field is replaced by this page's bar, which is added at the bottom of
		// the page.
		owner.bar = new ProgressBar();
		add(owner.bar, BorderLayout.SOUTH);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == browseButton) {
			JFileChooser chooser = new JFileChooser();
			// Only an approved choice changes the source field; cancelling leaves it as it was.
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				sourceField.setText(chooser.getSelectedFile().getPath());
			}
		} else if (e.getSource() == importButton && !importing) {
			job.source = sourceField.getText();
			job.path = pathField.getText();
			// Disables the inputs before the task starts, so the fields cannot change during the
			// import; they come back only when setDone is called with true.
			setDone(this, false);
			ImportTask task = new ImportTask(this);
			task.setTag(this);
			task.start();
		}
	}

	/** progress from the import task */
	public void itemRemoved(TaskEvent event) {
		// The task calls this off the event thread, and Swing components must be updated on that
		// thread, so the work is queued there.
		EventQueue.invokeLater(new ProgressUpdater(this, event));
	}

	/** failure from the import task */
	public void itemAdded(TaskEvent event) {
		EventQueue.invokeLater(new StartupTask(this, event));
	}

	public Component getComponent() {
		return this;
	}

	public Settings getProperties() {
		return SettingsDialog.getSettings();
	}

	static void setImporting(Profile page, boolean importing) {
		page.importing = importing;
	}

	/** enables the import controls when the import is done, disables them while it runs */
	static void setDone(Profile page, boolean done) {
		// One flag drives all four controls together.
		page.sourceField.setEnabled(done);
		page.pathField.setEnabled(done);
		page.browseButton.setEnabled(done);
		page.importButton.setEnabled(done);
	}
}
