package com.cynedor.chapter;

import com.csvreader.CsvWriter;
import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.bookmarks.DatabaseObject;
import com.cynedor.core.DateParser;
import com.cynedor.core.Launcher;
import com.cynedor.core.LogConfig;
import com.cynedor.ui2.Lookups;
import com.cynedor.ui2.AppContext;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Represents a single chapter of a book, stored in the database in a single record.
 */
public class ChapterObject extends DatabaseObject {
    public static final int TITLE_FIELD_LEN = 255;

    public static final int AUTHOR_FIELD_LEN = 128;

    public static final int ILLUSTRATOR_FIELD_LEN = 128;

    public static final int TRANSLATOR_FIELD_LEN = 128;

    public static final int EDITOR_FIELD_LEN = 128;

    public static final int MY_RATING_FIELD_LEN = 32;

    public static final int FAV_FIELD_LEN = 5;

    public static final int READ_COUNT_FIELD_LEN = 9;

    public static final int MY_COMMENTS_FIELD_LEN = 255;

    public static final int MEDIA_URL_FIELD_LEN = 255;

    public static final int USER_FIELD_LEN = 255;

    public static final String VOLUME_ID_SQL_NAME;

    public static final String CHAPTER_NUMBER_SQL_NAME;

    public static final String TITLE_SQL_NAME;

    public static final String AUTHOR_SQL_NAME;

    public static final String ILLUSTRATOR_SQL_NAME;

    public static final String TRANSLATOR_SQL_NAME;

    public static final String EDITOR_SQL_NAME;

    public static final String MY_RATING_SQL_NAME;

    public static final String FAV_SQL_NAME;

    public static final String READ_COUNT_SQL_NAME;

    public static final String MY_COMMENTS_SQL_NAME;

    public static final String MEDIA_URL_SQL_NAME;

    public static final String USER1_SQL_NAME;

    public static final String USER2_SQL_NAME;

    private boolean _deleted;

    private long _chapterID;

    private long _volumeID;

    private int _chapterNumber;

    protected String _title;

    protected String _author;

    protected String _illustrator;

    protected String _translator;

    protected String _editor;

    protected String _myRating;

    protected boolean _favorite;

    protected int _readCount;

    protected String _myComments;

    protected String _mediaURL;

    protected String _user1;

    protected String _user2;


    public ChapterObject() {
        this.commonConstruction();
    }


    public ChapterObject(final int chapterNumber) {
        this.commonConstruction();
        _chapterNumber = chapterNumber;
    }


    public ChapterObject(final int chapterNumber, final String title, final String author, final String illustrator,
            final String translator, final String editor, final String myRating, final String favorite,
            final String readCount, final String myComments, final String mediaURL, final String user1,
            final String user2) {

        this.commonConstruction();

        this.setChapterNumber(chapterNumber);
        this.setTitle(title);
        this.setAuthor(author);
        this.setIllustrator(illustrator);
        this.setTranslator(translator);
        this.setEditor(editor);
        this.setMyRating(myRating);
        this.setFavorite(favorite);
        this.setReadCount(readCount);
        this.setMyComments(myComments);
        this.setMediaURL(mediaURL);
        this.setUser1(user1);
        this.setUser2(user2);
    }


    public ChapterObject(final int chapterNumber, final String title, final long author, final long illustrator,
            final long translator, final long editor, final long myRating, final boolean favorite,
            final int readCount, final String myComments, final String mediaURL, final String user1,
            final String user2) {
        this.commonConstruction();

        this.setChapterNumber(chapterNumber);
        this.setTitle(title);
        this.setAuthor(author);
        this.setIllustrator(illustrator);
        this.setTranslator(translator);
        this.setEditor(editor);
        this.setMyRating(myRating);
        this.setFavorite(favorite);
        this.setReadCount(readCount);
        this.setMyComments(myComments);
        this.setMediaURL(mediaURL);
        this.setUser1(user1);
        this.setUser2(user2);
    }


    private void commonConstruction() {
        _deleted = false;

        _chapterNumber = -1;
        _title = "";
        _author = "";
        _illustrator = "";
        _translator = "";
        _editor = "";
        _myRating = "";
        _favorite = false;
        _readCount = 0;
        _mediaURL = "";
        _myComments = "";
        _user1 = "";
        _user2 = "";
    }


    /**
     * Get the VolumeID.
     */
    public long getVolumeID() {
        return _volumeID;
    }


    /**
     * Get the VolumeID as a String.
     */
    public String getVolumeIDStr() {
        return "" + _volumeID;
    }


    /**
     * Set the VolumeID.
     */
    public void setVolumeID(final long volumeID) {
        this._volumeID = volumeID;
    }


    public int getChapterNumber() {
        return _chapterNumber;
    }


    public String getChapterNumberStr() {
        return "" + _chapterNumber;
    }


    public void setChapterNumber(final int chapterNumber) {
        this._chapterNumber = chapterNumber;
    }


    public String getTitle() {
        return _title;
    }


    public void setTitle(String title) {
        title = this.setValue(title, TITLE_FIELD_LEN);
        _title = title;
    }


    public String getAuthor() {
        return _author;
    }


    public void setAuthor(String author) {
        author = this.setValue(author, AUTHOR_FIELD_LEN);
        _author = author;
    }


    public void setAuthor(final long authorID) {
        final String authorStr = this.setValue(authorID, Lookups.getPersonLookup());
        _author = authorStr;
    }


    public String getIllustrator() {
        return _illustrator;
    }


    public void setIllustrator(String illustrator) {
        illustrator = this.setValue(illustrator, ILLUSTRATOR_FIELD_LEN);
        _illustrator = illustrator;
    }


    public void setIllustrator(final long illustratorID) {
        final String illustratorStr = this.setValue(illustratorID, Lookups.getPersonLookup());
        _illustrator = illustratorStr;
    }


    public String getTranslator() {
        return _translator;
    }


    public void setTranslator(String translator) {
        translator = this.setValue(translator, TRANSLATOR_FIELD_LEN);
        _translator = translator;
    }


    public void setTranslator(final long translatorID) {
        final String translatorStr = this.setValue(translatorID, Lookups.getPersonLookup());
        _translator = translatorStr;
    }


    public String getEditor() {
        return _editor;
    }


    public void setEditor(String editor) {
        editor = this.setValue(editor, EDITOR_FIELD_LEN);
        _editor = editor;
    }


    public void setEditor(final long editorID) {
        final String editorStr = this.setValue(editorID, Lookups.getPersonLookup());
        _editor = editorStr;
    }


    public String getMyRating() {
        return _myRating;
    }


    public void setMyRating(String myRating) {
        myRating = this.setValue(myRating, MY_RATING_FIELD_LEN);
        _myRating = myRating;
    }


    public void setMyRating(final long myRatingID) {
        final String myRatingStr = this.setValue(myRatingID, AppContext.getDatabaseManager().getList(16));
        _myRating = myRatingStr;
    }


    public boolean getFavorite() {
        return _favorite;
    }


    public String getFavoriteStr() {
        return _favorite ? LOOKUP_STRINGS[0] : LOOKUP_STRINGS[20];
    }


    public void setFavorite(final boolean favorite) {
        this._favorite = favorite;
    }


    public void setFavorite(final String favTrueOrFalse) {
        final boolean favBool = favTrueOrFalse.equalsIgnoreCase(LOOKUP_STRINGS[9]) ? true
                : false;
        this._favorite = favBool;
    }


    public int getReadCount() {
        return _readCount;
    }


    public String getReadCountStr() {
        return "" + _readCount;
    }


    public void setReadCount(final int readCount) {
        this._readCount = readCount;
    }


    public void setReadCount(final String readCountStr) {
        try {

            _readCount = Integer.parseInt(readCountStr);
        } catch (final NumberFormatException ne) {
            LogConfig.rootLogger.debug(ne, ne);

            final String readCountZero = "0";
            _readCount = Integer.parseInt(readCountZero);
        }
    }


    public String getMyComments() {
        return _myComments;
    }


    public void setMyComments(String myComments) {
        myComments = this.setValue(myComments, MY_COMMENTS_FIELD_LEN);
        _myComments = myComments;
    }


    public URL getMediaURL() {
        if (DateParser.isBlank(_mediaURL)) {
            return null;
        } else if (_mediaURL.toUpperCase().startsWith(LOOKUP_STRINGS[12])) {
            try {
                final URL url = new URL(_mediaURL);
                return url;
            } catch (final MalformedURLException e) {
                return null;
            }
        } else {
            return Launcher.fileToUrl(new File(_mediaURL));
        }
    }


    public String getMediaURLStr() {
        return _mediaURL;
    }


    public void setMediaURL(String mediaURL) {
        mediaURL = this.setValue(mediaURL, MEDIA_URL_FIELD_LEN);
        _mediaURL = mediaURL;
    }


    public String getUser1() {
        return _user1;
    }


    public void setUser1(String user1) {
        user1 = this.setValue(user1, USER_FIELD_LEN);
        this._user1 = user1;
    }


    public String getUser2() {
        return _user2;
    }


    public void setUser2(String user2) {
        user2 = this.setValue(user2, USER_FIELD_LEN);
        this._user2 = user2;
    }


    /** marks the chapter as deleted */
    public void flagAsDeleted() {
        this._deleted = true;
    }


    /** whether the chapter was flagged as deleted */
    public boolean isChapterDeleted() {
        return _deleted;
    }


    /** a chapter counts as empty when its title is blank */
    public boolean isChapterEmpty() {
        if (DateParser.isBlank(_title)) return true;
        return false;
    }


    /**
     * return a prepared statement which can be executed to create the chapter in the database
     * 
     * @return the prepared statement
     * @throws SQLException if thrown during statement setup
     */
    public PreparedStatement createInsertStmt() throws SQLException {
        final DatabaseManager db = AppContext.getDatabaseManager();

        // setup lookups
        final long authorNr = Lookups.getPersonLookup().getId(_author);
        final long illustratorNr = Lookups.getPersonLookup().getId(_illustrator);
        final long translatorNr = Lookups.getPersonLookup().getId(_translator);
        final long editorNr = Lookups.getPersonLookup().getId(_editor);
        final long myRatingNr = AppContext.getDatabaseManager().getList(16).getId(_myRating);
        final String sqlString = LOOKUP_STRINGS[17]
                + ChapterStore.toSqlNumber(_volumeID) + LOOKUP_STRINGS[5]
                + ChapterStore.toSqlNumber(_chapterNumber) + LOOKUP_STRINGS[21]
                + ChapterStore.toSqlString(_title) + LOOKUP_STRINGS[21] + ChapterStore.toSqlNumber(authorNr)
                + LOOKUP_STRINGS[21] + ChapterStore.toSqlNumber(illustratorNr)
                + LOOKUP_STRINGS[21] + ChapterStore.toSqlNumber(translatorNr)
                + LOOKUP_STRINGS[21] + ChapterStore.toSqlNumber(editorNr)
                + LOOKUP_STRINGS[21] + ChapterStore.toSqlNumber(myRatingNr)
                + LOOKUP_STRINGS[21] + ChapterStore.toSqlBoolean(_favorite)
                + LOOKUP_STRINGS[21] + ChapterStore.toSqlNumber(_readCount)
                + LOOKUP_STRINGS[21] + ChapterStore.toSqlString(_myComments)
                + LOOKUP_STRINGS[21] + ChapterStore.toSqlString(_mediaURL)
                + LOOKUP_STRINGS[21] + ChapterStore.toSqlString(_user1)
                + LOOKUP_STRINGS[21] + ChapterStore.toSqlString(_user2) + "";
        
        final String TRACE_INSERT = LOOKUP_STRINGS[7]
                + sqlString;
        LogConfig.rootLogger.debug(TRACE_INSERT);
        return db.prepareStatement(sqlString);
    }


    /**
     * Represent the object as a comma-delimited string with every value quoted.
     */
    @Override
    public String toString() {

        final StringWriter sw = new StringWriter();
        try {
            final CsvWriter writer = new CsvWriter(sw, ',');
            writer.setForceQualifier(true);
            writer.write(_title);
            writer.write(_author);
            writer.write(_illustrator);
            writer.write(_translator);
            writer.write(_editor);
            writer.write(_myRating);
            writer.write(this.getReadCountStr());
            writer.write(_myComments);
            writer.write(_mediaURL);
            writer.write(_user1);
            writer.write(_user2);
            writer.close();
        } catch (final IOException ioe) {
            LogConfig.rootLogger.debug(ioe, ioe);
        }
        return sw.toString();
    }
    private static final String[] LOOKUP_STRINGS;

    static {
        // decodes the string table used by this class
        final String[] strings = new String[22];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u0004';
        int position = -1;
        int seed = 30;
        boolean lastBlock = false;
        while (true) {
            final char[] chars = encoded.substring(++position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 116;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = '\u0005';
            position = -1;
            seed = 101;
            lastBlock = true;
        }
        LOOKUP_STRINGS = strings;
        VOLUME_ID_SQL_NAME = ChapterObject.LOOKUP_STRINGS[15];
        CHAPTER_NUMBER_SQL_NAME = ChapterObject.LOOKUP_STRINGS[16];
        TITLE_SQL_NAME = ChapterObject.LOOKUP_STRINGS[1];
        AUTHOR_SQL_NAME = ChapterObject.LOOKUP_STRINGS[13];
        ILLUSTRATOR_SQL_NAME = ChapterObject.LOOKUP_STRINGS[10];
        TRANSLATOR_SQL_NAME = ChapterObject.LOOKUP_STRINGS[8];
        EDITOR_SQL_NAME = ChapterObject.LOOKUP_STRINGS[4];
        MY_RATING_SQL_NAME = ChapterObject.LOOKUP_STRINGS[2];
        FAV_SQL_NAME = ChapterObject.LOOKUP_STRINGS[14];
        READ_COUNT_SQL_NAME = ChapterObject.LOOKUP_STRINGS[11];
        MY_COMMENTS_SQL_NAME = ChapterObject.LOOKUP_STRINGS[19];
        MEDIA_URL_SQL_NAME = ChapterObject.LOOKUP_STRINGS[3];
        USER1_SQL_NAME = ChapterObject.LOOKUP_STRINGS[6];
        USER2_SQL_NAME = ChapterObject.LOOKUP_STRINGS[18];
    }
}
