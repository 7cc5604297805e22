package com.cynedor.ui2;

import com.cynedor.bookmarks.DatabaseManager;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/** A new author row (name, sort key, year, publication URL) to be inserted into the person table (AuthorCache). */
class AuthorRecord {
	private String name;
	private String sortKey;
	/**
	 * Stays -1 until setYear is called, so an author without a year is inserted with a null YEAR.
	 */
	private int year = -1;
	private String url;

	public void setName(String name) { this.name = name; }

	public void setSortKey(String sortKey) { this.sortKey = sortKey; }

	public void setYear(int year) { this.year = year; }

	public void setURL(String url) { this.url = url; }

	/** Builds the insert statement for this author; a negative year is stored as null. */
	public PreparedStatement buildInsert() throws SQLException {
		DatabaseManager db = AppContext.getDatabase();
		// The caller executes and closes the returned statement.
		PreparedStatement statement = db.prepareStatement("INSERT INTO " + AuthorCache.table() + " (NAME, SORTKEY, YEAR, URL) VALUES (?, ?, ?, ?)");
		statement.setString(1, name);
		statement.setString(2, sortKey);
		// Only negative years become null; a year of 0 is stored as 0.
		if (year < 0) statement.setNull(3, Types.INTEGER); else statement.setInt(3, year);
		statement.setString(4, url);
		return statement;
	}
}
