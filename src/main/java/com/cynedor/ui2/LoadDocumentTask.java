/*
 * Opens the library named by the task's tag into the shared AppContext.session, upgrading a
 * version-2.0 session and, when reload is set, falling back to openLibrary(null). compute always
 * returns null, so focus judges only whether the session ended up open, then calls onCancel or
 * onComplete and clears the busy flag either way.
 */
package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.event.ResultListener;
import com.cynedor.ui.BaseFrame;

class LoadDocumentTask extends ControlledWorker {
	final boolean reload; // retry with openLibrary(null) when the requested library did not open
	final ResultListener callback;
	final AppContext owner;

	LoadDocumentTask( AppContext owner, boolean reload, ResultListener callback) {
		this.owner = owner;
		this.reload = reload;
		this.callback = callback;
	}

	@Override
	public Object compute() {
		try {
			owner.getStatusBar().setText( strings[2]);
			AppContext.session.setCache( MediaCache.getCache());
			owner.getStatusBar().setText( strings[6]);
			AppContext.session = AppContext.getDatabase().openLibrary( (String) getTag());
			if (AppContext.session.isOpen()) {
				// Exact double comparison: only a session reporting 2.0 is upgraded, and the
				// upgraded session replaces the shared one before the open check below.
				if (AppContext.session.getVersion() == 2.0) {
					AppContext.session = AppContext.session.upgrade();
					owner.getStatusBar().setText( strings[3]);
				}
			}
			if (!AppContext.session.isOpen()) {
				if (reload)
					AppContext.session = AppContext.getDatabase().openLibrary( null);
			}
			if (!AppContext.session.isOpen())
				return null;
			MediaDatabase.setChanged( false);
			owner.select( -1, true);
			// The setting defaults to true when absent, and then compute blocks until the owner's
			// loader, if there is one, finishes.
			if (BaseFrame.settings.getBoolean( strings[1], true)) {
				ControlledWorker loader = owner.getLoader();
				if (loader != null)
					loader.awaitFinish();
			}
		} catch (Exception e) {
			LogConfig.rootLogger.debug( e, e);
		}

		return null;

	}

	@Override
	public void focus() {
		String[] keys = AppContext.getSavedKeys();
		if (!AppContext.session.isOpen()) {
			if (callback != null)
				callback.onCancel();
			owner.setBusy( false);
			return;
		}
		owner.restoreView( AppContext.session.getCount());
		boolean restore = BaseFrame.settings.getBoolean( strings[0], true);
		if (restore) {
			owner.resultsView.setPosition( BaseFrame.settings.getInt( strings[5], 0));
			owner.select( owner.getView().getSelection(), false);
		}
		// This also runs when restore is on but getSavedKeys returned null, so the position just
		// set is followed by clearing the results view.
		if (!restore || keys == null) {
			if (owner.resultsView != null)
				owner.resultsView.clear();
			owner.select( owner.getView().getSelection(), false);
			owner.getContentView().setText( strings[4]);
		}
		owner.resetMenus();

		if (callback != null)
			callback.onComplete();
		owner.setBusy( false);
	}

	private static final String[] strings;

	static {
		String[] decoded = new String[7];
		int count = decode( decoded, 0, "", 20, 100);
		decode( decoded, count, "", 19, 84);
		strings = decoded;
	}

	// splits length-prefixed segments off data and unmasks each with the key and a 7-step table
	private static int decode( String[] target, int index, String data, int length, int key) {
		int pos = 0;
		while (true) {
			char[] chars = data.substring( pos, pos + length).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 45;
					break;
				case 1:
					mask = 79;
					break;
				case 2:
					mask = 37;
					break;
				case 3:
					mask = 119;
					break;
				case 4:
					mask = 22;
					break;
				case 5:
					mask = 123;
					break;
				default:
					mask = 110;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			target[index++] = new String( chars).intern();
			pos += length;
			if (pos >= data.length())
				return index;
			length = data.charAt( pos);
			pos++;
		}
	}
}
