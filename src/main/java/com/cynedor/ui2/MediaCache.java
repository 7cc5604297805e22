package com.cynedor.ui2;

import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.bookmarks.ItemStore;

/**
 * A catalogue store (books, audio or video): the open catalogue database,
 * its lookup lists and its records.
 */
public interface MediaCache {

	/** Number of the list that holds the names of people. */
	int NAMES = 5;

	String getTitle();

	String getSubtitle();

	/** Closes the store. */
	void release();

	/** @return the lookup list with the given number */
	ItemStore getList(int list);

	/** @return the field names of the records, with the key column first if withKey */
	String[] getFieldNames(boolean withKey);

	/** Adds the record; sets its row key. */
	long add(MediaObject record);

	/** @return the record with the row key, or {@code null} */
	MediaObject find(long rowKey);

	/** @return the value of a field of the record with the row key as text, or {@code null} if there is no such record */
	default String getValue(long rowKey, String field) {
		MediaObject record = find(rowKey);
		return record == null ? null : record.getFormattedColumnValue(field);
	}

	/** @return the first record with the user key (ISBN, catalogue number), or {@code null} */
	MediaObject find(String userKey);

	/** @return the title of the record with the user key, or "" */
	String describe(String userKey);

	/** @return the size of the values of the record with the user key, 0 if there is none */
	int getByteCount(String userKey);

	/** Sets the time of the last lookup. */
	void setTimestamp(long timestamp);

	/** Marks the store changed so that the views reload it. */
	void refresh();

	boolean update(MediaObject record);

	boolean delete(MediaObject record);

	/** Deletes the record with the row key (as text). */
	void removeByKey(String key);

	/** @return the number of history entries of the record */
	int getRecordCount(long rowKey);

	/** @return the history entries of the record, latest first */
	java.util.Vector getRecords(long rowKey);

	/**
	 * changed says whether the catalogue counts as changed once the entry is stored.
	 */
	boolean addRecord(ReadingRecord entry, boolean changed);

	boolean updateRecord(ReadingRecord entry);

	boolean deleteRecord(ReadingRecord entry);

	/** @return the number of history entries of the record with the row key (as text) */
	int countByKey(String key);

	int getReferenceCount(String key);

	/** @return the store that is open now, or {@code null} */
	static MediaCache getInstance() {
		// Answers the store opened last, or null.
		return MediaDatabase.getCurrent();
	}

	static MediaCache getCache() {
		// Answers the same store as getInstance.
		return MediaDatabase.getCurrent();
	}

	static ItemStore getNameLookup() {
		MediaCache store = getInstance();
		// Answers null when no catalogue is open; otherwise list number NAMES (5).
		return store == null ? null : store.getList(NAMES);
	}

	static String quoteText(String s) {
		// Formats text for SQL through DatabaseManager.formatText.
		return DatabaseManager.formatText(s);
	}

	static String formatLong(long value) {
		return DatabaseManager.formatLong(value);
	}

	/**
	 * @return {@code true} if a file of another type already exists under the path
	 */
	static boolean conflicts(String path, int type) {
		return DatabaseManager.existsWithSuffix(path, type);
	}
}
