/*
 * Represents one catalog entry and moves it between objects and database rows. findById and
 * findOrCreate run query text against a DatabaseManager and map the first row through the
 * seventeen-argument constructor. buildInsert and buildUpdate assemble literal SQL from the
 * current fields and return it prepared for the caller to execute. Every SQL fragment, column
 * label and log message is an index into the STRINGS table, which the static initializer fills
 * once at class load. findOrCreate picks its queries from the _nameFirstLast flag and the session
 * tags, and refreshes the AppContext cache after inserting.
 */
package com.cynedor.ui2;

import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.bookmarks.DatabaseObject;
import com.cynedor.core.DateParser;
import com.cynedor.core.FileUtils;
import com.cynedor.core.LogConfig;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import javax.swing.ImageIcon;

public class Publication extends DatabaseObject {

    /**
     * Holds -1 until a database key is known; findOrCreate sets it from the generated key after
     * its insert, and buildUpdate uses it to select the row.
     */
    protected long id;
    protected String title;
    protected String author;
    protected int year;
    protected int pages;
    protected int edition;
    protected String notes;
    protected boolean owned;
    /**
     * Stored in the database as text rather than as a SQL boolean: the row constructor parses it
     * with parseLoaned, and the builders write it as the string form of this flag.
     */
    protected boolean loaned;
    protected Date addedDate;
    protected String publisher;
    protected Date publishedDate;
    protected String series;
    protected String description;
    protected String url;
    protected byte[] coverImage;
    protected String isbn;

    /**
     * Numeric fields start at -1 and references start at null, so a fresh record can be told apart
     * from one that holds a stored zero or empty value.
     */
    public Publication() {
        id = -1;
        title = null;
        author = null;
        year = -1;
        pages = -1;
        edition = -1;
        notes = null;
        owned = false;
        loaned = false;
        addedDate = null;
        publisher = null;
        publishedDate = null;
        series = null;
        description = null;
        url = null;
        coverImage = null;
        isbn = null;
        init();
    }

    private void init() {
    }

    /**
     * Parameter order follows the column reads in findById and findOrCreate, not the field order,
     * and loaned arrives as a String to be parsed. Values are assigned directly, so the size
     * passed to setValue in the setters is not applied here.
     */
    public Publication(long id, String title, String author, int year, int pages, int edition, String notes, boolean owned, Date addedDate, String publisher, Date publishedDate, String series, String description, String url, byte[] coverImage, String isbn, String loaned) {
        this.id = id;
        this.title = title;
        this.author = author;
        this.year = year;
        this.pages = pages;
        this.edition = edition;
        this.notes = notes;
        this.owned = owned;
        this.addedDate = addedDate;
        this.publisher = publisher;
        this.publishedDate = publishedDate;
        this.series = series;
        this.description = description;
        this.url = url;
        this.coverImage = coverImage;
        this.isbn = isbn;
        parseLoaned(loaned);
        init();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Text setters pass through setValue with a per-field size: 128 for title, author,
        // publisher and series, 255 for URL, 32 for ISBN and 32768 for description and notes.
        this.title = setValue(title, 128);
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = setValue(author, 128);
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getEdition() {
        return edition;
    }

    public void setEdition(int edition) {
        this.edition = edition;
    }

    public Date getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(Date addedDate) {
        this.addedDate = addedDate;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = setValue(publisher, 128);
    }

    public Date getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(Date publishedDate) {
        this.publishedDate = publishedDate;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = setValue(series, 128);
    }

    public byte[] getCoverImage() {
        return coverImage;
    }

    @Override
    public String getURL() {
        return url;
    }

    @Override
    public void setURL(String url) {
        this.url = setValue(url, 255);
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = setValue(isbn, 32);
    }

    public boolean isOwned() {
        return owned;
    }

    public void setOwned(boolean owned) {
        this.owned = owned;
    }

    public boolean isLoaned() {
        return loaned;
    }

    public void setLoaned(boolean loaned) {
        this.loaned = loaned;
    }

    /**
     * Starts from false, so blank input and any text that does not match STRINGS[46] leave the
     * flag false. Only a case-insensitive match with that entry sets it to true.
     */
    public void parseLoaned(String loaned) {
        this.loaned = false;
        if (DateParser.isBlank(loaned)) {
            return;
        }
        if (loaned.equalsIgnoreCase(STRINGS[46])) {
            this.loaned = true;
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = setValue(description, 32768);
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = setValue(notes, 32768);
    }

    /**
     * The file path comes from a preferences property, and the file's bytes become the icon. Any
     * exception, from the lookup, the read or the decoding, is logged and yields null, so callers
     * must handle a missing icon.
     */
    public static ImageIcon loadIcon() {
        LogConfig.rootLogger.debug(STRINGS[6]);
        ImageIcon icon = null;
        try {
            icon = new ImageIcon(FileUtils.readBytes(_prefs.getProperty(STRINGS[0])));
        } catch (Exception ex) {
            LogConfig.rootLogger.debug(STRINGS[17]);
            ex.printStackTrace();
        }
        return icon;
    }

    /**
     * Appends the formatted id to the query prefix and maps only the first row. Both a missing row
     * and a SQLException give null, so the two cases look the same to callers. The statement is
     * closed in the finally block even when the query fails.
     */
    public static Publication findById(DatabaseManager db, long publicationId) {
        String sql = STRINGS[35] + DatabaseManager.formatLong(publicationId) + "";
        Publication publication = null;
        try {
            Statement stmt = db.createStatement();
            try {
                ResultSet rs = db.executeQuery(stmt, sql);
                if (rs.next()) {
                    publication = new Publication(rs.getLong(STRINGS[18]), rs.getString(STRINGS[8]), rs.getString(STRINGS[36]), rs.getInt(STRINGS[45]), rs.getInt(STRINGS[43]), rs.getInt(STRINGS[40]), rs.getString(STRINGS[9]), rs.getBoolean(STRINGS[33]), rs.getDate(STRINGS[39]), rs.getString(STRINGS[13]), rs.getDate(STRINGS[52]), rs.getString(STRINGS[7]), rs.getString(STRINGS[4]), rs.getString(STRINGS[32]), rs.getBytes(STRINGS[20]), rs.getString(STRINGS[38]), rs.getString(STRINGS[1]));
                }
                rs.close();
            } finally {
                stmt.close();
            }
        } catch (SQLException e) {
            LogConfig.rootLogger.debug(e, e);
            publication = null;
        }
        return publication;
    }

    /**
     * Runs up to two lookups and then, if scan is true, an insert. A hit in the first query
     * returns at once. A hit in the second query returns its first row. With no hit and scan false
     * the result is null. Any SQLException, including one during the insert, is logged and turns
     * into null.
     */
    public static Publication findOrCreate(DatabaseManager db, String term, boolean scan) {
        String[] tags = AppContext.getSessionTags();
        Statement stmt = null;
        ResultSet rs = null;
        Publication publication = null;
        try {
            stmt = db.createStatement();
            String sql;
            // The flag chooses between two first-query prefixes. Both embed the term through
            // formatText.
            if (_nameFirstLast) {
                sql = STRINGS[15] + DatabaseManager.formatText(term) + "";
            } else {
                sql = STRINGS[12] + DatabaseManager.formatText(term) + "";
            }
            rs = db.executeQuery(stmt, sql);
            if (rs.next()) {
                // This row is read with a different set of column labels from the second query and
                // findById, so the two sets must stay in the same argument order as the
                // constructor.
                Publication found = new Publication(rs.getLong(STRINGS[50]), rs.getString(STRINGS[49]), rs.getString(STRINGS[11]), rs.getInt(STRINGS[26]), rs.getInt(STRINGS[14]), rs.getInt(STRINGS[48]), rs.getString(STRINGS[41]), rs.getBoolean(STRINGS[51]), rs.getDate(STRINGS[16]), rs.getString(STRINGS[3]), rs.getDate(STRINGS[10]), rs.getString(STRINGS[22]), rs.getString(STRINGS[44]), rs.getString(STRINGS[31]), rs.getBytes(STRINGS[29]), rs.getString(STRINGS[27]), rs.getString(STRINGS[30]));
                rs.close();
                return found;
            }
            rs.close();
            // The session tags affect only this second query. With _nameFirstLast set but no tags,
            // the prefix in STRINGS[47] is used, the same one used when the flag is off.
            if (_nameFirstLast && tags != null) {
                sql = STRINGS[19] + DatabaseManager.formatText("" + term + "") + "";
            } else {
                sql = STRINGS[47] + DatabaseManager.formatText("" + term + "") + "";
            }
            rs = db.executeQuery(stmt, sql);
            if (rs.next()) {
                publication = new Publication(rs.getLong(STRINGS[18]), rs.getString(STRINGS[8]), rs.getString(STRINGS[36]), rs.getInt(STRINGS[45]), rs.getInt(STRINGS[43]), rs.getInt(STRINGS[40]), rs.getString(STRINGS[9]), rs.getBoolean(STRINGS[33]), rs.getDate(STRINGS[39]), rs.getString(STRINGS[13]), rs.getDate(STRINGS[52]), rs.getString(STRINGS[7]), rs.getString(STRINGS[4]), rs.getString(STRINGS[32]), rs.getBytes(STRINGS[20]), rs.getString(STRINGS[38]), rs.getString(STRINGS[1]));
            }
            if (rs.next()) {
            }
            rs.close();
            if (publication != null) {
                return publication;
            }
            if (!scan) {
                return null;
            }
            // The new record carries only the term as its title, and every other field keeps its
            // constructor default, so id is -1 until the generated key is read.
            publication = new Publication();
            publication.setTitle(term);
            // buildInsert prepares its statement on AppContext's database, while the key is read
            // through the db passed in here, so both must refer to the same connection for the key
            // to match.
            PreparedStatement pstmt = publication.buildInsert();
            pstmt.executeUpdate();
            long id = db.getGeneratedKey(pstmt);
            publication.setId(id);
            // The shared cache is refreshed only after the new id is set on this object.
            AppContext.getCache().refresh();
        } catch (SQLException e) {
            LogConfig.rootLogger.debug(e, e);
            return null;
        }
        return publication;
    }

    /**
     * Writes fifteen values in a fixed order: title, author, year, pages, edition, notes, owned,
     * loaned, addedDate, publisher, publishedDate, series, description, url and isbn, each
     * followed by STRINGS[25] except the last. The id and cover image are not written. The values
     * are embedded as literals, so the statement has no parameters to bind before executeUpdate.
     */
    public PreparedStatement buildInsert() throws SQLException {
        DatabaseManager db = AppContext.getDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[42]);
        sb.append(DatabaseManager.formatText(this.title)).append(STRINGS[25]);
        sb.append(DatabaseManager.formatText(this.author)).append(STRINGS[25]);
        sb.append(DatabaseManager.formatInt(this.year)).append(STRINGS[25]);
        sb.append(DatabaseManager.formatInt(this.pages)).append(STRINGS[25]);
        sb.append(DatabaseManager.formatInt(this.edition)).append(STRINGS[25]);
        sb.append(DatabaseManager.formatText(this.notes)).append(STRINGS[25]);
        sb.append(MediaDatabase.toSqlBoolean(this.owned)).append(STRINGS[25]);
        // Concatenating with an empty string turns the flag into text, so true is stored as "true"
        // before formatText quotes it, matching the text form that parseLoaned reads back.
        sb.append(DatabaseManager.formatText("" + this.loaned)).append(STRINGS[25]);
        sb.append(DatabaseManager.formatDate(this.addedDate)).append(STRINGS[25]);
        sb.append(DatabaseManager.formatText(this.publisher)).append(STRINGS[25]);
        sb.append(DatabaseManager.formatDate(this.publishedDate)).append(STRINGS[25]);
        sb.append(DatabaseManager.formatText(this.series)).append(STRINGS[25]);
        sb.append(DatabaseManager.formatText(this.description)).append(STRINGS[25]);
        sb.append(DatabaseManager.formatText(this.url)).append(STRINGS[25]);
        sb.append(DatabaseManager.formatText(this.isbn)).append("");
        String sql = sb.toString();
        LogConfig.rootLogger.debug(STRINGS[2] + sql);
        PreparedStatement pstmt = db.prepareStatement(sql);
        return pstmt;
    }

    /**
     * Pairs each column label with STRINGS[21] and a formatted value. The label for title sits
     * inside the prefix in STRINGS[5], and the other labels reuse the entries findById reads by,
     * so a renamed column must change in both places. The cover image is not updated.
     */
    public PreparedStatement buildUpdate() throws SQLException {
        DatabaseManager db = AppContext.getDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[5]);
        sb.append(DatabaseManager.formatText(this.title)).append(STRINGS[24]);
        sb.append(STRINGS[36]).append(STRINGS[34]);
        sb.append(DatabaseManager.formatText(this.author)).append(STRINGS[25]);
        sb.append(STRINGS[45]).append(STRINGS[21]);
        sb.append(DatabaseManager.formatInt(this.year)).append(STRINGS[25]);
        sb.append(STRINGS[43]).append(STRINGS[21]);
        sb.append(DatabaseManager.formatInt(this.pages)).append(STRINGS[25]);
        sb.append(STRINGS[40]).append(STRINGS[21]);
        sb.append(DatabaseManager.formatInt(this.edition)).append(STRINGS[25]);
        sb.append(STRINGS[9]).append(STRINGS[21]);
        sb.append(DatabaseManager.formatText(this.notes)).append(STRINGS[25]);
        sb.append(STRINGS[33]).append(STRINGS[21]);
        sb.append(MediaDatabase.toSqlBoolean(this.owned)).append(STRINGS[25]);
        sb.append(STRINGS[1]).append(STRINGS[21]);
        sb.append(DatabaseManager.formatText("" + this.loaned)).append(STRINGS[25]);
        sb.append(STRINGS[39]).append(STRINGS[21]);
        sb.append(DatabaseManager.formatDate(this.addedDate)).append(STRINGS[25]);
        sb.append(STRINGS[13]).append(STRINGS[21]);
        sb.append(DatabaseManager.formatText(this.publisher)).append(STRINGS[25]);
        sb.append(STRINGS[52]).append(STRINGS[21]);
        sb.append(DatabaseManager.formatDate(this.publishedDate)).append(STRINGS[25]);
        sb.append(STRINGS[7]).append(STRINGS[21]);
        sb.append(DatabaseManager.formatText(this.series)).append(STRINGS[25]);
        sb.append(STRINGS[4]).append(STRINGS[21]);
        sb.append(DatabaseManager.formatText(this.description)).append(STRINGS[25]);
        sb.append(STRINGS[32]).append(STRINGS[21]);
        sb.append(DatabaseManager.formatText(this.url)).append(STRINGS[25]);
        sb.append(STRINGS[38]).append(STRINGS[21]);
        sb.append(DatabaseManager.formatText(this.isbn)).append(STRINGS[53]);
        // The row is chosen by id after the STRINGS[53] joiner. An object still at -1 matches no
        // row that findOrCreate created, since those receive their generated key.
        sb.append(STRINGS[18]).append(STRINGS[21]).append(DatabaseManager.formatLong(this.id)).append("");
        String sql = sb.toString();
        LogConfig.rootLogger.debug(STRINGS[37] + sql);
        PreparedStatement pstmt = db.prepareStatement(sql);
        return pstmt;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The text is the STRINGS[28] prefix, the id, the STRINGS[23] separator and the title. A
        // null title appears as "null", because StringBuilder appends it that way.
        sb.append(STRINGS[28]);
        sb.append(this.id);
        sb.append(STRINGS[23]);
        sb.append(this.title);
        String text = sb.toString();
        return text;
    }

    /**
     * Fifty-four entries, filled in order across two blocks. Queries, column labels and log text
     * all depend on these fixed indexes.
     */
    private static final String[] STRINGS;

    static {
        // Each chunk of the data is turned into one entry. Every char is XORed with the block key
        // combined with one of seven masks chosen by its position modulo 7, so position 7 uses the
        // same mask as position 0. The char right after a chunk gives the length of the next
        // chunk, and count carries on across both blocks.
        String[] decoded = new String[54];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = 15;
        int pos = -1;
        int key = 62;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            // The second pass starts with a first chunk of length 10 and key 121. The loop ends
            // when that block's data runs out.
            if (lastBlock) {
                break;
            }
            // the second block of encoded strings uses its own key
            data = "";
            dataLength = data.length();
            partLength = '\n';
            pos = -1;
            key = 121;
            lastBlock = true;
        }
        STRINGS = decoded;
    }
}
