package com.cynedor.ui2;

import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.bookmarks.NamedItem;
import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

/** Extends DatabaseLookup to support saving newly added items */
@SuppressWarnings("all")
public class SqlRecordStore extends DatabaseLookup{

	public SqlRecordStore() {
		super(sqlFragments[25], 128,
				Settings.getInstance().getString(sqlFragments[10]));
	}

	/** Loads data into cache, initializes Id-Index Map */
	@Override
	public void open(DatabaseManager manager) {
		this.manager = manager;
		String query = sqlFragments[0] + tableName;

		try {
			Statement stmt = manager.createStatementWithType(
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			ResultSet result = manager.executeQuery(stmt, query);
			rows = this.readEntries(result);
			stmt.close();
		} catch (SQLException e) {
			LogConfig.rootLogger.debug(e,e);
			return;
		}

		indexMap = buildIndex(rows);
		notifyListeners();
	}

	/** Adds a new item to the table and reloads the cache */
	@Override
	public long insert(String name) {
		return insertEntry(name, (String) null);
	}

	/** Adds a new item to the table and reloads the cache */
	public long insertEntry(String name, String autoFormatted) {
		final String[] tokens = AppContext.tokens();
		
		String name2, name3;
		name2 = name3 = "";

		// check for blank
		if (DateParser.isBlank(name))
			return -1;
		if (name.length() > 128) {
			name = name.substring(0, 128).trim();
			LogConfig.rootLogger.debug(sqlFragments[2] + tableName
					+ sqlFragments[4]
					+ 128);
		}

		// Full name
		name = name.trim();

		// Parse separator
		int pos;
		String first = name3, last = name2;
		parse: {
			if ((pos = name.lastIndexOf("")) != -1) {
				last = name.substring(0, pos).trim();
				first = name.substring(pos + 1).trim();
				if (tokens != null)
					break parse;
			}

			// Parse last space
			if ((pos = name.lastIndexOf(" ")) != -1) {
				first = name.substring(0, pos).trim();
				last = name.substring(pos + 1).trim();
				if (tokens == null)
					first = name;
			} else
				first = name; // no space found, put all in the first field
		}

		try {
			String query = sqlFragments[18] + tableName + sqlFragments[8]
					+ sqlFragments[20] + "" + sqlFragments[22] + ""
					+ sqlFragments[7] + sqlFragments[15]
					+ MediaCache.quoteText(first)
					+ "" + MediaCache.quoteText(last)
					+ "" + MediaCache.quoteText(autoFormatted) + "";

			Statement stmt = manager.createStatement();
			manager.executeUpdate2(stmt, query);
			long insertKey = manager.getGeneratedKey(stmt);
			open(manager);// re-loads table into cache
			return insertKey;

		} catch (SQLException e) {
			LogConfig.rootLogger.debug(e,e);
		}
		return -1;

	}// ()


	/** Returns the id of the cached item with this name, or inserts a new one */
	@Override
	public long idOrInsert(String name) {

		// check for blank
		if (DateParser.isBlank(name))
			return -1;

		// is name already in the cache ?
		NamedItem item = findInRows(name, rows);
		if (item != null)
			return item.getId();

		return insert(name);
	}// ()

	/** Saves changes to an existing record */
	@Override
	public boolean store(NamedItem item) {

		if (item == null)
			return false;

		try {
			String query = sqlFragments[16] + tableName
					+ sqlFragments[13]
					+ sqlFragments[21] + sqlFragments[24]
					+ MediaCache.formatLong(item.getId()) + "";
			Statement stmt = manager.createStatement();
			manager.executeUpdate2(stmt, query);
			open(manager);// re-loads table into cache
			return true;

		} catch (SQLException e) {
			LogConfig.rootLogger.debug(e,e);
		}
		return false;
	}// ()

	/** Links a name to an existing id unless that link already exists */
	@Override
	public boolean link(long id, String name) {
		if (id == -1)
			return false;
		// check for blank
		if (DateParser.isBlank(name))
			return false;

		try {
			// first check for link already existing
			Statement stmt = manager.createStatement();
			try {

				String query = sqlFragments[19] + tableName
						+ sqlFragments[12] + MediaCache.quoteText(name)
						+ sqlFragments[11] + MediaCache.formatLong(id) + "";

				ResultSet result = manager.executeQuery(stmt, query);
				if (result.next())
					return false;

				query = sqlFragments[23] + tableName
						+ sqlFragments[17] + MediaCache.quoteText(name)
						+ sqlFragments[6] + MediaCache.formatLong(id) + "";

				int count = manager.executeUpdate2(stmt, query);
				if (count == 0)
					return false;

				open(manager);// re-loads table into cache
				return true;
			} finally {
				stmt.close();
			}

		} catch (SQLException e) {
			LogConfig.rootLogger.debug(e,e);
		}
		return false;
	}// ()


	/** Formats and initializes all value in a row entry */
	public static Vector readEntries(ResultSet result) {

		final String[] tokens = AppContext.tokens();

		/* Collect the rows as sorted keyed items */
		Vector keyed = new Vector();
		try {
			while (result.next()) {
				long id = result.getLong(sqlFragments[3]);
				String first = result.getString(sqlFragments[14]);
				String last = result.getString(sqlFragments[9]);
				String sortKey = result.getString(sqlFragments[1]);
				String name;

				if (!DateParser.isBlank(first) && !DateParser.isBlank(last))
					name = last + sqlFragments[5] + first;
				else if (!DateParser.isBlank(last))
					name = last;
				else
					name = first;

				keyed.addElement(new KeyedItem(id, name, sortKey));
				if (tokens == null)
					break;
			}
			Collections.sort(keyed);

		} catch (SQLException e) {
			LogConfig.rootLogger.debug(e,e);
		} catch (Exception e) {
			LogConfig.rootLogger.debug(e,e);
		}
		return (keyed.size() == 0) ? null : keyed;
	}// ()

	/* Linear search of the cached rows for an item with the given key */
	public KeyedItem findByName2(String name2) {
		final String[] tokens = AppContext.tokens();
		if (DateParser.isBlank(name2))
			return null;
		if (rows == null)
			return null;

		int len = rows.size();
		KeyedItem item;
		String name1;

		for (int i = 0; i < len; i++) {
			item = (KeyedItem) rows.elementAt(i);
			name1 = item.getKey();
			if (DateParser.isBlank(name1) && tokens != null)
				continue;
			if (name1.equals(name2))
				return item;
			if (tokens == null)
				break;
		}

		return null;
	}// ()

	
	// Decodes the string table
	static {
		{
			String s = "";
			String[] as = new String[26];
			int i = 0;
			int j = -1;
			int l1 = s.length();
			int c = 54;
			int key = 85;
			boolean secondPart = false;
			for(;;) {
				j++;
				String s1 = s.substring(j, j + c);
				char ac[] = s1.toCharArray();
				int k = 0;
				do {
					int l = ac[k] ^ key;
					switch(k % 7) {
					case 0: // '\0'
						l ^= 0x18;
						break;

					case 1: // '\001'
						l ^= 0x7f;
						break;

					case 2: // '\002'
						l ^= 0x3c;
						break;

					case 3: // '\003'
						l ^= 0x5b;
						break;

					case 4: // '\004'
						l ^= 0x51;
						break;

					case 5: // '\005'
						l ^= 0x15;
						break;

					case 6: // '\006'
						l ^= 0x4c;
						break;
					}
					ac[k] = (char)l;
				} while(++k < ac.length);
				as[i++] = (new String(ac)).intern();
				j += c;
				if(j < l1) {
					c = s.charAt(j);
				} else if(!secondPart) {
					s = "";
					l1 = s.length();
					c = 3;
					j = -1;
					key = 5;
					secondPart = true;
				} else {
					break;
				}
			}
			sqlFragments = as;
		}
	}
	private static final String sqlFragments[];

}// ()
