/*
 * Runs one SQL query taken from the strings table. Each row becomes a Book built from fifteen
 * named columns. compute stores the list on the owner panel and also returns it. focus handles the
 * outcome. A cancelled task only clears busy. An empty list shows a status message, an optional
 * beep and an error dialog, then clears the results view. A non-empty list is set as the panel's
 * queryResults. focus then sets a final status message and clears busy.
 */
package com.cynedor.ui2;

import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.core.ControlledWorker;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.Dialogs;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.Vector;

/** A worker which loads books directly from the database with a query. */
class QueryResultsTask extends ControlledWorker {
  final DocumentPanel owner;

  QueryResultsTask(DocumentPanel panel) {
    super();
    owner = panel;
  }

  @Override
  public Object compute() {
    String[] guard = AppContext.getFlags();
    Vector<Book> results = new Vector<>();
    DatabaseManager db = AppContext.getDatabase();
    try {
      String sql = strings[12];
      ResultSet rs = db.executeQuery(db.createStatement(), sql);
      while (rs.next()) {
        Book book = new Book(rs.getLong(strings[6]), rs.getString(strings[8]), rs.getString(strings[18]), rs.getString(strings[19]), rs.getInt(strings[20]), rs.getString(strings[0]), rs.getString(strings[9]), rs.getString(strings[2]), rs.getString(strings[16]), rs.getString(strings[3]), rs.getString(strings[1]), rs.getString(strings[5]), rs.getString(strings[7]), rs.getString(strings[17]), rs.getString(strings[10]));
        results.addElement(book);
        // When getFlags returns null, only the first row is read.
        if (guard == null) break;
      } 
      rs.close();
    } catch (Exception e) {
      // A failed query is only logged; the rows read so far, possibly none, are still stored and
      // returned, and focus treats no rows as an empty result.
      LogConfig.rootLogger.debug(e, e);
    }
    // queryResults is set here already, so the panel holds the list before focus runs its checks.
    owner.queryResults = results;
    return results;
  }

  @Override
  public void focus() {
    String[] guard = AppContext.getFlags();
    if (isCancelled()) {
      owner.window.setBusy(false);
      return;
    } 
    // compute returns a Vector on each path, including after a failed query.
    Vector<Book> results = (Vector<Book>) awaitResult();
    if (results.size() == 0) {
      owner.window.getStatusBar().setMessage(strings[4]);
      // false is passed as the default, so the beep stays off unless the preference is set.
      boolean beep = DocumentPanel.prefs.getBoolean(strings[13], false);
      if (beep) {
        Toolkit.getDefaultToolkit().beep();
      }
      // The error dialog shows whenever the beep is off; with the beep on, it shows only if
      // getFlags returned null.
      if (!beep || guard == null) {
         Dialogs.showError(owner.window, null, DocumentPanel.prefs.getString(strings[11]), DocumentPanel.prefs.getString(strings[14]));
      } 
      if (owner.resultsView != null) {
        owner.resultsView.clear();
        // The empty list is assigned again here only when getFlags returned null.
        if (guard == null) owner.queryResults = results; 
      } 
    } else {
      owner.queryResults = results;
    } 
    owner.window.getStatusBar().setMessage(strings[15]);
    owner.window.setBusy(false);
  }

  private static final String[] strings;

  static {
    String[] table = new String[21];
    int count = unpack("", 10, 25, table, 0);
    unpack("", 7, 85, table, count);
    strings = table;
  }

  /** Decodes the length-prefixed chunks of a packed string into the table and returns the next free slot. */
  private static int unpack(String packed, int length, int key, String[] table, int count) {
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + length).toCharArray();
      int i = 0;
      do {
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
      case 0: return 27;
      case 1: return 73;
      case 2: return 46;
      case 3: return 41;
      case 4: return 43;
      case 5: return 121;
      default: return 42;
    }
  }
}
