package com.cynedor.ui2;

import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.bookmarks.NamedItem;
import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

public class AuthorCache extends DatabaseLookup {

    private static final String[] STRINGS;

    // decodes the packed string table: each chunk is prefixed by its length
    // and xor-ed with a rolling key, there are two packed sources in turn
    static {
        String[] decoded = new String[40];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 2;
        int position = -1;
        int key = 98;
        boolean lastPass = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPass) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = 16;
            position = -1;
            key = 84;
            lastPass = true;
        }
        STRINGS = decoded;
    }

    // constructor

    /**
     * constructor for this cache manager
     */
    public AuthorCache() {
        super(
                STRINGS[20],        // table object
                128,                // name field length
                com.cynedor.core.Settings.getInstance().getString(STRINGS[29])
        );
        referrers = new String[] {"CHAPTERS.AUTHOR", "CHAPTERS.ILLUSTRATOR", "CHAPTERS.TRANSLATOR", "CHAPTERS.EDITOR"};
    }

    /** The table of the persons. */
    static String table() {
        return STRINGS[20];
    }

    /**
     * opens or reopens all entries in the cache
     */
    @Override
    public void open(DatabaseManager manager) {
        String query;

        AuthorCache.database = manager;
        this.manager = manager; // reload opens the list again on it

        // set the SQL query
        query = STRINGS[15] + tableName;

        try {
            // the table is made on first use, as the lookup lists are (MediaDatabase.getList)
            Statement create = database.createStatement();
            create.execute("CREATE TABLE IF NOT EXISTS " + tableName
                    + " (ID BIGINT AUTO_INCREMENT PRIMARY KEY, NAME VARCHAR(128), SORTKEY VARCHAR(128), YEAR INT, URL VARCHAR(255), USAGE INT DEFAULT 0)");
            create.close();

            // attempt to read entries from the database
            Statement statement = database.createStatementWithType(
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY
            );
            rows = readEntries(database.executeQuery(statement, query));

            // close statement
            statement.close();
        } catch (java.sql.SQLException cause) {
            // handle an SQL exception
            LogConfig.rootLogger.debug(cause, cause);
            return;
        }

        // index the results and notify listeners
        indexMap = buildIndex(rows);
        notifyListeners();
    }

    /**
     * reinitializes the counts cache
     */
    @Override
    public void loadCounts() {
        countCache = ((MediaDatabase) database).getCounts(tableName);
    }

    /**
     * sets the value for the specified entry in the author cache
     *
     * @param id    long entry ID for which to set count
     * @param count long number of books or records associated with
     *              the entry associated with id
     */
    @Override
    public void setValue(long id, long count) {
        ((MediaDatabase) database).setCount(tableName, id, count);
    }

    /**
     * inserts a new author by name only into the cache
     *
     * @param name String name of the new author
     * @return long ID of the newly-inserted record or -1 on error
     */
    @Override
    public long insert(String name) {
        return insertEntry(name, name, -1, null);
    }

    /**
     * inserts a new entry into a lookup cache
     *
     * @param name    String name of new entry
     * @param sortKey String sort key of new entry
     * @param year    int year of of new entry
     * @return long id of new entry or -1 on failure
     */
    public long insertEntry(String name, String sortKey, int year) {
        return insertEntry(name, sortKey, year, null);
    }

    /**
     * inserts a new entry into a lookup cache with a URL
     *
     * @param name    String name of new entry
     * @param sortKey String sort key of new entry, the name is used if blank
     * @param year    int year of of new entry
     * @param url     String publication URL or null
     * @return long ID of new entry or -1 on failure
     */
    public long insertEntry(String name, String sortKey, int year, String url) {
        long id;

        // check the name
        if (DateParser.isBlank(name)) {
            return -1;
        }
        if (DateParser.isBlank(sortKey)) {
            sortKey = name;
        }
        try {
            // truncate values that do not fit into their fields
            if (name.length() > 128) {
                name = name.substring(0, 128).trim();
                LogConfig.rootLogger.debug(STRINGS[38] + tableName + STRINGS[14] + 128);
            }
            if (sortKey.length() > 128) {
                sortKey = sortKey.substring(0, 128).trim();
                LogConfig.rootLogger.debug(STRINGS[34] + tableName + STRINGS[22] + 128);
            }
            if (!DateParser.isBlank(url) && url.length() > 255) {
                url = url.substring(0, 255).trim();
                LogConfig.rootLogger.debug(STRINGS[19] + tableName + STRINGS[22] + 255);
            }

            // attempt to insert new entry and get new ID
            AuthorRecord record = new AuthorRecord();
            record.setName(name);
            record.setSortKey(sortKey);
            record.setYear(year);
            record.setURL(url);
            PreparedStatement statement = record.buildInsert();
            statement.executeUpdate();
            id = database.getGeneratedKey(statement);

            // create cache entry
            SortableName entry = new SortableName(id, name, sortKey);

            // add entry to list
            if (rows == null) {
                rows = new Vector();
            }
            rows.addElement(entry);

            // sort list and reindex
            Collections.sort(rows);
            indexMap = buildIndex(rows);

            // notify listeners of change
            notifyListeners();
        } catch (java.sql.SQLException cause) {
            LogConfig.rootLogger.debug(cause, cause);
            return -1;
        }
        return id;
    }

    /**
     * finds an author by name that corresponds or creates an author if no
     * such author is found
     *
     * @param name String name of the associated author
     * @return long ID of the associated author or of a newly created
     *         author with the specified name
     */
    public long findOrAdd(String name, String sortKey, int year) {
        return findOrAdd(name, sortKey, year, null);
    }

    /**
     * finds an author by name that corresponds or creates an author if no
     * such author is found
     *
     * @param name String name of the associated author
     * @param URL  String publication URL or null
     * @return long ID of the associated author or of a newly created
     *         author with the specified name
     */
    public long findOrAdd(String name, String sortKey, int year, String URL) {
        SortableName entry;

        LogConfig.rootLogger.debug(STRINGS[2] + name + STRINGS[12] + sortKey);

        // check the name
        if (DateParser.isBlank(name)) {
            return -1;
        }

        // try to see this entry exists
        if ((entry = (SortableName) findEntry(name, rows)) != null) {
            LogConfig.rootLogger.debug(STRINGS[3]);
            return entry.getId();
        } else if ((entry = (SortableName) findEntry(sortKey, rows)) != null) {
            LogConfig.rootLogger.debug(STRINGS[23]);
            if (entry.getRawName().equalsIgnoreCase(name)) {
                LogConfig.rootLogger.debug(STRINGS[11]);
                return entry.getId();
            }
            LogConfig.rootLogger.debug(STRINGS[5] + entry.getRawName());
        }

        // add the new entry
        LogConfig.rootLogger.debug(STRINGS[21]);
        return insertEntry(name, sortKey, year, URL);
    }

    /**
     * runs an update for the record of the given item and reloads the cache
     *
     * @param item NamedItem whose ID selects the record
     * @return boolean true on success or false otherwise
     */
    @Override
    public boolean store(NamedItem item) {
        String query;

        if (item == null) {
            return false;
        }

        query = STRINGS[4] + tableName + STRINGS[32] + STRINGS[27] + STRINGS[18] + DatabaseManager.formatLong(item.getId()) + "";
        try {
            // perform the query
            Statement statement = database.createStatement();
            database.executeUpdate2(statement, query);

            // reopen the cache
            open(database);
        } catch (java.sql.SQLException cause) {
            LogConfig.rootLogger.debug(cause, cause);
            return false;
        }
        return true;
    }

    /**
     * writes some separate text to the source record for the
     * given lookup ID
     *
     * @param id   long source record ID
     * @param text String new text value
     * @return boolean true if record is updated or false otherwise
     */
    @Override
    public boolean link(long id, String text) {
        String query;
        Statement statement;

        if (id == -1) {
            return false;
        }
        if (DateParser.isBlank(text)) {
            return false;
        }

        try {
            // get a new statement
            statement = database.createStatement();

            // check for duplicates
            query = STRINGS[17] + tableName + STRINGS[32] + STRINGS[1] + STRINGS[18] + DatabaseManager.escapeSql(text) + STRINGS[37] + STRINGS[27] + STRINGS[16] + DatabaseManager.formatLong(id) + "";

            // perform the query
            ResultSet result = database.executeQuery(statement, query);
            if (result.next()) {
                // handle the duplicate case
                statement.close();
                return false;
            }
        } catch (java.sql.SQLException cause1) {
            // report errors
            LogConfig.rootLogger.debug(cause1, cause1);
            return false;
        }

        // update the target database
        query = STRINGS[8] + tableName + STRINGS[39] + STRINGS[1] + STRINGS[18] + DatabaseManager.escapeSql(text) + STRINGS[32] + STRINGS[27] + STRINGS[18] + DatabaseManager.formatLong(id) + "";
        try {
            // perform the query
            int count = database.executeUpdate2(statement, query);
            statement.close();

            // handle missing update
            if (count == 0) {
                return false;
            }

            // reopen the cache
            open(database);
        } catch (java.sql.SQLException cause2) {
            LogConfig.rootLogger.debug(cause2, cause2);
            return false;
        }
        return true;
    }

    /**
     * writes the name and sort key of an entry to its source record
     *
     * @param entry SortableName containing ID and new name and sort name
     *              values
     * @return boolean true if record is updated or false otherwise
     */
    public boolean saveEntry(SortableName entry) {
        String query, name, sortKey;
        Statement statement;
        long id;

        id = entry.getId();
        name = entry.getName();
        sortKey = entry.getSortKey();

        if (id == -1) {
            return false;
        }
        if (DateParser.isBlank(name)) {
            return false;
        }

        try {
            // get a new statement
            statement = database.createStatement();

            // check for duplicates
            query = STRINGS[10] + tableName + STRINGS[9] + STRINGS[35] + STRINGS[25] + DatabaseManager.escapeSql(name) + STRINGS[6] + STRINGS[28] + STRINGS[13] + DatabaseManager.formatLong(id) + "";

            // perform the query
            ResultSet result = database.executeQuery(statement, query);
            if (result.next()) {
                // handle the duplicate case
                return false;
            }
        } catch (java.sql.SQLException cause1) {
            // report errors
            LogConfig.rootLogger.debug(cause1, cause1);
            return false;
        }

        // update the target database
        query = STRINGS[26] + tableName + STRINGS[36] + STRINGS[1] + STRINGS[18] + DatabaseManager.escapeSql(name) + STRINGS[31] + STRINGS[30] + STRINGS[18] + DatabaseManager.escapeSql(sortKey) + STRINGS[32] + STRINGS[27] + STRINGS[18] + DatabaseManager.formatLong(id) + "";
        try {
            // perform the query
            int count = database.executeUpdate2(statement, query);

            // handle missing update
            if (count == 0) {
                return false;
            }

            // reopen the cache
            open(database);
        } catch (java.sql.SQLException cause2) {
            LogConfig.rootLogger.debug(cause2, cause2);
            return false;
        }
        return true;
    }

    /**
     * gets the key of the lookup name column
     */
    @Override
    public String getTableName() {
        return STRINGS[1];
    }

    /**
     * gets a vector of SortableName objects from a result set
     *
     * @param result ResultSet containing the Authors to fetch
     * @return Vector of author entries or null if there are none
     */
    public static Vector readEntries(ResultSet result) {
        Vector entries = new Vector();
        SortableName entry = null;
        long id;
        String name, sortKey;

        // loop over the result set
        try {
            if (result.next() == false) return null;
            while (result.isAfterLast() == false) {

                // create the entries
                id = result.getLong(STRINGS[27]);
                name = result.getString(STRINGS[1]);
                sortKey = result.getString(STRINGS[33]);
                entry = new SortableName(id, name, sortKey);
                entries.addElement(entry);
                // pick up the next lookup entry
                result.next();
            }

            // sort the vector
            Collections.sort(entries);

            LogConfig.rootLogger.debug(STRINGS[7] + entries.size());
        } catch (java.sql.SQLException cause) {
            LogConfig.rootLogger.debug(cause, cause);
        } catch (Exception cause) {
            LogConfig.rootLogger.debug(cause, cause);
        }

        // return the valid list
        return (entries.size()) == 0 ? null : entries;
    }

    /**
     * converts a string into last-name-first form, keeping a trailing suffix
     *
     * @param name String name to be normalized
     * @return String equivalent of name after normalization
     */
    public static String normalizeName(String name) {
        String firstName, lastName, suffix;
        int index;

        // check for blanks
        if (DateParser.isBlank(name)) {
            return "";
        }
        suffix = "";
        name = name.trim();
        if (DateParser.isBlank(name)) {
            return "";
        }

        if (name.indexOf("") != -1)
            return name;

        // split off a suffix
        index = name.lastIndexOf(STRINGS[24]);
        if (index != -1) {
            suffix = " " + name.substring(index).trim();
            name = name.substring(0, index).trim();
        }

        // GET THE LAST NAME
        // find the last name by searching back for a space
        index = name.lastIndexOf(" ");
        if (index == -1) {
            return name + suffix;
        }

        // parse the last name
        lastName = name.substring(index + 1).trim();

        // GET THE FIRST NAME
        // find the first name
        firstName = name.substring(0, index).trim();

        // return the new name and suffix
        return lastName + STRINGS[0] + firstName + suffix;
    }

}
