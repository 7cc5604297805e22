package com.cynedor.chapter;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.history.PageState;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.MessagePanel;
import com.cynedor.ui2.AppContext;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.Vector;

class PageLoadTask extends ControlledWorker {
	PageLoadTask(ReaderView view) {
		this.view = view;
	}

	final ReaderView view;
	private static final String[] strings;
	static {
		String[] decoded = new String[5];
		int count = decodeBlob("", '\u0014', 48, decoded, 0);
		decodeBlob("", '\u0011', 114, decoded, count);
		strings = decoded;
	}

	/**
	 * Splits a blob of length-prefixed chunks and decodes each chunk into the table.
	 */
	private static int decodeBlob(String blob, int chunkLength, int seed, String[] target, int count) {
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
			PageState pagestate = (PageState) ReaderView.getFrame(view).getPageHistory().current();
			if (pagestate == null) {
				pagestate = new PageState();
				pagestate.location = new Point(0, 0);
				pagestate.criteria = new Vector<>();
			} else {
				pagestate = pagestate.copy();
				pagestate.location = new Point(0, 0);
				pagestate.selectedIndex = 0;
			}
			pagestate.criteria.addElement(ReaderView.getQuery(view));
			Vector vector = ((ChapterStore) AppContext.currentStore()).findMatches(pagestate.criteria);
			if (isCancelled()) {
				Object obj = null;
				return obj;
			}
			if (vector != null) {
				ReaderView.setMatchCount(view, vector.size());
				ReaderView.setMatches(view, vector);
			}
			pagestate.selection = ReaderView.getSelection(view);
			pagestate.ordering = ReaderView.getOrdering(view);
			ReaderView.getFrame(view).getPageHistory().add(pagestate);
		} catch (Exception exception) {
			LogConfig.rootLogger.debug(exception, exception);
		}
		return null;
	}

	@Override
	public void focus() {
		if (isCancelled()) {
			ReaderView.getFrame(view).setBusy(false);
			return;
		}
		if (ReaderView.getMatchCount(view) == 0) {
			MessagePanel panel = ReaderView.getMessagePanel(view);
			panel.setText(strings[4]);
			if (!ReaderView.isSecondaryMode(view)) {
				if (ReaderView.preferences().getBoolean(strings[1], false)) {
					Toolkit.getDefaultToolkit().beep();
				} else {
					Dialogs.showError(ReaderView.getFrame(view), null, ReaderView.messageTexts().getString(strings[2]), ReaderView.titleTexts().getString(strings[0]));
				}
				if (ReaderView.getPrimaryField(view) != null) {
					ReaderView.getPrimaryInput(view).activate();
				}
			} else if (ReaderView.getSecondaryField(view) != null && ReaderView.getFrame(view).isActive()) {
				ReaderView.getSecondaryInput(view).activate();
			}
			ReaderView.getFrame(view).setBusy(false);
			return;
		}
		Object[] args = {new Integer(ReaderView.getDisplayCount(view))};
		ReaderView.getMessagePanel(view).setFormattedText(strings[3], args);
		ReaderView.setLoaded(view, true);
		if (ReaderView.getFrame(view).isActive()) {
			view.updateDisplay();
		}
		ReaderView.getFrame(view).setBusy(false);
	}

}
