/*
 * Opens the library named by the worker's tag, then resets the owner's session state and waits for
 * the owner's loader. If the named library fails to open and refresh is set, compute opens
 * openLibrary(null) instead. focus decides from whether AppContext.session is open. A closed
 * session cancels the callback. An open one sets the file name, may restore the saved results
 * position, refreshes the window and completes the callback. Both paths clear the busy state.
 */
package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.event.ResultListener;
import com.cynedor.core.Settings;

/** A worker which opens the database named by its tag and then refreshes the main window. */
class LoadDatabaseTask extends ControlledWorker {
  final AppContext owner;
  /**
   * When true, a failed open of the tagged library is retried with a null name instead of being
   * left closed.
   */
  final boolean refresh;
  /**
   * Told onCancel or onComplete from focus; it may be null.
   */
  final ResultListener callback;

  LoadDatabaseTask(AppContext owner, boolean refresh, ResultListener callback) {
    super();
    this.owner = owner;
    this.refresh = refresh;
    this.callback = callback;
  }

  @Override
  public Object compute() {
    try {
      try {
        owner.getStatusBar().setText(strings[4]);
        // The cache is set on the session that is about to be replaced, before openLibrary
        // overwrites AppContext.session.
        AppContext.session.setCache(MediaCache.getCache());
        owner.getStatusBar().setText(strings[1]);
        AppContext.session = AppContext.getDatabase().openLibrary((String) getTag());
        if (!AppContext.session.isOpen() && refresh) {
          AppContext.session = AppContext.getDatabase().openLibrary(null);
        }
      } 
      catch (Exception e) {
         throw e; 
      } 
      // A session that is still closed skips the reset and the loader wait; focus then sees the
      // closed session and cancels.
      if (!AppContext.session.isOpen()) return null;
      owner.resetSession();
      owner.select(-1, true);
      ControlledWorker refresher = owner.getLoader();
      try {
        // Blocks until the owner's loader worker finishes; if there is no loader there is nothing
        // to wait for.
        if (refresher != null) refresher.awaitFinish();
      } 
      catch (Exception e) {
        throw e; 
      } 
    } 
    catch (Exception e) {
      // Any failure is only logged; compute returns null either way, and focus judges the outcome
      // by the session alone.
      LogConfig.rootLogger.debug(e, e);
    }
    return null;
  }

  @Override
  public void focus() {
    String[] guard = AppContext.getFlags();
    if (!AppContext.session.isOpen()) {
      if (callback != null) callback.onCancel();
      owner.setBusy(false);
      return;
    } 
    owner.setFileName(AppContext.session.getName());
    // Restoring defaults to true. When it is on, the results view goes back to the saved position,
    // which defaults to 0.
    boolean restore = Settings.getInstance().getBoolean(strings[2], true);
    if (restore) {
      owner.resultsView.setPosition(Settings.getInstance().getInt(strings[0], 0));
      owner.select(owner.getView().getSelection(), false);
    }
    // Runs when restoring is off, or after a restore if getFlags returned null; it clears the
    // results view and sets a status message.
    if (!restore || guard == null) {
      if (owner.resultsView != null) owner.resultsView.clear();
      owner.select(owner.getView().getSelection(), false);
      owner.getStatusBar().setMessage(strings[3]);
    } 
    owner.refresh();
    if (callback != null) callback.onComplete();
    owner.setBusy(false);
  }

  private static final String[] strings;

  static {
    String[] table = new String[5];
    int count = unpack("", 19, 108, table, 0);
    unpack("", 12, 115, table, count);
    strings = table;
  }

  /** Decodes the length-prefixed chunks of a packed string into the table and returns the next free slot. */
  private static int unpack(String packed, int length, int key, String[] table, int count) {
    // Starts at -1 because the loop increments first; later increments step past each chunk's
    // length character.
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + length).toCharArray();
      int i = 0;
      do {
        // Each character is XORed with the key combined with a mask that cycles by position modulo
        // seven.
        chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
        i++;
      } while (i < chars.length);
      table[count++] = new String(chars).intern();
      pos += length;
      if (pos >= packed.length()) return count;
      length = packed.charAt(pos);
    }
  }

  private static int mask(int i) {
    switch (i % 7) {
      case 0: return 82;
      case 1: return 126;
      case 2: return 62;
      case 3: return 28;
      case 4: return 74;
      case 5: return 111;
      default: return 58;
    }
  }
}
