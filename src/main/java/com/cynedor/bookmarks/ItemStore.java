package com.cynedor.bookmarks;

import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * A list of {@link NamedItem}s (a lookup list such as authors or categories)
 * kept in a table of the catalogue database.
 */
public abstract class ItemStore {

	/** The open catalogue database shared by all the lists. */
	protected static DatabaseManager database;

	/** The database this list reads from. */
	protected DatabaseManager manager;

	/** Name of the column that holds the entry names. */
	protected String ownerKey = "name";

	protected boolean editable = true;

	/** The record columns (TABLE.COLUMN) that hold the ids of this list's entries. */
	protected String[] referrers = new String[0];

	public static DatabaseManager getDatabase() {
		return database;
	}

	public static DatabaseManager getDatabaseManager() {
		return database;
	}

	/**
	 * Makes the specified database the one the lists and their editors use.
	 *
	 * @param db the open catalogue database
	 */
	public static void setDatabase(DatabaseManager db) {
		database = db;
	}

	public abstract NamedItem findById(long id);

	public abstract NamedItem findByName(String key);

	public abstract String[] lookupNames(String key);

	public abstract long insert(String name);

	public abstract long idOrInsert(String name);

	/** Removes the entry from the table. */
	public abstract boolean store(NamedItem item);

	/** Renames the entry with the given id. */
	public abstract boolean link(long id, String name);

	public abstract void loadCounts();

	public abstract void clearCounts();

	public abstract int getCount(long id);

	public abstract void setValue(long id, long count);

	public abstract void reload();

	public abstract void addListener(SelectionListener listener);

	public abstract DefaultComboBoxModel toComboBoxModel();

	public abstract int getMaxLength();

	public abstract String getName();

	public abstract String getLabel();

	// the names the screens use for the members above

	public long add(String name) { return insert(name); }

	public long getKey(String name) { return idOrInsert(name); }

	public long getId(String name) { return idOrInsert(name); }

	public NamedItem getItem(long id) { return findById(id); }

	public NamedItem find(long id) { return findById(id); }

	public void assign(long id, long targetId) { reassign(id, targetId); }

	public void addSelectionListener(SelectionListener listener) { addListener(listener); }

	public void beginUpdate() { loadCounts(); }

	public void endUpdate() { clearCounts(); }

	public void refresh() { reload(); }

	public void commit() { reload(); }

	public String[] findIds(String key) { return lookupNames(key); }

	public DefaultComboBoxModel getModel() { return toComboBoxModel(); }

	public DefaultComboBoxModel getComboModel() { return toComboBoxModel(); }

	public DefaultComboBoxModel getItemModel() { return toComboBoxModel(); }

	public String getDisplayName() { return getLabel(); }

	public String getEntityLabel() { return getLabel(); }

	public String getTitle() { return getLabel(); }

	public String getTableName() { return getName(); }

	public String getTablePrefix() { return getName(); }

	public String getOwnerKey() { return ownerKey; }

	public String getOwnerId() { return ownerKey; }

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setAddable(boolean addable) {
	}

	public void setReferrers(String[] referrers) {
		this.referrers = referrers;
	}

	/**
	 * Merges an entry into another one: the record columns that refer to the merged
	 * entry are pointed at the target, then the merged entry is removed.
	 *
	 * @param id the entry that goes
	 * @param targetId the entry that stays
	 */
	public void reassign(long id, long targetId) {
		// Merging an entry into itself would change no rows and then remove the entry, so it
		// returns at once.
		if (id == targetId) {
			return;
		}
		try {
			for (int i = 0; i < referrers.length; i++) {
				// Each referrer must have the form TABLE.COLUMN. Without a dot, column[1] throws
				// ArrayIndexOutOfBoundsException.
				String[] column = referrers[i].split("\\.");
				PreparedStatement p = database.prepareStatement("UPDATE " + column[0] + " SET " + column[1] + " = ? WHERE " + column[1] + " = ?");
				p.setLong(1, targetId);
				p.setLong(2, id);
				p.executeUpdate();
				p.close();
			}
		} catch (SQLException e) {
			LogConfig.rootLogger.debug(e, e);
			return;
		}
		// The entry is removed only after every referrer column points at the target.
		NamedItem item = findById(id);
		if (item != null) {
			store(item);
		}
	}

	/**
	 * Reads the rows of a lookup table (id, name) into sorted items.
	 */
	protected Vector toItems(ResultSet result) throws SQLException {
		Vector items = new Vector();
		while (result.next()) {
			items.addElement(new NamedItem(result.getLong(1), result.getString(2)));
		}
		// Sorted by NamedItem's natural order, so NamedItem must be Comparable.
		Collections.sort(items);
		return items;
	}

	/** Builds the id index of the rows. */
	protected Hashtable buildIndex(Vector rows) {
		// A row whose id is already indexed replaces the earlier one. A null list gives an empty
		// index.
		Hashtable index = new Hashtable();
		if (rows == null) {
			return index;
		}
		for (int i = 0; i < rows.size(); i++) {
			NamedItem item = (NamedItem) rows.elementAt(i);
			index.put(Long.valueOf(item.getId()), item);
		}
		return index;
	}

	protected NamedItem findItem(long id, Hashtable index, Vector rows) {
		// When an index is given it alone answers: an id missing from it gives null, and the rows
		// are not scanned.
		if (index != null) {
			return (NamedItem) index.get(Long.valueOf(id));
		}
		if (rows == null) {
			return null;
		}
		for (int i = 0; i < rows.size(); i++) {
			NamedItem item = (NamedItem) rows.elementAt(i);
			if (item.getId() == id) {
				return item;
			}
		}
		return null;
	}

	protected NamedItem findItemByName(String name, Vector rows) {
		// A blank name never matches. Only the key is trimmed, not the stored names, and the first
		// equal name ignoring case wins.
		if (DateParser.isBlank(name) || rows == null) {
			return null;
		}
		name = name.trim();
		for (int i = 0; i < rows.size(); i++) {
			NamedItem item = (NamedItem) rows.elementAt(i);
			if (name.equalsIgnoreCase(item.getName())) {
				return item;
			}
		}
		return null;
	}

	protected NamedItem findInRows(String name, Vector rows) { return findItemByName(name, rows); }

	protected NamedItem findEntry(String name, Vector rows) { return findItemByName(name, rows); }

	/** Names of the rows that start with the key, ignoring case. */
	protected String[] matchNames(String key, Vector rows) {
		Vector names = new Vector();
		if (rows != null) {
			// A null or blank key matches every name.
			String prefix = key == null ? "" : key.trim().toLowerCase();
			for (int i = 0; i < rows.size(); i++) {
				String name = ((NamedItem) rows.elementAt(i)).getName();
				if (name != null && name.toLowerCase().startsWith(prefix)) {
					names.addElement(name);
				}
			}
		}
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}
}
