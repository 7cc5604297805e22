/*
 * Keeps an in-memory copy of one database table's named rows and answers lookups by id or name
 * from that copy. Inserts, renames and stores are sent as SQL, and each success is followed by a
 * full reload through open. open fills rows from a scrollable read-only query, rebuilds indexMap
 * from rows, then notifies the weakly held listeners. open must have run with a manager before
 * lookups or writes, because they read rows, indexMap and manager. Per-id counts are fetched from
 * the manager as a MediaDatabase and cached in countCache until they are cleared.
 */
package com.cynedor.ui2;

import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.bookmarks.ItemStore;
import com.cynedor.bookmarks.NamedItem;
import com.cynedor.bookmarks.SelectionEvent;
import com.cynedor.bookmarks.SelectionListener;
import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;

import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * A lookup of named values backed by a database table. Changes are written to the database
 * immediately and the table is then reloaded.
 */
public class DatabaseLookup extends ItemStore {
  /**
   * Concatenated into every SQL statement built below and returned by getName.
   */
  protected String tableName;
  protected String label;
  protected Vector rows;// containing NamedItems
  protected Hashtable indexMap;// primary key index
  protected Vector listeners = new Vector();
  /**
   * Names longer than this are cut in insert before they are written.
   */
  protected int maxLength;
  /**
   * Null means counts are not loaded, and getCount then answers 0 for every id.
   */
  protected Hashtable countCache;
  /**
   * SQL fragments and log text used by the methods below, built once when the class loads.
   */
  private static final String[] strings;
  static {
    // decode the string table: two sources of xor-encoded chunks, each later chunk prefixed by its length
    String[] decoded = new String[14];
    int count = 0;
    String source = "";
    int chunkLength = 20;
    int key = 30;
    int pos = -1;
    boolean second = false;
    while (true) {
      pos++;
      // pos is incremented before the cut, so the first chunk starts at index 0 with the initial
      // chunkLength and each later chunk starts just past its length character.
      char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 87;
            break;
          case 1:
            mask = 59;
            break;
          case 2:
            mask = 75;
            break;
          case 3:
            mask = 45;
            break;
          case 4:
            mask = 81;
            break;
          case 5:
            mask = 89;
            break;
          default:
            mask = 4;
            break;
        }
        // The mask repeats every seven positions, so position 8 is XORed with the same key^mask as
        // position 1.
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < source.length()) {
        // The character right after a chunk holds the next chunk's length, and the pos++ at the
        // top of the loop steps past it.
        chunkLength = source.charAt(pos);
        continue;
      }
      // The first time a source runs out, the state is reset for the second source with its own
      // length and key; the second time, decoding ends.
      if (second)
        break;
      second = true;
      source = "";
      chunkLength = 29;
      key = 95;
      pos = -1;
    }
    strings = decoded;
  }

  public DatabaseLookup(String tableName, int maxLength, String label) {
    this.tableName = tableName;
    this.maxLength = maxLength;
    this.label = label;
    // Starting without a cache makes getCount return 0 until loadCounts runs.
    countCache = null;
  }// constructor

  public void open(DatabaseManager mgr) {
    // Stored first so that reload and the write methods can reuse the same manager.
    this.manager = mgr;
    String sql = strings[12] + tableName;
    ResultSet result;
    Statement query = null;
    try {
      query = manager.createStatementWithType(ResultSet.TYPE_SCROLL_INSENSITIVE,
          ResultSet.CONCUR_READ_ONLY);
      result = manager.executeQuery(query, sql);
      rows = toItems(result);
      query.close();
    } catch (SQLException sqe) {
      // On failure rows and indexMap keep their previous contents and listeners are not told.
      LogConfig.rootLogger.debug(sqe, sqe);
      return;
    }
    // generate index
    indexMap = buildIndex(rows);
    // post change
    notifyListeners();
    return;
  }// open

  @Override
  public void reload() {
    open(this.manager);
  }// reload

  public void rebuildIndex() {
    // Recomputes the index from the current rows without querying the database.
    indexMap = buildIndex(rows);
  }// rebuildIndex

  @Override
  public String[] lookupNames(String key) {
    return matchNames(key, rows);
  }// lookupNames

  @Override
  public NamedItem findById(long id) {
    return findItem(id, indexMap, rows);
  }// findById

  @Override
  public NamedItem findByName(String key) {
    // Blank keys return null without scanning rows.
    if (DateParser.isBlank(key))
      return null;
    return findItemByName(key, rows);
  }// findByName

  @Override
  public long insert(String name) {
    if (DateParser.isBlank(name))
      return -1;
    // With maxLength 6, "Hello there" is cut to "Hello " and trimmed to "Hello", so the stored
    // name can be shorter than maxLength.
    if (name.length() > maxLength) {
      name = name.substring(0, maxLength).trim();
      LogConfig.rootLogger.debug(strings[13] + tableName + strings[7]
          + maxLength);
    }
    // add new name
    String sql = strings[3] + tableName + strings[0]
        + MediaDatabase.quote(name) + strings[6];
    Statement update;
    long id;
    try {
      update = manager.createStatement();
      manager.executeUpdate2(update, sql);
      // The generated key is read from the same statement before open replaces the table contents.
      id = manager.getGeneratedKey(update);
      // refetch table!
      open(this.manager);
      // The id is returned even if the reload failed, because open only logs its own errors.
      return id;
    } catch (SQLException sqe) {
      LogConfig.rootLogger.debug(sqe, sqe);
    }
    // -1 signals a blank name or a failed insert.
    return -1;
  }// insert

  /**
   * Searches the loaded rows only and never inserts; it returns -1 for a blank or unknown name.
   */
  public long idOf(String name) {
    if (DateParser.isBlank(name))
      return -1;
    NamedItem item = findItemByName(name, rows);
    if (item == null)
      return -1;
    return item.getId();
  }// idOf

  @Override
  public long idOrInsert(String name) {
    if (DateParser.isBlank(name))
      return -1;
    NamedItem item = findItemByName(name, rows);
    if (item != null)
      return item.getId();
    // Only reached for a name not in rows; insert may still return -1.
    return insert(name);
  }// idOrInsert

  @Override
  public boolean store(NamedItem item) {
    if (item == null)
      return false;
    // The statement is built from the table name and the item's id alone.
    String sql = strings[8] + tableName + strings[4]
        + MediaDatabase.formatId(item.getId())
        + "";
    Statement update;
    try {
      update = manager.createStatement();
      manager.executeUpdate2(update, sql);
      // refetch table!
      open(this.manager);
      return true;
    } catch (SQLException sqe) {
      LogConfig.rootLogger.debug(sqe, sqe);
    }
    return false;
  }// store

  /**
   * Set the name of the entry with the given id
   * 
   * @param id
   *          of the entry to be updated
   * @param name
   *          new name of the entry
   * @return false if the check query finds a row or nothing was updated
   */
  @Override
  public boolean link(long id, String name) {
    // -1 is the id insert returns on failure, so it is rejected here.
    if (id == -1L)
      return false;
    if (DateParser.isBlank(name))
      return false;
    String sql;
    Statement query;
    ResultSet result;
    try {
      query = manager.createStatement();
      // The finally block closes the statement on every path, including the early returns.
      try {
        // bail should the check query find a row
        sql = strings[2] + tableName + strings[1] + MediaDatabase.quote(name)
            + strings[5] + MediaDatabase.formatId(id)
            + "";
        result = manager.executeQuery(query, sql);
        if (result.next())
          return false;
        // update the entry
        sql = strings[9] + tableName + strings[10] + MediaDatabase.quote(name)
            + strings[11] + MediaDatabase.formatId(id)
            + "";
        // The same Statement runs the update; in JDBC this closes the check query's ResultSet,
        // which is no longer needed.
        int count = manager.executeUpdate2(query, sql);
        if (count == 0)
          return false;
        // refetch table!
        open(this.manager);
        return true;
      } finally {
        query.close();
      }
    } catch (SQLException sqe) {
      LogConfig.rootLogger.debug(sqe, sqe);
      return false;
    }
  }// link

  @Override
  public void loadCounts() {
    // cache the counts for this table
    this.countCache = ((MediaDatabase) this.manager).getCounts(this.tableName);
    return;
  }// loadCounts

  /**
   * Immediately update the stored count
   */
  @Override
  public void setValue(long id, long count) {
    ((MediaDatabase) this.manager).setCount(this.tableName, id, count);
  }// setValue

  @Override
  public int getCount(long id) {
    // return the saved count for display purposes
    if (this.countCache == null) {
      return 0;
    }
    // The long id is autoboxed to a Long key, so the cache must be keyed by Long for a hit.
    Integer count = (Integer) countCache.get(id);
    if (count == null)
      return 0;
    return count.intValue();
  }// getCount

  /**
   * clear count cache
   */
  @Override
  public void clearCounts() {
    countCache = null;
    return;
  }// clearCounts

  @Override
  public DefaultComboBoxModel toComboBoxModel() {
    // Gives an empty model while open has never loaded rows.
    if (rows == null)
      return new DefaultComboBoxModel();
    return new DefaultComboBoxModel(rows);
  }// toComboBoxModel

  @Override
  public int getMaxLength() {
    return this.maxLength;
  }// getMaxLength

  @Override
  public String getName() {
    return this.tableName;
  }// getName

  /**
   * @return label
   */
  @Override
  public String getLabel() {
    return label;
  }// getLabel

  @Override
  public void addListener(SelectionListener listener) {
    // Weak references let listeners be garbage collected; cleared entries stay in the vector and
    // are skipped when notifying.
    listeners.addElement(new WeakReference(listener));
    return;
  }// addListener

  public void notifyListeners() {
    String[] flags = AppContext.getFlags();
    // No event is sent while the application context is suspended.
    if (AppContext.isSuspended())
      return;
    SelectionEvent evt = new SelectionEvent(this);
    WeakReference ref = null;
    int max = listeners.size();
    for (int i = 0; i < max; i++) {
      ref = (WeakReference) listeners.elementAt(i);
      SelectionListener listener = (SelectionListener) ref.get();
      if (listener != null)
        listener.selectionChanged(evt);
      if (flags == null)
        break;
    }
    return;
  }// notifyListeners
}// DatabaseLookup
