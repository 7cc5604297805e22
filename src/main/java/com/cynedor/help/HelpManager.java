package com.cynedor.help;

import com.cynedor.core.Launcher;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.BaseFrame;

import java.awt.Dimension;
import java.awt.Window;
import java.io.File;

import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.help.WindowPresentation;
import javax.swing.SwingUtilities;

public class HelpManager {
	protected static Settings prefs;
	protected static HelpSet helpSet;
	protected static DefaultHelpBroker helpBroker;
	protected static Window helpWindow;
	private static String[] pendingArgs;
	private static final String strings[];

	public static void runDialogTaskWithText(BaseFrame frame, String text) {
		frame.setBusy(true);
		DialogTask task = new DialogTask(frame);
		task.setTag(text);
		task.start();
	}

	public static void runAltDialogTaskWithText(BaseDialog dialog, String text) {
		dialog.setBusy(true);
		AltDialogTask task = new AltDialogTask(dialog);
		task.setTag(text);
		task.start();
	}

	public static void runFirstTask(BaseFrame frame) {
		frame.setBusy(true);
		FirstTask task = new FirstTask(frame);
		task.start();
	}

	public static void runSecondTask(BaseFrame frame) {
		frame.setBusy(true);
		SecondTask task = new SecondTask(frame);
		task.start();
	}

	public static void runThirdTask(BaseFrame frame) {
		frame.setBusy(true);
		ThirdTask task = new ThirdTask(frame);
		task.start();
	}

	public static void runTaskWithText(BaseFrame frame, String text) {
		frame.setBusy(true);
		SystemReportTask task = new SystemReportTask(frame);
		task.setTag(text);
		task.start();
	}

	public static void openDocument(String key) {
		prefs = Settings.getInstance();
		try {
			Launcher.openTarget(prefs.getString(key));
		} catch (Exception e) {
			LogConfig.rootLogger.debug(e, e);
			return;
		}
	}

	public static void initHelpSystem() {
		if (null == helpSet) {
			prefs = Settings.getInstance();
			String helpSetPath = prefs.getString(strings[3]);
			try {
				LogConfig.rootLogger.debug(strings[7] + helpSetPath);
				File helpSetFile = new File(prefs.getInstallDirectory() + helpSetPath);
				helpSet = new HelpSet(null, helpSetFile.toURI().toURL());
			} catch (Exception e) {
				LogConfig.rootLogger.debug(strings[4] + helpSetPath + strings[9]);
				LogConfig.rootLogger.debug(e, e);
				return;
			} catch (ExceptionInInitializerError e) {
				LogConfig.rootLogger.debug(strings[6]);
				Throwable cause = e.getException();
				LogConfig.rootLogger.debug(cause, cause);
			}
			helpBroker = (DefaultHelpBroker) helpSet.createHelpBroker();
			helpBroker.setLocation(prefs.getLocation(strings[8]));
			helpBroker.setSize(prefs.getSize(strings[0], new Dimension(500, 400)));
			helpBroker.setDisplayed(true);
			WindowPresentation presentation = helpBroker.getWindowPresentation();
			HelpWindowListener listener = new HelpWindowListener();
			Window window = presentation.getHelpWindow();
			window.addWindowListener(listener);
			try {
				window.setIconImage(prefs.getIcon(strings[5]).getImage());
			} catch (NoSuchMethodError e) {
				return;
			}
		}

	}

	public static void refreshHelpUi() {
		if (null == helpSet)
			return;

		WindowPresentation presentation = helpBroker.getWindowPresentation();
		if (null == presentation)
			return;

		Window window = presentation.getHelpWindow();
		if (null == window) return;

		SwingUtilities.updateComponentTreeUI(window);
	}

	public static void showHelpWindow(Window activationWindow) {
		String args[] = getPendingArgs();
		if (activationWindow == helpWindow) {
			prefs.putLocation(strings[1], helpBroker.getLocation());
			prefs.putSize(strings[2], helpBroker.getSize());
			helpBroker.setLocation(prefs.getLocation(strings[8]));
			helpBroker.setSize(prefs.getSize(strings[0]));
			helpBroker.setDisplayed(true);
		} else {
			prefs.putLocation(strings[8], helpBroker.getLocation());
			prefs.putSize(strings[0], helpBroker.getSize());
			helpBroker.setDisplayed(false);
			helpWindow = activationWindow;
			helpBroker.setActivationWindow(helpWindow);
			helpBroker.setDisplayed(true);
			helpBroker.setLocation(prefs.getLocation(strings[8]));
			helpBroker.setSize(prefs.getSize(strings[0]));
			if (null == args) {
				args = new String[4];
				Settings.setPendingArgs(args);
			}
		}
	}

	public static void saveHelpState() {
		try {
			try {
				if (null == helpSet)
					return;

				if (helpBroker.isDisplayed()) {
					prefs.putLocation(strings[8], helpBroker.getLocation());
					prefs.putSize(strings[0], helpBroker.getSize());
				}

			} catch (Exception e) {
				throw e;
			}
		} catch (Exception e) {
			LogConfig.rootLogger.debug(e, e);
		}
	}

	public static void setPendingArgs(String[] args) {
		pendingArgs = args;
	}

	public static String[] getPendingArgs() {
		return pendingArgs;
	}

	// Decodes the string table: length-prefixed segments of two packed strings,
	// each character XOR-ed with a per-part key and a position mask.
	static {
		String[] decoded = new String[10];
		String[] initialArgs = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		setPendingArgs(initialArgs);
		char segmentLength = '\u000e';
		int position = -1;
		int key = 44;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0 :
						mask = 98;
						break;
					case 1 :
						mask = 1;
						break;
					case 2 :
						mask = 95;
						break;
					case 3 :
						mask = 96;
						break;
					case 4 :
						mask = 40;
						break;
					case 5 :
						mask = 15;
						break;
					default :
						mask = 29;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			if (lastPart)
				break;
			packed = "";
			packedLength = packed.length();
			segmentLength = '\u000e';
			position = -1;
			key = 116;
			lastPart = true;
		}
		strings = decoded;
		helpWindow = null;
	}

}
