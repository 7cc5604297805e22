/*
 * Runs a search for the view's query and reports the result. compute builds a page state from the
 * store's current entry, or a fresh one, adds the query to its bookmarks and searches the current
 * ChapterStore with them. It records the match count and matches on the view and adds the state to
 * the frame's store. focus reads that count from the view: with zero matches it beeps or shows an
 * error, otherwise it posts the count and redraws.
 */
package com.cynedor.chapter;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.history.PageState;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.MessagePanel;
import com.cynedor.ui2.AppContext;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.Vector;

class PageLoadTask extends ControlledWorker {
	PageLoadTask(ResultsPanel view) {
		this.view = view;
	}

	final ResultsPanel view;
	/**
	 * Five message and setting-key strings filled by the static block; focus reads indices 0 to 4.
	 */
	private static final String[] strings;
	static {
		String[] decoded = new String[5];
		// The first blob fills the table from index 0 and returns the next free index, and the
		// second blob continues from that index.
		int count = decodeBlob("", '\u0014', 48, decoded, 0);
		decodeBlob("", '\u0011', 114, decoded, count);
		strings = decoded;
	}

	/**
	 * Splits a blob of length-prefixed chunks and decodes each chunk into the table.
	 */
	private static int decodeBlob(String blob, int chunkLength, int seed, String[] target, int count) {
		// The first chunk's length comes from the argument, and each later chunk is preceded by
		// one char whose value is its length: with chunkLength 20, chars 0–19 form chunk one, char
		// 20 gives the next length, and that chunk starts at 21.
		int position = 0;
		while (true) {
			target[count++] = decode(blob.substring(position, position + chunkLength), seed);
			position += chunkLength;
			if (position >= blob.length()) {
				return count;
			}
			chunkLength = blob.charAt(position);
			position++;
		}
	}

	/**
	 * Uses the same XOR scheme with this class's masks; for example, index 0 with seed 48 and mask
	 * 80 XORs the char with 48^80 = 96.
	 */
	private static String decode(String chunk, int seed) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 80;
					break;
				case 1:
					mask = 126;
					break;
				case 2:
					mask = 75;
					break;
				case 3:
					mask = 100;
					break;
				case 4:
					mask = 70;
					break;
				case 5:
					mask = 126;
					break;
				default:
					mask = 16;
					break;
			}
			chars[index] = (char) (chars[index] ^ (seed ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	@Override
	public Object compute() {
		try {
			// continue from the current page state, or start a fresh one
			PageState pagestate = (PageState) view.frame.getStore().current();
			// With no current entry, the search starts from the origin with an empty bookmark
			// list; otherwise it works on copy() of the entry, with the position reset to the
			// origin and the rotation reset to 0.
			if (pagestate == null) {
				pagestate = new PageState();
				pagestate.position = new Point(0, 0);
				pagestate.bookmarks = new Vector<>();
			} else {
				pagestate = pagestate.copy();
				pagestate.position = new Point(0, 0);
				pagestate.rotation = 0;
			}
			// The query is appended, so the search runs over every earlier bookmark plus this one.
			pagestate.bookmarks.addElement(view.query);
			Vector vector = ((ChapterStore) AppContext.currentStore()).findMatches(pagestate.bookmarks);
			// A cancel here returns before the view or the store is touched, so a cancelled search
			// leaves no new entry.
			if (isCancelled()) {
				Object obj = null;
				return obj;
			}
			// A null result leaves the view's earlier matchCount and matches in place.
			if (vector != null) {
				view.matchCount = vector.size();
				view.matches = vector;
			}
			pagestate.links = view.selection;
			pagestate.pageIndex = view.ordering;
			view.frame.getStore().add(pagestate);
		} catch (Exception exception) {
			// An exception may leave the view updated without the state having been added to the
			// store.
			LogConfig.rootLogger.debug(exception, exception);
		}
		return null;
	}

	@Override
	public void focus() {
		// A cancelled search only clears the busy flag.
		if (isCancelled()) {
			view.frame.setBusy(false);
			return;
		}
		if (view.matchCount == 0) {
			MessagePanel panel = view.messagePanel;
			panel.setMessage(strings[4]);
			// In primary mode, the setting chooses between a beep and an error dialog, and the
			// search panel is always reactivated; in secondary mode, the panel is reactivated only
			// while the frame is active.
			if (!view.secondaryMode) {
				if (Settings.getInstance().getBoolean(strings[1], false)) {
					Toolkit.getDefaultToolkit().beep();
				} else {
					Dialogs.showError(view.frame, null, Settings.getInstance().getString(strings[2]), Settings.getInstance().getString(strings[0]));
				}
				if (view.searchPanel != null) {
					view.searchPanel.activate();
				}
			} else if (view.searchPanel != null && view.frame.isActive()) {
				view.searchPanel.activate();
			}
			view.frame.setBusy(false);
			return;
		}
		Object[] args = {new Integer(view.matchCount)};
		view.messagePanel.setMessageWithArgs(strings[3], args);
		// loaded is set even when the frame is inactive; the redraw itself is skipped in that
		// case.
		view.loaded = true;
		if (view.frame.isActive()) {
			view.updateDisplay();
		}
		view.frame.setBusy(false);
	}

}
