package com.cynedor.ui2;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.SwingUtilities;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;

/** A worker which runs the process of a ProcessDialog, shows its output as it comes and then its exit code. */
class ProcessMonitor extends ControlledWorker {
	final ProcessDialog dialog;

	ProcessMonitor(ProcessDialog dialog) {
		super();
		this.dialog = dialog;
	}

	// append a line to the dialog's output on the event thread
	private void show(final String line) {
		// Called from the worker thread. Swing components must be changed on the event thread, so
		// each line is queued there.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialog.output.append(line + "\n");
			}
		});
	}

	@Override
	public Object compute() {
		ProcessDialog.setRunning(dialog, true);
		try {
			ProcessBuilder builder = new ProcessBuilder(dialog.args);
			// Error output is merged into the single stream read below, so it is shown in order
			// with normal output and never sits unread.
			builder.redirectErrorStream(true);
			Process process = ProcessDialog.setProcess(dialog, builder.start());
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) show(line);
			reader.close();
			dialog.exitCode = process.waitFor();
		} catch (Exception e) {
			LogConfig.rootLogger.debug(e, e);
			show(e.toString());
			// -1 is shown when starting or reading failed. A process may also exit with -1 itself.
			dialog.exitCode = -1;
		}
		return null;
	}

	@Override
	public void focus() {
		ProcessDialog.setRunning(dialog, false);
		dialog.header.setIndeterminate(false);
		dialog.runButton.setEnabled(false);
		dialog.exitCodeLabel.setText(String.valueOf(dialog.exitCode));
	}
}
