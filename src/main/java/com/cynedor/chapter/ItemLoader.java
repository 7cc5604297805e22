/*
 * Runs a query against the chapter store and publishes the matches to a results panel. compute
 * starts from the frame's current history entry, or a new one, and adds the panel's query to its
 * bookmarks. It then fetches matches, decides whether they replace or follow the given items, and
 * pushes the entry back onto the history. focus updates the panel from the fields compute set:
 * warnings, beeps, activating the search panel when nothing matched, then marking it loaded and
 * redrawing. Settings keys and messages come from a table decoded once at class load.
 */
package com.cynedor.chapter;

import com.cynedor.ui.Dialogs;
import com.cynedor.history.PageState;
import com.cynedor.ui2.AppContext;
import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.Vector;

/** narrows the search of the results panel by its query; keeps the given items before the new ones if asked */
class ItemLoader extends ControlledWorker {

    /* Cannot throw an exception */
    @Override
    public Object compute() {
		Settings[] state = ChapterStore.current();
		try {
            // When there is no current entry, a new one starts at the origin with no bookmarks;
            // with state null, that new entry skips the reset below.
            PageState position = (PageState) owner.frame.getStore().current();
            copied: {
                if (position == null) {
                    position = new PageState();
                    position.position = new Point(0,0);
                    position.bookmarks = new Vector();
                    if (null == state) {
                        break copied;
                    }
                }
                position = position.copy(); // make a copy
                position.position = new Point(0,0);
                position.rotation = 0;
            }
            position.bookmarks.addElement(owner.query);
            // Searches with the whole bookmark list: bookmarks [a] plus query b search with [a,
            // b].
            Vector newItems = ((ChapterStore) AppContext.currentStore()).findMatches(position.bookmarks);
            
			// A cancelled run returns before touching the panel or the history.
			if (isCancelled()) 
				return null;
			// Labeled breaks pick the outcome. Null results jump to the previous-items check. A
			// hidden panel or a disabled setting makes the new results replace the matches. Given
			// items get the new results appended after them. Otherwise the new results become the
			// matches. With state non-null, each branch falls through into the next.
			done: {
				checkPrevious: {
					replaceItems: {
						appendItems: {
							if (newItems == null)
								break checkPrevious;
							if (!owner.isShowing()
								|| !Settings.getInstance().getBoolean(lookupStrings[7], false))
								break replaceItems;
							if (items != null)
								break appendItems;
							owner.matchCount = newItems.size();
							owner.matches = newItems;
							if (null == state)
								break done;
						}
						// keep the previous items and add the new ones
						owner.ordering = offset + newItems.size();
						owner.matches = items;
						owner.matches.addAll(newItems);
						if (null == state)
							break done;
					}
					owner.matchCount = newItems.size();
					owner.matches = newItems;
					if (null == state)
						break done;
				}
				// With the panel showing and that setting on, the given items are restored at
				// their offset and the panel is marked loaded.
				if ((owner.isShowing())
					&& (Settings.getInstance().getBoolean(lookupStrings[4], false))) {

                    if (items != null) {
			            owner.ordering = offset;
			            owner.matches = items;
			            owner.loaded = true;
                    }
				}
			}

	        // The entry records the final matches and page before it joins the frame's history.
	        position.links = owner.matches;
	        position.pageIndex = owner.getCurrentPage();
	        owner.frame.getStore().add(position);

        } catch (Exception e) {
        	// Failures are only logged, so compute returns null on every path.
        	LogConfig.rootLogger.debug(e, e);
        }

        return null;
    }
    
    @Override
    public void focus() {
		Settings[] state = ChapterStore.current();
		
		// Each return in focus clears the frame's busy flag first.
		if (isCancelled()) {
			owner.frame.setBusy(false);
			return;
		}

		// A secondary-mode panel that never loaded gets a beep if that setting is on, otherwise a
		// warning dialog, or both when state is non-null. The library panel is then refreshed.
		if (owner.secondaryMode && !owner.loaded) {
			warned: {
				if (Settings.getInstance().getBoolean(lookupStrings[2], false)) {
					Toolkit.getDefaultToolkit().beep();
					if (null == state)
						break warned;
				}
				Dialogs.showWarning(owner.frame, null, Settings.getInstance().getString(lookupStrings[5]), Settings.getInstance().getString(lookupStrings[0]));
			}
			if (owner.frame.getLibraryPanel() != null) {
				owner.frame.getLibraryPanel().refresh();
			}
		}
		
		// With no matches, the selection is cleared and outside secondary mode the user is warned
		// and the search panel activated. Past that, it is activated only while the frame is
		// active.
		if (owner.matchCount == 0) {
			owner.setSelectedIndex(-1);
			owner.messagePanel.setMessage(lookupStrings[1]);
            if (!owner.secondaryMode) {
                warnedEmpty: {
                    if (Settings.getInstance().getBoolean(lookupStrings[8], false)) {
                        Toolkit.getDefaultToolkit().beep();
                        if (null == state)
                            break warnedEmpty;
                    }
                    Dialogs.showWarning(owner.frame, null, Settings.getInstance().getString(lookupStrings[6]), Settings.getInstance().getString(lookupStrings[3]));
                }
                if (owner.searchPanel == null) {
                	owner.frame.setBusy(false);
					return;
                }
                owner.searchPanel.activate();
                if (null == state) {
                	owner.frame.setBusy(false);
					return;
                }
            }
            if (owner.searchPanel == null || !owner.frame.isActive()) {
                owner.frame.setBusy(false);
                return;
            }
            owner.searchPanel.activate();
            if (null == state) {
                owner.frame.setBusy(false);
                return;
            }
		}
		
		owner.loaded = true;

		if (owner.frame.isActive()) {
			owner.updateDisplay();
		}
		owner.refresh();
		owner.frame.setBusy(false);
    }

	ItemLoader(ResultsPanel owner, Vector items, int offset) {
	    this.owner = owner;
		this.items = items;
		this.offset = offset;
	}
    
	/**
	 * The panel whose fields compute fills and focus displays.
	 */
	final ResultsPanel owner;
	
	/**
	 * Items kept ahead of the new matches; may be null.
	 */
	final Vector items;
	final int offset;
    
	private static final String[] lookupStrings = unpackStrings();

	// decodes the packed string table
	private static String[] unpackStrings() {
		String[] result = new String[9];
		int count = 0;
		String packed = "";
		int length = "".length();
		char size = '\u0014';
		int pos = -1;
		int key = 76;
		boolean last = false;
		while (true) {
			// Each segment's length is the char just before it. Every char is XORed with key ^
			// mask, where the mask cycles over seven values by index. For example, key 76 at index
			// 0 gives 76 ^ 41 = 101.
			char[] chars = packed.substring(++pos, pos + size).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 41;
						break;

					case 1:
						mask = 19;
						break;

					case 2:
						mask = 5;
						break;

					case 3:
						mask = 52;
						break;

					case 4:
						mask = 26;
						break;

					case 5:
						mask = 120;
						break;

					default:
						mask = 49;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			result[count++] = new String(chars).intern();
			if ((pos += size) < length) {
				size = packed.charAt(pos);
				continue;
			}
			if (last) {
				return result;
			}
			// After the first string, the second is read with its own first length and key; the
			// last flag makes the loop return once it ends.
			packed = "";
			length = "".length();
			size = '\u0011';
			pos = -1;
			key = 5;
			last = true;
		}
	}

}
