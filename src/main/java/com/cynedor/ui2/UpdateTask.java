package com.cynedor.ui2;

import com.cynedor.core.IsbnTools;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.http.HTTPConnection;
import com.cynedor.ui.ClickHandler;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.ListItem;
import com.cynedor.ui.MessageDialog2;
import com.cynedor.ui.SelectableList;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.TaskEvent;

import java.awt.Toolkit;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.xml.ws.http.HTTPException;

import org.python.util.PythonInterpreter;

public abstract class UpdateTask {
	protected static Settings messages;

	protected boolean invokeOk;
	protected PropertyIndex project;
	protected PropertyIndex index;
	protected TaskEvent progress;
	protected static String cachedVersion;
	protected static String cachedBuild;
	protected static String cachedUrl;
	protected static String cachedNotes;

	protected HTTPConnection connection;
	protected int total;
	protected int updated;
	protected int skipped;
	protected int upToDate;
	protected int unchanged;
	protected int bytesAdded;
	protected int pending;
	protected int missing;
	protected Vector missingList;
	protected int conflicts;
	protected Vector conflictList;
	protected int lastStatus;
	protected int failures;
	protected Vector failureList;
	protected String page;
	protected boolean cancelled;
	protected boolean delayed;
	protected MessageDialog2 progressDialog;
	protected boolean saved;
	protected long timestamp;
	final Runnable task = new DeferredLoader(this);

	public UpdateTask(SelectionListener listener) {
		messages = Settings.getInstance();
		connection = new HTTPConnection();
		connection.setKeepBase(true);
		connection.resetReferer();
		HTTPConnection.initAll(listener);
		PythonInterpreter.initialize(System.getProperties(), null, new String[0]);
		cancelled = false;
	}

	public boolean isOnline() {
		if (HTTPConnection.isLoaded())
			return true;

		try {
			HTTPConnection connection = new HTTPConnection();
			connection.setKeepBase(true);
			connection.resetReferer();
			String page = connection.fetchPage(new URL(strings[72]));
			if (page == null)
				return false;
			if (page.indexOf(strings[0]) == -1)
				return true;
			LogConfig.rootLogger.debug(strings[75] + page);
			return false;
		} catch (Exception e) {
			LogConfig.rootLogger.debug(e, e);
			return false;
		}
	}

	public boolean isReady() {
		return isOnline();
	}

	public int getTotal() {
		return total;
	}

	public int getUnchanged() {
		return unchanged;
	}

	public int getBytesAdded() {
		return bytesAdded;
	}

	public int getPending() {
		return pending;
	}

	public int getMissing() {
		return missing;
	}

	public int getConflicts() {
		return conflicts;
	}

	public int getFailures() {
		return failures;
	}

	public int getUpdated() {
		return updated;
	}

	public int getSkipped() {
		return skipped;
	}

	public int getUpToDate() {
		return upToDate;
	}

	public void updateItem(AppContext session, String stringValue, int lineCount) {
		String[] flags = AppContext.getFlags();

		index = createIndex();
		int slash = stringValue.indexOf("\n"); // keep only the first line
		if (slash != -1)
			stringValue = stringValue.substring(0, slash);
		while ((slash = stringValue.indexOf("")) != -1)
		{
			stringValue = stringValue.substring(0, slash) + stringValue.substring(slash + 1);
			if (flags == null)
				break;
		}
		while ((slash = stringValue.indexOf(strings[19])) != -1) {
			stringValue = stringValue.substring(0, slash) + "" + stringValue.substring(slash + 3);
			if (flags == null)
				break;
		}
		while ((slash = stringValue.indexOf(strings[69])) != -1) {
			stringValue = stringValue.substring(0, slash) + "" + stringValue.substring(slash + 3);
			if (flags == null)
				break;
		}
		while ((slash = stringValue.indexOf(strings[23])) != -1) {
			stringValue = stringValue.substring(0, slash) + "" + stringValue.substring(slash + 3);
			if (flags == null)
				break;
		}
		while ((slash = stringValue.indexOf(strings[63])) != -1) {	
			stringValue = stringValue.substring(0, slash) + "" + stringValue.substring(slash + 3);
			if (flags == null)
				break;
		}

		LogConfig.rootLogger.debug(strings[9] + stringValue);
		stringValue = stringValue.replace(" ", ""); // remove any spaces
		int extIndex = index.findIndex(stringValue);
		if (extIndex == -1) {
			Dialogs.showError(session, null, messages.getString(strings[17]), messages.getString(strings[12]));
			return;
		}
		progressDialog = new MessageDialog2(session, 0, 100);
		progressDialog.setMessage(strings[8]);
		progressDialog.attach(session);
		progressDialog.setVisible(true);
		progressDialog.setStatus(10);
		index.setSelectedIndex(extIndex);
		new ScriptFetchTask(this, stringValue, lineCount, session).start();
	}

	public void checkItem(AppContext session, String stringValue) {
		String[] flags = AppContext.getFlags();
		index = createIndex();

		int slash = stringValue.indexOf("\n");
		if (slash != -1)
			stringValue = stringValue.substring(0, slash);
		LogConfig.rootLogger.debug(strings[56] + stringValue);
		int extIndex = index.findIndex(stringValue);
		if (extIndex == -1) {
			if (messages.getAlertMode() == 3) {
				Toolkit.getDefaultToolkit().beep();
				if (flags != null)
					return;
			}
			Dialogs.showError(session, null, messages.getString(strings[10]), messages.getString(strings[55]));
			return;
		}
		index.setSelectedIndex(extIndex);
		progressDialog = new MessageDialog2(session, 0, 100);
		progressDialog.setMessage(strings[54]);
		progressDialog.attach(session);
		progressDialog.setVisible(true);
		progressDialog.setStatus(10);
		new ScriptFetchTask(this, stringValue, 2, session).start();
	}

	public abstract void prepare(PropertyIndex project, SelectableList updateList, boolean firstFlag, boolean secondFlag, SelectionListener listener);

	public void updateList(PropertyIndex project, SelectableList updateList, Hashtable scriptTable, SelectionListener listener) {
		LogConfig.rootLogger.debug(strings[53]);
		String[] flags = AppContext.getFlags();
		LogConfig.rootLogger.debug(strings[36] + project.toString());
		LogConfig.rootLogger.debug(strings[31] + updateList.toString());
		LogConfig.rootLogger.debug(strings[11] + scriptTable.toString());
		this.project = project;
		Object[] args;
		total = 0;
		updated = 0;
		bytesAdded = 0;
		skipped = 0;
		missing = 0;
		upToDate = 0;
		missingList = new Vector();
		conflicts = 0;
		conflictList = new Vector();
		failures = 0;
		failureList = new Vector();
		lastStatus = 0;
		if (isCancelled())
			return;
		args = new Object[]{"", ""};
		project.resetSelectedIndex();
		LogConfig.rootLogger.debug(messages.getString(strings[42]));
		while (runOnEdt()) {
			args[0] = project.getCurrentValue();
			LogConfig.rootLogger.debug(messages.format(strings[38], args));
			if (flags == null)
				break;
		}
		LogConfig.rootLogger.debug("");
		AppContext.current().refresh();
		LogConfig.rootLogger.debug(strings[28]);
		total = updateList.getModel().getSize();
		int wait = messages.getInt(strings[4], 5000);
		delayed = false;
		LogConfig.rootLogger.debug(strings[64] + wait);
		clearCache();
		for (int i = 0; i < total; ++i) {
			if ((i + 1) % 1000 == 0 && listener != null) {
				progress = new TaskEvent(this);
				progress.setStartOffset(i + 1);
				progress.setEndOffset(total);
				progress.setMessage(messages.getString(strings[22]));
				listener.itemRemoved(progress);
			} 
			if (listener != null) {
				progress = new TaskEvent(this);
				progress.setStartOffset(i + 1);
				progress.setEndOffset(total);
				listener.itemRemoved(progress);
			}
			if (isCancelled())
				return;
			if (delayed && wait > 0) {
				try {
					LogConfig.rootLogger.debug(strings[49]);
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					return;
				}
			}
			String stringValue = ((ListItem) updateList.getModel().getElementAt(i)).toString();
			if (stringValue.startsWith(strings[25])) {
				((ListItem) updateList.getModel().getElementAt(i)).setFlag(3);
				++upToDate;
				if (flags != null) continue;
			}
			String checkString = stringValue.trim();
			int paramIndex = checkString.indexOf(" ");
			if (paramIndex != -1)
				checkString = checkString.substring(0, paramIndex);
			String isbnString = IsbnTools.stripSeparators(checkString);
			String hyphenatedString = IsbnTools.formatIsbn(isbnString);
			args[0] = hyphenatedString;
			LogConfig.rootLogger.debug(messages.format(strings[50], args));
			int priorBytes = AppContext.current().getByteCount(isbnString);
			if (AppContext.current().find(isbnString) == null) {
				++missing;
				((ListItem) updateList.getModel().getElementAt(i)).setFlag(0);
				if (flags != null) continue;
			}
			delayed = true;
			project.resetSelectedIndex();
			PythonInterpreter interpreter = fetchAndRun(project, isbnString, scriptTable);
			recorded: {
				if (saved) {
					++updated;
					ListItem item = (ListItem) updateList.getModel().getElementAt(i);
					item.setFlag(2);
					item.setValue(hyphenatedString + strings[57] + AppContext.current().describe(isbnString));
					int postSaveBytes = AppContext.current().getByteCount(isbnString);
					bytesAdded += postSaveBytes - priorBytes;
					AppContext.current().setTimestamp(timestamp);
					if (flags != null)
						break recorded;
				}
				++skipped;
				ListItem item = (ListItem) updateList.getModel().getElementAt(i);
				item.setFlag(4);
				item.setValue(hyphenatedString + strings[65] + AppContext.current().describe(isbnString));
			}
			if (interpreter != null && getResult(interpreter).getResultCount() > 1) {
				++conflicts;
				((ListItem) updateList.getModel().getElementAt(i)).setFlag(5);
				conflictList.addElement(hyphenatedString + strings[74] + (i + 1) + "");
			}
			if (lastStatus != 0) {
				++failures;
				((ListItem) updateList.getModel().getElementAt(i)).setFlag(6);
				failureList.addElement(hyphenatedString + strings[51] + (i + 1) + "");
			}
			if (listener != null) {
				progress = new TaskEvent(this);
				progress.setStartOffset(i + 1);
				progress.setEndOffset(total);
				listener.itemRemoved(progress);
			}
			if (flags == null)
				break;
		}

		logTotals();
		LogConfig.rootLogger.debug(messages.getString(strings[5]));
	}

	public PythonInterpreter fetchAndRun(PropertyIndex project, String stringValue, Hashtable scriptTable) {
		String[] flags = AppContext.getFlags();
		PythonInterpreter interpreter = null;
		String checkString = stringValue.trim();
		int paramIndex = checkString.indexOf(" ");
		if (paramIndex != -1)
			checkString = checkString.substring(0, paramIndex);
		String isbnString = IsbnTools.stripSeparators(checkString);
		String hyphenatedString = IsbnTools.formatIsbn(isbnString);
		Object[] args = new Object[]{hyphenatedString, ""};
		LogConfig.rootLogger.debug(messages.format(strings[59], args));
		saved = false;
		lastStatus = 0;
		if (isbnString == null)
			return interpreter;
		while (true) {
			if (!project.nextSelection())
				break;

			if (isCancelled())
				break;
			args[0] = isbnString;
			args[1] = project.getCurrentValue();
			LogConfig.rootLogger.debug(messages.format(strings[60], args));
			LogConfig.rootLogger.debug("");
			String pagePath;
			try {
				pagePath = project.getUrl(isbnString);
				if (pagePath.equals("")) {
					LogConfig.rootLogger.debug(messages.format(strings[61], args));
					if (flags != null) continue;
				}
				args[1] = pagePath;
				LogConfig.rootLogger.debug(messages.format(strings[37], args));
				String refererUrl = project.getReferer();
				connection.resetReferer();
				connection.blockForLoad();
				pagePath = UpdateTask.expandPlaceholders(pagePath);
				int separatorIndex = pagePath.indexOf(strings[46]);
				fetch: {
					if (separatorIndex != -1) {
						URL url = new URL(pagePath.substring(0, separatorIndex));
						page = connection.postContents(url, "", pagePath.substring(separatorIndex + 6));
						if (flags != null)
							break fetch;
					}
					URL url = new URL(pagePath);
					page = connection.fetchPage(url, refererUrl);
				}
				if (isCancelled())
					break;
				if (page == null) {
					LogConfig.rootLogger.debug(messages.getString(strings[68]));
					if (flags != null) continue;
				}
				ClickHandler.handle(page, refererUrl);
			} catch (HTTPException e) {
				LogConfig.rootLogger.debug(e);
				lastStatus = e.getStatusCode();
				continue;
			} catch (Exception e) {
				LogConfig.rootLogger.debug(strings[62], e);
				if (isCancelled())
					break;
				continue;
			}
			LogConfig.rootLogger.debug(strings[1] + hyphenatedString);
			try {
				interpreter = runScript(interpreter, project.getCurrentValue(), pagePath);
				LogConfig.rootLogger.debug(strings[58] + project.getInitScript());
				interpreter.execfile(project.getInitScript());
			} catch (Exception e) {
				LogConfig.rootLogger.debug(strings[34], e);
			}
			if (isCancelled())
				break;
			LogConfig.rootLogger.debug(strings[35] + hyphenatedString);
			onScriptDone(interpreter);
			try {
				if (processScript(isbnString, scriptTable, interpreter))
					saved = true;
			} catch (Exception e) {
				LogConfig.rootLogger.debug(e, e);
				LogConfig.rootLogger.debug(messages.format(strings[44], args));
			}

			if (flags == null)
				break;
		}

		return interpreter;
	}

	public abstract PythonInterpreter runScript(PythonInterpreter interpreter, String project, String pagePath);

	protected abstract void onScriptDone(PythonInterpreter interpreter);

	protected abstract MediaObject getResult(PythonInterpreter interpreter);

	protected abstract long readStamp(PythonInterpreter interpreter);

	protected abstract void applyResult(long timestamp, PythonInterpreter interpreter, boolean keepExisting);

	protected abstract boolean processScript(String isbnString, Hashtable scriptTable, PythonInterpreter interpreter);

	protected abstract void updateRow(AppContext session, long time);

	protected abstract PropertyIndex createIndex();

	public void cancel() {
		cancelled = true;
	}

	protected boolean isCancelled() {
		return cancelled;
	}

	public static void clearCache() {
		cachedVersion = null;
		cachedBuild = null;
		cachedUrl = null;
		cachedNotes = null;
	}

	public static String expandPlaceholders(String pagePath) {
		int replacementIndex = pagePath.indexOf(strings[73]);
		if (replacementIndex != -1)
			pagePath = pagePath.substring(0, replacementIndex) + UpdateTask.fetchLatestVersion() + pagePath.substring(replacementIndex + 9);

		replacementIndex = pagePath.indexOf(strings[71]);
		if (replacementIndex != -1)
			pagePath = pagePath.substring(0, replacementIndex) + UpdateTask.fetchLatestBuild() + pagePath.substring(replacementIndex + 12);

		replacementIndex = pagePath.indexOf(strings[18]);
		if (replacementIndex != -1)
			pagePath = pagePath.substring(0, replacementIndex) + UpdateTask.fetchDownloadUrl() + pagePath.substring(replacementIndex + 12);

		replacementIndex = pagePath.indexOf(strings[41]);
		if (replacementIndex != -1)
			pagePath = pagePath.substring(0, replacementIndex) + UpdateTask.fetchReleaseNotes() + pagePath.substring(replacementIndex + 9);

		return pagePath;
	}

	private static String fetchLatestVersion() {
		if (cachedVersion != null) {
			return cachedVersion;
		}
		try {
			int startIndex;
			HTTPConnection connection = new HTTPConnection();
			connection.setKeepBase(true);
			connection.resetReferer();
			String page = connection.fetchPage(new URL(strings[33]));
			startIndex = page.indexOf(strings[16]);
			if (startIndex == -1) {
				return null;
			}
			page = page.substring(startIndex - 200);
			startIndex = page.indexOf(strings[45]);
			page = page.substring(startIndex + 28);
			cachedVersion = page;
			startIndex = cachedVersion.indexOf("");
			if (startIndex != -1)
				cachedVersion = cachedVersion.substring(0, startIndex);
			return cachedVersion;
		} catch (Exception e) {
			LogConfig.rootLogger.debug(e, e);
			return null;
		}
	}

	private static String fetchLatestBuild() {
		if (cachedBuild != null)
			return cachedBuild;
		try {
			HTTPConnection connection = new HTTPConnection();
			connection.setKeepBase(true);
			connection.resetReferer();
			String page = connection.fetchPage(new URL(strings[3]));

			int startIndex = page.indexOf(strings[7]);
			if (startIndex == -1)
				return null;
			cachedBuild = page.substring(startIndex + 25);
			startIndex = cachedBuild.indexOf("");
			if (startIndex != -1)
				cachedBuild = cachedBuild.substring(0, startIndex);
			return cachedBuild;
		} catch (Exception e) {
			LogConfig.rootLogger.debug(e, e);
			return null;
		}
	}

	private static String fetchDownloadUrl() {
		if (cachedUrl != null) {
			return cachedUrl;
		}
		try {
			int startIndex;
			HTTPConnection connection = new HTTPConnection();
			connection.setKeepBase(true);
			connection.resetReferer();
			String page = connection.fetchPage(new URL(strings[15]));
			startIndex = page.indexOf(strings[43]);
			if (startIndex == -1) {
				return null;
			}
			cachedUrl = strings[30] + page.substring(startIndex + 11);
			startIndex = cachedUrl.indexOf("");
			if (startIndex != -1) {
				cachedUrl = cachedUrl.substring(0, startIndex);
			}
			startIndex = page.indexOf(strings[26]);
			if (startIndex == -1) {
				return null;
			}
			cachedUrl = cachedUrl + strings[70] + page.substring(startIndex + 11);
			startIndex = cachedUrl.indexOf("");
			if (startIndex != -1) {
				cachedUrl = cachedUrl.substring(0, startIndex);
			}
			LogConfig.rootLogger.debug(strings[40] + cachedUrl);
			return cachedUrl;
		} catch (Exception e) {
			LogConfig.rootLogger.debug(e, e);
			return null;
		}
	}

	private static String fetchReleaseNotes() {
		if (cachedNotes != null) {
			return cachedNotes;
		}
		try {
			String page;
			HTTPConnection connection = new HTTPConnection();
			connection.setKeepBase(true);
			connection.resetReferer();
			int startIndex = (page = connection.fetchPage(new URL(strings[13]))).indexOf(strings[32]);
			if (startIndex == -1) {
				return null;
			}
			cachedNotes = page.substring(startIndex + 14);
			startIndex = cachedNotes.indexOf("");
			if (startIndex != -1)
				cachedNotes = cachedNotes.substring(0, startIndex);
			return cachedNotes;
		} catch (Exception e) {
			LogConfig.rootLogger.debug(e, e);
			return null;
		}
	}

	protected boolean runOnEdt() {
		try {
			SwingUtilities.invokeAndWait(task);
		} catch (Exception e) {
			LogConfig.rootLogger.debug(e, e);
			invokeOk = false;
		}
		return invokeOk;
	}

	protected void logSummary() {
		String[] flags = AppContext.getFlags();
		Object[] args;
		if (conflicts > 0) {
			LogConfig.rootLogger.debug("");
			LogConfig.rootLogger.debug(messages.getString(strings[48]));
			for (int i = 0; i < conflicts; ++i) {
				LogConfig.rootLogger.debug((String) conflictList.elementAt(i));
				if (flags == null) break;
			}
			LogConfig.rootLogger.debug("");
		}
		if (failures > 0) {
			LogConfig.rootLogger.debug("");
			LogConfig.rootLogger.debug(messages.getString(strings[52]));
			for (int i = 0; i < failures; ++i) {
				LogConfig.rootLogger.debug((String) failureList.elementAt(i));
				if (flags == null) break;
			}
			LogConfig.rootLogger.debug("");
		}
		LogConfig.rootLogger.debug("");
		LogConfig.rootLogger.debug(messages.getString(strings[14]));
		for (int i = 0; i < missing; ++i) {
			LogConfig.rootLogger.debug((String) missingList.elementAt(i));
			if (flags == null) break;
		}
		LogConfig.rootLogger.debug("");
		args = new Object[]{new Integer(total)};
		LogConfig.rootLogger.debug(messages.format(strings[39], args));
		args[0] = new Integer(pending);
		LogConfig.rootLogger.debug(messages.format(strings[66], args));
		args[0] = new Integer(unchanged);
		LogConfig.rootLogger.debug(messages.format(strings[24], args));
		args[0] = new Integer(bytesAdded);
		LogConfig.rootLogger.debug(messages.format(strings[67], args));
		args[0] = new Integer(missing);
		LogConfig.rootLogger.debug(messages.format(strings[27], args));
		args[0] = new Integer(conflicts);
		LogConfig.rootLogger.debug(messages.format(strings[47], args));
		args[0] = new Integer(failures);
		LogConfig.rootLogger.debug(messages.format(strings[20], args));
	}

	protected void logTotals() {
		LogConfig.rootLogger.debug("");
		Object[] args = new Object[1];
		args[0] = new Integer(total);
		LogConfig.rootLogger.debug(messages.format(strings[6], args));
		args[0] = new Integer(updated);
		LogConfig.rootLogger.debug(messages.format(strings[21], args));
		args[0] = new Integer(bytesAdded);
		LogConfig.rootLogger.debug(messages.format(strings[2], args));
		args[0] = new Integer(skipped);
		LogConfig.rootLogger.debug(messages.format(strings[29], args));
	}


	private static final String [] strings; 

	// Decodes the string table: each entry is length-prefixed and XOR-masked.
	static {
		String[] arrstring = new String[76];
		int n = 0;
		String string = "";
		int n2 = string.length();
		char c2 = '\u0006';
		int n3 = - 1;
		int n4 = 51;
		boolean secondPart = false;
		while (true) {
			String string2 = string.substring(++n3, n3 + c2);
			char[] arrc = string2.toCharArray();
			int n7 = 0;
			do {
				int mask;
				switch (n7 % 7) {
					case 0: {
						mask = 32;
						break;
					}
					case 1: {
						mask = 45;
						break;
					}
					case 2: {
						mask = 42;
						break;
					}
					case 3: {
						mask = 57;
						break;
					}
					case 4: {
						mask = 23;
						break;
					}
					case 5: {
						mask = 127;
						break;
					}
					default: {
						mask = 127;
					}
				}
				arrc[n7] = (char) (arrc[n7] ^ (n4 ^ mask));
				n7++;
			} while (n7 < arrc.length);
			arrstring[n++] = new String(arrc).intern();
			if ((n3 += c2) < n2) {
				c2 = string.charAt(n3);
				continue;
			}
			if (secondPart)
				break;
			string = "";
			n2 = string.length();
			c2 = '\u0002';
			n3 = - 1;
			n4 = 102;
			secondPart = true;
		}
		strings = arrstring;
	}
}
