package com.cynedor.ui2;

import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.bookmarks.ItemStore;
import com.cynedor.core.LogConfig;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * The catalogue database of one program: opens or creates the file through
 * {@link DatabaseManager}, keeps the lookup lists and adds, finds, updates and
 * deletes the records. The store opened last is the current one.
 */
public abstract class MediaDatabase extends DatabaseManager implements MediaCache {

	/** Version of the catalogue layout. */
	public static final int VERSION = 2;

	/**
	 * The store opened last. release clears it only when it is this store.
	 */
	private static MediaDatabase current;
	/**
	 * Set by every write that succeeds. It is only cleared through setChanged.
	 */
	private static boolean changed;

	static {
		// the embedded engine needs none of the engine properties: their defaults apply
		if (properties == null) {
			properties = new Properties();
		}
	}

	protected Hashtable lists = new Hashtable();
	/** Row ids of the history entries read or added. */
	protected Map historyIds = new WeakHashMap();
	protected String title;
	protected String subtitle;

	/** Opens the catalogue named in the settings. */
	public MediaDatabase() {
		super();
		opened(false);
	}

	/** Opens (or creates) a catalogue file. */
	public MediaDatabase(String path, boolean create) {
		super(path, create);
		opened(create);
	}

	/**
	 * Opens the catalogue that the server's settings window publishes for the kind.
	 *
	 * @param kind the kind of catalogue (cache.MainFrame.firstKind …)
	 * @param title name of the catalogue
	 * @param subtitle the server instance
	 */
	public MediaDatabase(String kind, String title, String subtitle) {
		super(com.cynedor.cache.MainFrame.getPublishedPath(kind), false);
		this.title = title;
		this.subtitle = subtitle;
		opened(false);
	}

	private void opened(boolean create) {
		if (!isConnected()) {
			return;
		}
		// Mode 1 also creates the missing tables, as create does.
		if (create || getMode() == 1) {
			initialize();
		}
		// Only a connected store becomes current and becomes the database of the lookup lists.
		current = this;
		ItemStore.setDatabase(this);
	}

	/** @return a new, empty record of this catalogue */
	protected abstract MediaObject createRecord();

	public String[] getFieldNames(boolean withKey) {
		String[] columns = createRecord().getColumns();
		// e.g. 3 columns with the key give 4 names: "ID", then the columns from index 1. Without
		// the key, the array is a copy of the columns.
		String[] names = new String[columns.length + (withKey ? 1 : 0)];
		if (withKey) {
			names[0] = "ID";
		}
		System.arraycopy(columns, 0, names, names.length - columns.length, columns.length);
		return names;
	}

	public static MediaDatabase getCurrent() {
		return current;
	}

	/** Makes the store the current one ({@code null}: none). */
	public static void setCurrent(MediaDatabase store) {
		current = store;
	}

	public static boolean isChanged() {
		return changed;
	}

	public static void setChanged(boolean changed) {
		MediaDatabase.changed = changed;
	}

	/** Creates the record tables that are missing. */
	public void initialize() {
		if (!isConnected()) {
			return;
		}
		// Errors are only logged; the caller is not told.
		try {
			MediaObject.createTables(connection);
		} catch (SQLException e) {
			LogConfig.rootLogger.debug(e, e);
		} catch (IOException e) {
			LogConfig.rootLogger.debug(e, e);
		}
	}

	/** Makes this store the current one for a request. */
	public void handle(String key) {
		LogConfig.rootLogger.debug(key);
		current = this;
	}

	public void release() {
		shutdown(false);
		// A store opened since then stays current.
		if (current == this) {
			current = null;
		}
	}

	@Override
	public int getVersion() {
		return VERSION;
	}

	public String getTitle() {
		// A title and subtitle set by the server constructor win over the database's name and file
		// name.
		return title != null ? title : getName();
	}

	public String getSubtitle() {
		return subtitle != null ? subtitle : getFileName();
	}

	public static String quote(String s) {
		return formatText(s);
	}

	public static String formatId(long id) {
		return formatLong(id);
	}

	public static String toSqlString(String s) { return formatText(s); }

	public static String toSqlText(String s) { return formatText(s); }

	public static String toSqlNumber(int value) { return formatInt(value); }

	public static String toSqlNumber(long value) { return formatLong(value); }

	public static String toSqlValue(long value) { return formatLong(value); }

	public static String toSqlBoolean(boolean value) {
		// Literal SQL words, not 1 and 0.
		return value ? "TRUE" : "FALSE";
	}

	/**
	 * Gets a lookup list; its table is created when missing.
	 *
	 * @param list number of the list
	 * @return the list, or {@code null} if its table cannot be made
	 */
	public ItemStore getList(int list) {
		Integer key = Integer.valueOf(list);
		DatabaseLookup lookup = (DatabaseLookup) lists.get(key);
		// Each list table is made once per store and cached by number. A failure caches nothing,
		// so the next call tries again.
		if (lookup == null) {
			String table = "LIST" + list;
			try {
				Statement s = createStatement();
				s.execute("CREATE TABLE IF NOT EXISTS " + table
						+ " (ID BIGINT AUTO_INCREMENT PRIMARY KEY, NAME VARCHAR(100), USAGE INT DEFAULT 0)");
				s.close();
			} catch (SQLException e) {
				LogConfig.rootLogger.debug(e, e);
				return null;
			}
			lookup = new DatabaseLookup(table, 100, table);
			// Lists 16 and NAMES are told which record columns refer to their entries.
			if (list == 16) lookup.setReferrers(new String[] {"CHAPTERS.MY_RATING", "TRACKS.MY_RATING"});
			if (list == NAMES) lookup.setReferrers(new String[] {"TRACKS.ARTIST", "TRACKS.COMPOSER", "TRACKS.CONDUCTOR", "TRACKS.ORCHESTRA", "TRACKS.SOLOIST"});
			lookup.open(this);
			lists.put(key, lookup);
		}
		return lookup;
	}

	public void reload() {
		for (java.util.Iterator i = lists.values().iterator(); i.hasNext();) {
			((ItemStore) i.next()).reload();
		}
	}

	@Override
	public int getCount() {
		return getValue();
	}

	/** @return the number of records of the catalogue */
	public int getValue() {
		// On error this answers 0, not -1.
		return count("SELECT COUNT(*) FROM " + getTableName(), -1);
	}

	/**
	 * Counts rows.
	 *
	 * @param sql a query that gives one number
	 * @param key the value of its parameter; -1: it has none
	 * @return the number, 0 if the query fails
	 */
	protected int count(String sql, long key) {
		try {
			PreparedStatement p = connection.prepareStatement(sql);
			// -1 means no parameter, so a row key of -1 is never bound.
			if (key != -1) {
				p.setLong(1, key);
			}
			ResultSet r = p.executeQuery();
			// An empty result counts as 0. Closing the statement also closes its result set.
			int n = r.next() ? r.getInt(1) : 0;
			p.close();
			return n;
		} catch (SQLException e) {
			LogConfig.rootLogger.debug(e, e);
			return 0;
		}
	}

	/**
	 * Only gets the list; no transaction is begun.
	 */
	public ItemStore transaction(int list) {
		return getList(list);
	}

	/** @return the stored usage count of each entry of a lookup table, by id */
	public Hashtable getCounts(String table) {
		Hashtable counts = new Hashtable();
		try {
			Statement s = createStatement();
			ResultSet r = s.executeQuery("SELECT ID, USAGE FROM " + table);
			while (r.next()) {
				// Keyed by Long id. A failed query leaves the counts read so far.
				counts.put(Long.valueOf(r.getLong(1)), Integer.valueOf(r.getInt(2)));
			}
			s.close();
		} catch (SQLException e) {
			LogConfig.rootLogger.debug(e, e);
		}
		return counts;
	}

	public void setCount(String table, long id, long count) {
		try {
			PreparedStatement p = connection.prepareStatement("UPDATE " + table + " SET USAGE = ? WHERE ID = ?");
			p.setLong(1, count);
			p.setLong(2, id);
			p.executeUpdate();
			p.close();
		} catch (SQLException e) {
			LogConfig.rootLogger.debug(e, e);
		}
	}

	public long add(MediaObject record) {
		try {
			// Answers -1 when the insert fails.
			long key = record.insert(connection);
			changed = true;
			return key;
		} catch (SQLException e) {
			LogConfig.rootLogger.debug(e, e);
			return -1;
		}
	}

	public MediaObject find(String userKey) {
		Vector found = isConnected() ? findByColumn(MediaObject.USER_KEY, userKey) : null;
		// findByColumn never answers an empty Vector, so element 0 exists.
		return found == null ? null : (MediaObject) found.elementAt(0);
	}

	public String describe(String userKey) {
		MediaObject record = find(userKey);
		return record == null ? "" : record.getTitle();
	}

	public int getByteCount(String userKey) {
		MediaObject record = find(userKey);
		if (record == null) {
			return 0;
		}
		int count = 0;
		String[] columns = record.getColumns();
		for (int i = 0; i < columns.length; i++) {
			Object value = record.getColumnValue(columns[i]);
			// Counts text length, not encoded size: e.g. "Dune" and a 10-byte array give 14.
			count += value == null ? 0 : (value instanceof byte[] ? ((byte[]) value).length : String.valueOf(value).length());
		}
		return count;
	}

	/**
	 * Ignored by this store.
	 */
	public void setTimestamp(long timestamp) {
	}

	public void refresh() {
		setChanged(true);
	}

	public MediaObject find(long rowKey) {
		// Each call reads into a new record object.
		MediaObject record = createRecord();
		try {
			return record.load(connection, rowKey) ? record : null;
		} catch (SQLException e) {
			LogConfig.rootLogger.debug(e, e);
			return null;
		}
	}

	public boolean update(MediaObject record) {
		try {
			boolean done = record.update(connection);
			// A failed update leaves the changed flag as it was.
			changed |= done;
			return done;
		} catch (SQLException e) {
			LogConfig.rootLogger.debug(e, e);
			return false;
		}
	}

	public boolean delete(MediaObject record) {
		try {
			boolean done = record.delete(connection);
			changed |= done;
			return done;
		} catch (SQLException e) {
			LogConfig.rootLogger.debug(e, e);
			return false;
		}
	}

	public void removeByKey(String key) {
		// A key that is not a number throws NumberFormatException.
		MediaObject record = find(Long.parseLong(key));
		if (record != null) {
			delete(record);
		}
	}

	/** Starts a batch of updates of one field of many records; each update is stored at once, so nothing is held back. */
	public void startBatch() {
	}

	/** Counts a record as changed by a batch of updates: the catalogue has changed. */
	public void markModified(long rowKey) {
		setChanged(true);
	}

	/**
	 * The records with a user key.
	 *
	 * @param userKey the key (a book code)
	 * @return their row keys, or {@code null} if there is none
	 */
	public String[] findIds(String userKey) {
		Vector found = findByColumn(MediaObject.USER_KEY, userKey);
		if (found == null) {
			return null;
		}
		String[] ids = new String[found.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((MediaObject) found.elementAt(i)).getRowKeyStr();
		}
		return ids;
	}

	/** @return the title of a record, "" if there is no such record */
	public String getTitle(long rowKey) {
		MediaObject record = find(rowKey);
		return record == null ? "" : record.getTitle();
	}

	/**
	 * Stores one value of a record.
	 *
	 * @param rowKey the record
	 * @param column the column
	 * @param value the new value; {@code null} clears it
	 * @return 1 if the value changed, 0 if it was the same, -1 if the record is missing or could not be stored
	 */
	public int setValue(long rowKey, String column, Object value) {
		MediaObject record = find(rowKey);
		if (record == null) {
			return -1;
		}
		Object old = record.getColumnValue(column);
		record.setColumnValue(column, value);
		// The values are compared after setting, so a value the record turns into the one it
		// already held counts as unchanged.
		Object now = record.getColumnValue(column);
		if (now == null ? old == null : now.equals(old)) {
			return 0;
		}
		// Also -1 when the write fails.
		return update(record) ? 1 : -1;
	}

	/** Clears one value of a record; the result is that of {@link #setValue(long, String, Object)}. */
	public int clearValue(long rowKey, String column) {
		return setValue(rowKey, column, null);
	}

	/**
	 * Finds the records whose column holds the value.
	 *
	 * @param column a column of the record table
	 * @param value the value
	 * @return the records, or {@code null} if there are none or the column is not one of the table
	 */
	public Vector findByColumn(String column, String value) {
		MediaObject record = createRecord();
		// Only a column of the table reaches the SQL text, since the column name is joined into
		// it.
		if (!java.util.Arrays.asList(record.getColumns()).contains(column)) {
			return null;
		}
		Vector found = new Vector();
		try {
			PreparedStatement p = connection.prepareStatement("SELECT * FROM " + record.getTableName()
					+ " WHERE " + column + " = ?");
			p.setString(1, value);
			ResultSet r = p.executeQuery();
			found = readRows(r, true);
			p.close();
		} catch (SQLException e) {
			LogConfig.rootLogger.debug(e, e);
		}
		// No match and a failed query both give null.
		return found.isEmpty() ? null : found;
	}

	/** @return the copies of the record as inventory rows; while the record is lent one of them is not available */
	public Vector getRows(long rowKey) {
		Vector rows = new Vector();
		MediaObject record = find(rowKey);
		for (int i = 0; record != null && i < record.getCopies(); i++) {
			// Copy 0 is unavailable while the record is lent: 3 copies, lent, give false, true,
			// true.
			rows.addElement(new InventoryRow(i > 0 || record.getLoanOutDate() == null));
		}
		return rows;
	}

	public int getRecordCount(long rowKey) {
		return count("SELECT COUNT(*) FROM HISTORY WHERE RECORD_ID = ?", rowKey);
	}

	public int countByKey(String key) {
		// The text key must be a number; it counts history entries as getRecordCount does.
		return getRecordCount(Long.parseLong(key));
	}

	public int getReferenceCount(String key) {
		return getRecordCount(Long.parseLong(key));
	}

	public Vector getRecords(long rowKey) {
		Vector entries = new Vector();
		try {
			// Latest first; equal dates put the newest id first.
			PreparedStatement p = connection.prepareStatement("SELECT ID, CATEGORY, TITLE, NOTE, START_DATE, END_DATE"
					+ " FROM HISTORY WHERE RECORD_ID = ? ORDER BY START_DATE DESC, ID DESC");
			p.setLong(1, rowKey);
			ResultSet r = p.executeQuery();
			while (r.next()) {
				ReadingRecord entry = new ReadingRecord(rowKey, r.getString(2), r.getString(3), r.getString(4),
						r.getDate(5), r.getDate(6));
				// Keeps the row id keyed by this entry object, so that exact object can be updated
				// or deleted later.
				historyIds.put(entry, Long.valueOf(r.getLong(1)));
				entries.addElement(entry);
			}
			p.close();
		} catch (SQLException e) {
			LogConfig.rootLogger.debug(e, e);
		}
		return entries;
	}

	/**
	 * Adds a history entry.
	 *
	 * @param entry the entry
	 * @param changed whether the catalogue counts as changed afterwards
	 * @return {@code true} if the entry was stored
	 */
	public boolean addRecord(ReadingRecord entry, boolean changed) {
		try {
			PreparedStatement p = connection.prepareStatement("INSERT INTO HISTORY"
					+ " (RECORD_ID, CATEGORY, TITLE, NOTE, START_DATE, END_DATE) VALUES (?, ?, ?, ?, ?, ?)",
					Statement.RETURN_GENERATED_KEYS);
			bind(p, entry);
			p.executeUpdate();
			ResultSet keys = p.getGeneratedKeys();
			if (keys.next()) {
				// The id is kept only if the engine hands back a generated key.
				historyIds.put(entry, Long.valueOf(keys.getLong(1)));
			}
			p.close();
			// This is the static field, not the parameter of the same name.
			MediaDatabase.changed |= changed;
			return true;
		} catch (SQLException e) {
			LogConfig.rootLogger.debug(e, e);
			return false;
		}
	}

	public boolean updateRecord(ReadingRecord entry) {
		Long id = (Long) historyIds.get(entry);
		// Only entries read or added through this store have an id.
		if (id == null) {
			return false;
		}
		try {
			PreparedStatement p = connection.prepareStatement("UPDATE HISTORY SET RECORD_ID = ?, CATEGORY = ?,"
					+ " TITLE = ?, NOTE = ?, START_DATE = ?, END_DATE = ? WHERE ID = ?");
			bind(p, entry);
			p.setLong(7, id.longValue());
			// Succeeds only if exactly one row changed.
			boolean done = p.executeUpdate() == 1;
			p.close();
			changed |= done;
			return done;
		} catch (SQLException e) {
			LogConfig.rootLogger.debug(e, e);
			return false;
		}
	}

	public boolean deleteRecord(ReadingRecord entry) {
		// The id is dropped before the delete, so after a failure the same entry answers false.
		Long id = (Long) historyIds.remove(entry);
		if (id == null) {
			return false;
		}
		try {
			PreparedStatement p = connection.prepareStatement("DELETE FROM HISTORY WHERE ID = ?");
			p.setLong(1, id.longValue());
			boolean done = p.executeUpdate() == 1;
			p.close();
			changed |= done;
			return done;
		} catch (SQLException e) {
			LogConfig.rootLogger.debug(e, e);
			return false;
		}
	}

	private static void bind(PreparedStatement p, ReadingRecord entry) throws SQLException {
		p.setLong(1, entry.getRecordId());
		// A null category or date is stored as SQL NULL.
		p.setString(2, entry.getCategory() == null ? null : entry.getCategory().toString());
		p.setString(3, entry.getTitle());
		p.setString(4, entry.getNote());
		p.setDate(5, entry.getStartDate() == null ? null : new java.sql.Date(entry.getStartDate().getTime()));
		p.setDate(6, entry.getEndDate() == null ? null : new java.sql.Date(entry.getEndDate().getTime()));
	}

	/** @return the record table of this catalogue */
	public String getTableName() {
		return createRecord().getTableName();
	}

	/**
	 * Reads the rows of a query on the record table.
	 *
	 * @param result the rows
	 * @param close whether to close the result set when done
	 * @return the records
	 */
	public Vector readRows(ResultSet result, boolean close) throws SQLException {
		Vector rows = new Vector();
		while (result.next()) {
			MediaObject record = createRecord();
			record.read(result);
			rows.addElement(record);
		}
		if (close) {
			result.close();
		}
		return rows;
	}

	/**
	 * Finds the records whose title holds every one of the texts, ignoring case.
	 *
	 * @param criteria the texts
	 * @return the records, by title
	 */
	public Vector findMatches(Vector criteria) {
		Vector found = new Vector();
		MediaObject record = createRecord();
		// "1 = 1" lets each criterion append " AND". With no criteria, every record is found.
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(record.getTableName()).append(" WHERE 1 = 1");
		for (int i = 0; i < criteria.size(); i++) {
			sql.append(" AND LOWER(TITLE) LIKE ?");
		}
		sql.append(" ORDER BY TITLE");
		try {
			PreparedStatement p = connection.prepareStatement(sql.toString());
			for (int i = 0; i < criteria.size(); i++) {
				// e.g. "Dune" binds "%dune%". A % or _ in a text acts as a wildcard.
				p.setString(i + 1, "%" + String.valueOf(criteria.elementAt(i)).toLowerCase() + "%");
			}
			found = readRows(p.executeQuery(), true);
			p.close();
		} catch (SQLException e) {
			LogConfig.rootLogger.debug(e, e);
		}
		return found;
	}
	/**
	 * Backs the database up: writes the files of its folder into a zip archive at
	 * the path, telling the listener how far it has got and what failed.
	 *
	 * @return the number of files written, -1 if the backup failed
	 */
	public int writeBackup(String archivePath, com.cynedor.ui.SelectionListener listener) {
		// listFiles answers null if the folder cannot be read. The listener then gets the path as
		// message and no error.
		java.io.File[] files = new java.io.File(getParentDir(getPath())).listFiles();
		com.cynedor.ui.TaskEvent event = new com.cynedor.ui.TaskEvent(this);
		if (files == null) {
			event.setMessage(getPath());
			listener.itemAdded(event);
			return -1;
		}
		try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(archivePath))) {
			for (int i = 0; i < files.length; i++) {
				// Progress counts every entry of the folder, e.g. 2 of 5; subfolders count but are
				// not written.
				event.setStartOffset(i + 1);
				event.setEndOffset(files.length);
				listener.itemRemoved(event);
				if (!files[i].isFile())
					continue;
				zip.putNextEntry(new java.util.zip.ZipEntry(files[i].getName()));
				// Only file names go into the archive, with no folder part.
				java.nio.file.Files.copy(files[i].toPath(), zip);
				zip.closeEntry();
			}
			return files.length;
		} catch (IOException e) {
			LogConfig.rootLogger.debug(e, e);
			// Any failure ends the backup, and the listener gets the error and its message.
			event.setError(e);
			event.setMessage(e.getMessage());
			listener.itemAdded(event);
			return -1;
		}
	}
}
