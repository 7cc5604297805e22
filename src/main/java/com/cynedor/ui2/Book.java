package com.cynedor.ui2;

import com.idautomation.linear.BarCode;
import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.bookmarks.DatabaseObject;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.core.TextUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Book extends DatabaseObject implements Comparable {
    protected static Settings settings;

    protected long rowId = -1L;

    protected String title = "";

    protected String subtitle = "";

    protected String edition = "";

    protected int state = 0;

    protected String publisher = "";

    protected String author = "";

    protected String isbn = "";

    protected String location = "";

    protected String format = "";

    protected String condition = "";

    protected String language = "";

    protected String notes = "";

    protected String volume = "";

    protected String callNumber = "";

    public Book () {
       initialize();
    }
    public Book (long rowId, String title, String subtitle, String edition, int state, String publisher, String author, String isbn, String location, String format, String condition, String language, String notes, String volume, String callNumber) {
        setRowId(rowId);
        setTitle(title);
        setSubtitle(subtitle);
        setEdition(edition);
        setState(state);
        setPublisher(publisher);
        setAuthor(author);
        setIsbn(isbn);
        setLocation(location);
        setFormat(format);
        setCondition(condition);
        setLanguage(language);
        setNotes(notes);
        setVolume(volume);
        setCallNumber(callNumber);
        initialize();
    }
    private void initialize() {
    }

    public long getRowId() { return rowId; }

    public String getRowIdText() {  return "" + rowId; }

    public void setRowId(long rowId) { this.rowId = rowId; }

    public String getTitle() { return title; }

    public void setTitle(String value) {  title = setValue(value, 100); }

    public String getSubtitle() { return subtitle; }

    public void setSubtitle(String value) {  subtitle = setValue(value, 100); }

    public String getDisplayTitle() {
        String key = null;
        if (!TextUtil.isBlank(title) && !TextUtil.isBlank(subtitle))
            key = subtitle + strings[30] + title;
        else if (!TextUtil.isBlank(subtitle))
            key = subtitle;
        else
            key = title;
        return key;
    }

    public String getFullTitle() {
        String key = null;
        if (!TextUtil.isBlank(title) && !TextUtil.isBlank(subtitle))
            key = title +  " " + subtitle;
        else if (!TextUtil.isBlank(subtitle))
            key = subtitle;
        else
            key = title;
        if (!TextUtil.isBlank(edition))
            key += strings[31] + edition + "";
        return key;
    }

    public String getEdition() { return edition; }

    public void setEdition(String value) {  edition = setValue(value, 32); }

    public int getState() { return state; }

    public String getStateLabel() { return settings.getString(strings[4] + (state + 1)); }

    public void setState(int state) { this.state = state; }

    public void setStateByLabel(String label) {
        state = 0;
        if (label.equals(settings.getString(strings[44])))
            state = 0;
        if (label.equals(settings.getString(strings[49])))
            state = 1;
        if (label.equals(settings.getString(strings[24])))
            state = 2;
    }

    public String getPublisher() { return publisher; }

    public void setPublisher(String value) {  publisher = setValue(value, 100); }

    public String getAuthor() { return author; }

    public void setAuthor(String value) {  author = setValue(value, 32); }

    public String getIsbn() { return isbn; }

    public void setIsbn(String value) {  isbn = setValue(value, 32); }

    public String getLocation() { return location; }

    public void setLocation(String value) {  location = setValue(value, 32); }

    public String getFormat() { return format; }

    public void setFormat(String value) {  format = setValue(value, 100); }

    public String getCondition() { return condition; }

    public void setCondition(String value) {  condition = setValue(value, 100); }

    public String getLanguage() { return language; }

    public void setLanguage(String value) {  language = setValue(value, 100); }

    public String getNotes() { return notes; }

    public void setNotes(String value) {  notes = setValue(value, 100); }

    public String getVolume() { return volume; }

    public void setVolume(String value) {  volume = setValue(value, 32); }

    public String getCallNumber() { return callNumber; }

    public void setCallNumber(String value) {  callNumber = setValue(value, 32); }

    public String getDescription() {
        String str = "";
        if (!TextUtil.isBlank(notes))
            str = notes;
        if (!TextUtil.isBlank(volume)) {
            if (!TextUtil.isBlank(str)) {
                str += " " + volume;
            } else
                str = volume;
        }
        if (!TextUtil.isBlank(callNumber)) {
            if (!TextUtil.isBlank(str)) {
                str += " " + callNumber;
            } else
                str = callNumber;
        }
        return str;
    }

    public Object getProperty(String key) {
        if (key.equalsIgnoreCase(strings[37])) return  getRowIdText();
        if (key.equalsIgnoreCase(strings[38])) return  getTitle();
        if (key.equalsIgnoreCase(strings[43])) return  getSubtitle();
        if (key.equalsIgnoreCase(strings[50])) return  getEdition();
        if (key.equalsIgnoreCase(strings[45])) return  getStateLabel();
        if (key.equalsIgnoreCase(strings[10])) return  getPublisher();
        if (key.equalsIgnoreCase(strings[15])) return  getAuthor();
        if (key.equalsIgnoreCase(strings[16])) return  getIsbn();
        if (key.equalsIgnoreCase(strings[5])) return  getLocation();
        if (key.equalsIgnoreCase(strings[40])) return  getFormat();
        if (key.equalsIgnoreCase(strings[41])) return  getCondition();
        if (key.equalsIgnoreCase(strings[18])) return  getLanguage();
        if (key.equalsIgnoreCase(strings[54])) return  getNotes();
        if (key.equalsIgnoreCase(strings[32])) return  getVolume();
        if (key.equalsIgnoreCase(strings[2])) return  getCallNumber();
        return null;
    }

    public void setProperty(String key, Object value) {
        if (key.equalsIgnoreCase(strings[38])) { setTitle((String)value); return; }
        if (key.equalsIgnoreCase(strings[43])) { setSubtitle((String)value); return; }
        if (key.equalsIgnoreCase(strings[50])) { setEdition((String)value); return; }
        if (key.equalsIgnoreCase(strings[45])) { setStateByLabel((String)value); return; }
        if (key.equalsIgnoreCase(strings[10])) { setPublisher((String)value); return; }
        if (key.equalsIgnoreCase(strings[15])) { setAuthor((String)value); return; }
        if (key.equalsIgnoreCase(strings[16])) { setIsbn((String)value); return; }
        if (key.equalsIgnoreCase(strings[5])) { setLocation((String)value); return; }
        if (key.equalsIgnoreCase(strings[40])) { setFormat((String)value); return; }
        if (key.equalsIgnoreCase(strings[41])) { setCondition((String)value); return; }
        if (key.equalsIgnoreCase(strings[18])) { setLanguage((String)value); return; }
        if (key.equalsIgnoreCase(strings[54])) { setNotes((String)value); return; }
        if (key.equalsIgnoreCase(strings[32])) { setVolume((String)value); return; }
        if (key.equalsIgnoreCase(strings[2])) { setCallNumber((String)value); return; }
    }

    public Object fetchProperty(String key) {
        return getProperty(key);
    }

    public BarCode createBarCode () {
        BarCode code = new BarCode();
        code.setSymbologyID(13);
        code.setDataToEncode(getIsbn());
        if (TextUtil.isBlank(code.getDataToEncode()))
            return null;
        return code;
    }

    static public Book loadById(DatabaseManager session, long rowId) {
        String sql = strings[48] + rowId + "";
        Book result = null;
        ResultSet rs = null;
        try {
            rs = session.executeQuery(session.createStatement(),  sql);
            if (rs.next()) {
                result = new Book(rs.getLong(strings[37]),
                        rs.getString(strings[38]),
                        rs.getString(strings[43]),
                        rs.getString(strings[50]),
                        rs.getInt(strings[45]),
                        rs.getString(strings[10]),
                        rs.getString(strings[15]),
                        rs.getString(strings[16]),
                        rs.getString(strings[5]),
                        rs.getString(strings[40]),
                        rs.getString(strings[41]),
                        rs.getString(strings[18]),
                        rs.getString(strings[54]),
                        rs.getString(strings[32]),
                        rs.getString(strings[2])
                );
            }
            rs.close();
        } catch (SQLException se) {
            LogConfig.rootLogger.debug(se,  se);
            result = null;
        }
        return result;
    }

    static public Book loadByKey2(DatabaseManager session, String title) {
        String sql = strings[3] + (title == null ? null : title.replace("'", "''")) + strings[21];
        Book result = null;
        ResultSet rs = null;
        try {
            rs = session.executeQuery(session.createStatement(),  sql);
            if (rs.next()) {
                result = new Book(rs.getLong(strings[37]),
                        rs.getString(strings[38]),
                        rs.getString(strings[43]),
                        rs.getString(strings[50]),
                        rs.getInt(strings[45]),
                        rs.getString(strings[10]),
                        rs.getString(strings[15]),
                        rs.getString(strings[16]),
                        rs.getString(strings[5]),
                        rs.getString(strings[40]),
                        rs.getString(strings[41]),
                        rs.getString(strings[18]),
                        rs.getString(strings[54]),
                        rs.getString(strings[32]),
                        rs.getString(strings[2])
                );
            }
            rs.close();
        } catch (SQLException se) {
            LogConfig.rootLogger.debug(se,  se);
            result = null;
        }
        return result;
    }

    static public Book loadByKey(DatabaseManager session, String key) {
        return loadByKey2(session,  key);
    }

    static public Book loadByKeyAndId(DatabaseManager session, String key, long rowId) {
        String sql = strings[47] + DatabaseManager.formatText(key)
                                 + strings[7] +
                                   strings[8] + strings[28] + DatabaseManager.formatLong(rowId)
                                 + "";
        Book result = null;
        ResultSet rs = null;
        try {
            rs = session.executeQuery(session.createStatement(),  sql);
            if (rs.next()) {
                result = new Book(rs.getLong(strings[37]),
                        rs.getString(strings[34]),
                        rs.getString(strings[22]),
                        rs.getString(strings[17]),
                        rs.getInt(strings[52]),
                        rs.getString(strings[42]),
                        rs.getString(strings[6]),
                        rs.getString(strings[14]),
                        rs.getString(strings[13]),
                        rs.getString(strings[29]),
                        rs.getString(strings[53]),
                        rs.getString(strings[27]),
                        rs.getString(strings[25]),
                        rs.getString(strings[33]),
                        rs.getString(strings[1])
                );
            }
            rs.close();
        } catch (SQLException se) {
            LogConfig.rootLogger.debug(se,  se);
            result = null;
        }
        return result;
    }

    public PreparedStatement  prepareSave() throws SQLException  {
        DatabaseManager session = AppContext.getDatabaseManager();
        String sql = strings[46];
        if (rowId != -1L)  {
            sql += strings[11];
        }
        sql += strings[39];
        sql += strings[35] +
               DatabaseManager.formatText(title) + strings[9] +
               DatabaseManager.formatText(subtitle) + strings[30] +
               DatabaseManager.formatText(edition) + strings[30] +
               DatabaseManager.formatInt(state) + strings[30] +
               DatabaseManager.formatText(publisher) + strings[30] +
               DatabaseManager.formatText(author) + strings[30] +
               DatabaseManager.formatText(isbn) + strings[30] +
               DatabaseManager.formatText(location) + strings[30] +
               DatabaseManager.formatText(format) + strings[30] +
               DatabaseManager.formatText(condition) + strings[30] +
               DatabaseManager.formatText(language) + strings[30] +
               DatabaseManager.formatText(notes) + strings[30] +
               DatabaseManager.formatText(volume) + strings[30] +
               DatabaseManager.formatText(callNumber);
        if (rowId != -1L)  {
            sql += strings[30] +
                    DatabaseManager.formatLong(rowId);
        }
        sql += "";
        ChangeTracker.setModified(true);
        LogConfig.rootLogger.debug(strings[19] + sql);
        return session.prepareStatement(sql);
    }

    public PreparedStatement prepareInsert() throws SQLException  {
        DatabaseManager session = AppContext.getDatabaseManager();
        String sql = "";
        sql += strings[26] +
               DatabaseManager.formatText(title) +  strings[30] +
               strings[43] + strings[36] + DatabaseManager.formatText(subtitle) + strings[30] +
               strings[50] + strings[0] + DatabaseManager.formatText(edition) + strings[30] +
               strings[45] + strings[0] + DatabaseManager.formatInt(state) + strings[30] +
               strings[10] + strings[0] + DatabaseManager.formatText(publisher) + strings[30] +
               strings[15] + strings[0] + DatabaseManager.formatText(author) + strings[30] +
               strings[16] + strings[0] + DatabaseManager.formatText(isbn) + strings[30] +
               strings[5] + strings[0] + DatabaseManager.formatText(location) + strings[30] +
               strings[40] + strings[0] + DatabaseManager.formatText(format) + strings[30] +
               strings[41] + strings[0] + DatabaseManager.formatText(condition) + strings[30] +
               strings[18] + strings[0] + DatabaseManager.formatText(language) + strings[30] +
               strings[54] + strings[0] + DatabaseManager.formatText(notes) + strings[30] +
               strings[32] + strings[0] + DatabaseManager.formatText(volume) + strings[30] +
               strings[2] + strings[0] + DatabaseManager.formatText(callNumber) + strings[51] +
               strings[37] + strings[0] + DatabaseManager.formatLong(rowId)
               + "";
        ChangeTracker.setModified(true);
        LogConfig.rootLogger.debug(strings[20] + sql);
        return session.prepareStatement(sql);
    }

    public int compareTo(Object obj) {
        Book book = (Book) obj;
	    int result = getSubtitle().compareToIgnoreCase(book.getSubtitle());
        if (result != 0) return result;
	    return getTitle().compareToIgnoreCase(book.getTitle());
    }

    public String toString() {
        return strings[23] +
               rowId + strings[12] +
               title +  strings[55] +
               subtitle
               ;
    }


    private static final String[] strings;

    // Decodes the packed string table, then loads the shared settings.
    static {
        String[] decoded = new String[56];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        int salt = 11;
        boolean secondBlock = false;
        while (true) {
            String chunk = packed.substring(++position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 6;
                        break;
                    case 1:
                        key = 1;
                        break;
                    case 2:
                        key = 26;
                        break;
                    case 3:
                        key = 66;
                        break;
                    case 4:
                        key = 95;
                        break;
                    case 5:
                        key = 93;
                        break;
                    default:
                        key = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (salt ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondBlock)
                break;
            packed = "";
            packedLength = "".length();
            chunkLength = '\t';
            position = -1;
            salt = 117;
            secondBlock = true;
        }
        strings = decoded;
        settings = Settings.getInstance();
    }
}
