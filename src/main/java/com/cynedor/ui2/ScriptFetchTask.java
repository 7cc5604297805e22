/*
 * Fetches a page for an UpdateTask, runs the index's Python init script against it, and records an
 * outcome id that finished turns into a dialog. construct works in stages and reports progress of
 * 10, 60 and 90 through ColumnRefreshTask with invokeAndWait, so the dialog shows each stage
 * before work continues. The mode decides the step after the script: 2 and 3 apply the id of the
 * selected row in the current list, with the flag true or false, and 1 reads a stamp from the
 * interpreter. finished hides the dialog, then shows an error for a recorded HTTP status, a
 * detailed message for a positive id, or an error for -1 or -2.
 */
package com.cynedor.ui2;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.SwingUtilities;
import javax.xml.ws.http.HTTPException;

import org.python.util.PythonInterpreter;

import com.cynedor.ui.ClickHandler;
import com.cynedor.ui.Dialogs;
import com.cynedor.core.ControlledWorker;
import com.cynedor.core.FileUtils;
import com.cynedor.core.LogConfig;

class ScriptFetchTask extends ControlledWorker {
	final Runnable updateRunnable;
	
	final UpdateTask task;
	final AppContext session;
	final int mode;
	final String url;
	private String detailText;
	private String titleText;
	private long resultId;
	private String statusText;
	private int progress;

	/**
	 * Message keys and log texts used by construct and finished, filled once by the static block.
	 */
	private static final String[] STRINGS;

	static {
		String[] strings = new String[22];
		int count = decodeAll("", 8, 49, strings, 0);
		// The second call continues filling the array at the index returned by the first.
		decodeAll("", 17, 89, strings, count);
		STRINGS = strings;
	}

	ScriptFetchTask(UpdateTask task, String url, int mode, AppContext session) {
		super();
		// Built once and reused for every progress update, reading whatever progress and
		// statusText hold at that moment.
		updateRunnable = new ColumnRefreshTask(this);
		
		this.task = task;
		this.url = url;
		this.mode = mode;
		this.session = session;
	}

	@Override
	public Object construct() {
		try {
			// With resultId at -1 and status 0, any failure before a mode sets resultId ends in
			// the -1 error dialog, unless an HTTP status was recorded.
			resultId = -1;
			task.lastStatus = 0;
			task.connection.resetReferer();
			
			if(task.index.useGenericAgent()) {
				task.connection.setGenericUserAgent();
			}
			task.connection.blockForLoad();
			
			progress = 10;
			statusText = STRINGS[11];
			try { 
				SwingUtilities.invokeAndWait(updateRunnable);
			}
			catch(InterruptedException ex) {}
			
			String referer = null;
			// A url shorter than 8 characters makes substring throw, which the generic catch below
			// logs.
			String path = url.substring(0, 8);
			if(!path.equalsIgnoreCase(STRINGS[0])) {
				referer = task.index.getReferer();
				URL url = new URL(this.url);
				task.page = task.connection.fetchPage(url, referer);
			}
			else {
				// When the prefix matches STRINGS[0], the URL's file part is read straight from
				// disk and referer stays null for ClickHandler.
				URL url = new URL(this.url);
				String filename = url.getFile();
				task.page = new String(FileUtils.readBytes(filename));
			}
			progress = 60;
			statusText = STRINGS[14];
			try { 
				SwingUtilities.invokeAndWait(updateRunnable);
			}
			catch(InterruptedException ex) {}
			
			AppContext.setScriptRunning(true);
			PythonInterpreter python = task.runScript(null, task.index.getLibraryPath(), url);			
 			// Script errors are only logged, so onScriptDone and the mode step still run after a
 			// failed init script.
 			try {
 				ClickHandler.handle(task.page, referer);
 				LogConfig.rootLogger.debug(STRINGS[18] + task.index.getInitScript());
 				python.execfile(task.index.getInitScript());
 			}
			catch(Exception ex) {
				LogConfig.rootLogger.debug(STRINGS[2], ex);
			}
			task.onScriptDone(python);
			// Any other mode skips the post-script step, leaving resultId at -1.
			switch(mode) {
				case 2 : {
					progress = 90;
					statusText = STRINGS[6];
					try { 
						SwingUtilities.invokeAndWait(updateRunnable);
					}
					catch(InterruptedException ex) {}
					
					ResultsView indicator = (ResultsView) session.getCurrentList();
					if(indicator != null && indicator.getSelectedIndex() != -1) {
						try {
							// The row id comes from the first hidden item; if it does not parse as
							// a long, the exception is swallowed and resultId stays -1.
							resultId = Long.parseLong((String)indicator.getHiddenItems().elementAt(0));
							task.applyResult(resultId, python, true);
						}
						catch(NumberFormatException ex) {}
					}
					titleText = STRINGS[1];
					detailText = UpdateTask.messages.getString(STRINGS[10]);
					break;
				}
				case 1 : {
					progress = 90;
					statusText = STRINGS[12];
					try { 
						SwingUtilities.invokeAndWait(updateRunnable);
					}
					catch(InterruptedException ex) {}
					
 					// The returned stamp is the outcome itself, so it alone selects the success,
 					// -1 or -2 dialog.
 					resultId = task.readStamp(python);
					titleText = STRINGS[15];
					detailText = UpdateTask.messages.getString(STRINGS[17]);
					break;
				}
				case 3 : {
	    			progress = 90;
	    			statusText = STRINGS[21];
	    			try { 
	    				SwingUtilities.invokeAndWait(updateRunnable);
	    			}
	    			catch(InterruptedException ex) {}
	    			
	    			ResultsView indicator = (ResultsView) session.getCurrentList();
					if(indicator != null && indicator.getSelectedIndex() != -1) {
						try {
							resultId = Long.parseLong((String)indicator.getHiddenItems().elementAt(0));
							task.applyResult(resultId, python, false);
						}
						catch(NumberFormatException ex) {}
					}
	    			titleText = STRINGS[3];
	    			detailText = UpdateTask.messages.getString(STRINGS[16]);
					break;
				}
			}
			AppContext.setScriptRunning(false);
			AppContext.getInstance().refresh();
		}
		catch(MalformedURLException ex) {
			LogConfig.rootLogger.debug(STRINGS[5]);
		}
		catch(HTTPException ex) {
			LogConfig.rootLogger.debug(ex);
			// A non-zero status makes finished show the error dialog in place of any result.
			task.lastStatus = ex.getStatusCode();
		}
		catch(Exception ex) {
			LogConfig.rootLogger.debug(ex, ex);
			AppContext.setScriptRunning(false);
		}
		return null;
	}
		
	@Override
	public void finished() {
		// The progress dialog is closed first, on every path, before any message appears.
		task.progressDialog.setStatus(100);
		task.progressDialog.setMessage(STRINGS[8]);
		task.progressDialog.setVisible(false);
		// if there was an error, then
		// get the status code from the exception
		if(task.lastStatus != 0) {
			String info = "";
			try {
				// The host is only used in the message; a malformed url leaves the host text
				// blank.
				info = (new URL(url)).getHost();
			}
			catch(MalformedURLException ex) {}
			Object[] arguments = new Object[] {new Integer(task.lastStatus), info};
			Dialogs.showError(session, session.getMessagePanel(), UpdateTask.messages.format(STRINGS[9], arguments), UpdateTask.messages.getString(STRINGS[13]));
			return;
		}
		// if no error and resultId is greater than 0, it
		// successfully updated some information, so lets display it
		if(resultId > 0) {
			task.updateRow(session, resultId);
			Dialogs.reportDetailedMessage(session, session.getMessagePanel(), titleText, !UpdateTask.messages.hasText(titleText, false), detailText, UpdateTask.messages.getString(STRINGS[19]));
		}
		else if(resultId == -1) {
			// An outcome of 0, or below -2, matches no branch and shows nothing.
			Dialogs.showError(session, session.getMessagePanel(), UpdateTask.messages.getString(STRINGS[7]), UpdateTask.messages.getString(STRINGS[4]));
		}
		else if(resultId == -2) {
			Dialogs.showError(session, session.getMessagePanel(), UpdateTask.messages.getString(STRINGS[20]), UpdateTask.messages.getString(STRINGS[4]));
		}
	}

	// Decodes a blob of strings, each stored as a length character followed by its characters
	private static int decodeAll(String blob, int firstLength, int key, String[] target, int count) {
		int length = blob.length();
		int chunkLength = firstLength;
		int position = -1;
		while (true) {
			position++;
			target[count++] = decode(blob.substring(position, position + chunkLength), key);
			position += chunkLength;
			if (position >= length) {
				return count;
			}
			chunkLength = blob.charAt(position);
		}
	}

	/**
	 * XORs each character with key combined with a mask that cycles through seven values by index;
	 * the result is interned.
	 */
	private static String decode(String encoded, int key) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 78;
					break;
				case 1:
					mask = 65;
					break;
				case 2:
					mask = 88;
					break;
				case 3:
					mask = 103;
					break;
				case 4:
					mask = 55;
					break;
				case 5:
					mask = 25;
					break;
				default:
					mask = 50;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
	
	/** Update any UI components using these values */
	final class ColumnRefreshTask implements Runnable {
		private final ScriptFetchTask parent;
		
		ColumnRefreshTask(ScriptFetchTask parent) {
			this.parent = parent;
		}
		
		/**
		 * Reads the parent's fields; construct sets them just before each invokeAndWait, which
		 * blocks the worker until this has run.
		 */
		public void run() {
			task.progressDialog.setStatus(parent.progress);
			task.progressDialog.setMessage(parent.statusText);
		}
	}
}
