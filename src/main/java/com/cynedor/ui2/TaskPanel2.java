package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.ErrorReporter;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.ProgressBar;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.TaskEvent;
import com.cynedor.ui.layout.LabeledFieldPanel;

public class TaskPanel2 extends LabeledFieldPanel implements ActionListener,
		SelectionListener {
	private ControlledWorker _worker;
	private boolean _aborted;
	private boolean _done;
	final SettingsDialog owner;
	private static final String[] strings;

	static {
		String[] decoded = new String[19];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0012';
		int mask = 18;
		boolean secondPart = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 100;
					break;
				case 1:
					key = 47;
					break;
				case 2:
					key = 38;
					break;
				case 3:
					key = 21;
					break;
				case 4:
					key = 90;
					break;
				case 5:
					key = 113;
					break;
				default:
					key = 86;
					break;
				}
				chars[index] = (char) (chars[index] ^ (mask ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			// the rest of the table is packed in a second string
			secondPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0006';
			mask = 41;
			pos = -1;
		}
		strings = decoded;
	}

	public TaskPanel2(SettingsDialog owner) {
		super(Settings.getInstance().getString(strings[5]), Settings.getInstance().getString(strings[8]));
		this.owner = owner;
		// create and configure the progress bar
		owner.progressBar = new ProgressBar();
		
		owner.progressBar.setMessage(strings[4]);
		// create the panel to contain the progress bar
		JPanel progressPanel = new JPanel();
		progressPanel.setLayout(new BorderLayout());
		progressPanel.add(owner.progressBar, strings[18]);
		// add the progress bar panel
		add(progressPanel, strings[9]);
		ready = false;
		valid = false;
		SettingsDialog.getWizard(owner).getModel().put(strings[12], strings[1]);
	}

	@Override
	public void refresh() {
		// nothing to do once the value has been set
		if (getSettings().get(strings[6]) != null)
			return;
		// reset the aborted flag
		_aborted = false;
		// update the status bar
		AppContext.current.getStatusBar().showStatus(strings[7]);
		// start the background load
		_worker = new LoadTask2(this);
		_worker.start();
	}

	protected int runDialog() {
		return AppContext.getCatalog().writeBackup((String) getSettings().get(strings[14]),
				this);
	}

	@Override
	public String getHelpText() {
		return strings[10];
	}

	@Override
	public boolean validate(boolean closing) {
		return true;
	}

	@Override
	public void itemRemoved(TaskEvent event) {
		// process this event on the Swing thread
		Runnable runnable = new ResultRunnable(this, event);

		try {
			SwingUtilities.invokeAndWait(runnable);
		} catch (Exception e) {

		}
	}

	@Override
	public void itemAdded(final TaskEvent event) {
		String[] flags = AppContext.getFlags();
		final StringBuilder sb = new StringBuilder();
		sb.append(strings[16]).append(
				getSettings().get(strings[11]))
				.append(strings[0])
				.append(getSettings().get(strings[17]))
				.append(strings[13]);

		// if there's an exception, then we need to show that as well
		if (event.getError() != null) {
			ErrorReporter.report(SettingsDialog.getFrame(owner), sb.toString()
					+ event.getMessage(), event.getError());
			if (flags != null)
				return;
		}

		Dialogs.showError(SettingsDialog.getFrame(owner), null, sb.toString()
				+ event.getMessage(), SettingsDialog.getResources().getString(strings[15]));
	}

	/**
	 * @return the Component to share the menu with.
	 */
	@Override
	public Component getComponent() {
		return SettingsDialog.getFrame(owner);
	}

	/**
	 * Returns true once the load has finished; otherwise flags the running
	 * load as aborted and returns false.
	 */
	@Override
	public boolean isEditable() {
		if (_done)
			return true;
		LogConfig.rootLogger.debug(strings[3]);
		owner.progressBar.setMessage(strings[2]);
		_aborted = true;
		SettingsDialog.getWizard(owner).getButtonBar().setFinishEnabled(false);
		return false;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Component source = (Component) event.getSource();

	}

	static boolean setDone(TaskPanel2 panel, boolean done) {
		panel._done = done;
		return done;
	}

	static boolean setValid(TaskPanel2 panel, boolean valid) {
		panel.valid = valid;
		return valid;
	}

	static boolean isAborted(TaskPanel2 panel) {
		return panel._aborted;
	}
}
