package com.cynedor.chapter;

import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.bookmarks.DatabaseObject;
import com.cynedor.core.LogConfig;
import com.cynedor.ui2.AppContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class BookRecord extends DatabaseObject {
   public BookRecord() {
      super();
      initChapters();
      resetId();
   }
   private void resetId() {
      id = -1L;
   }
   public void setId(long id) {
      this.id = id;
   }
   public long getOwnerId() {
      return this.ownerId;
   }
   public void setOwnerId(long ownerId) {
      this.ownerId = ownerId;
   }
   public String getPositionString() {
      return "" + position;
   }
   public void setPosition(int position) {
      this.position = position;
   }
   public String getTitle() {
      return title == null ? "" : title;
   }
   public void setTitle(String title) {
      this.title = setValue(title, 255);
   }
   public String getAuthor() {
      return author;
   }
   public String getPublisher() {
      return publisher;
   }
   public boolean isEmpty() {
      int chapterCount = getChapterCount();
      if (chapterCount == 0) {
         return true;
      }
      for (int i = 0; i < chapterCount; i++) {
         if (!(getChapter(i).isChapterEmpty())) {
            return false;
         }
      }
      return true;
   }
   public void initChapters() {
      chapters = new Vector();
      for (int i = 0; i < 3; i++) {
         chapters.addElement(new ChapterObject(i + 1));
      }
   }
   public PreparedStatement buildSaveStatement() throws SQLException {
      final DatabaseManager db = AppContext.getDatabaseManager();
      final StringBuilder b = new StringBuilder();
      b.append(strings[2]);
      b.append(ChapterStore.toSqlValue(ownerId));
      b.append(strings[13]);
      b.append(ChapterStore.toSqlValue(position));
      b.append(strings[17]);
      b.append(ChapterStore.toSqlString(title));
      b.append(strings[17]);
      b.append(ChapterStore.toSqlString(author));
      b.append(strings[17]);
      b.append(ChapterStore.toSqlString(publisher));
      b.append("");
      final String insertStmt = b.toString();
      LogConfig.rootLogger.debug(strings[32] + insertStmt);
      return db.prepareStatement(insertStmt);
   }
   public void removeTrailingEmptyChapters() {
      int lastNonEmpty = -1;
      int chapterCount = getChapterCount();
      for (int i = chapterCount - 1; i >= 0; i--) {
         if (!getChapter(i).isChapterEmpty()) {
            lastNonEmpty = i;
            break;
         }
      }
      if (lastNonEmpty == -1) {
         if (chapterCount <= 3) {
            return;
         }
         lastNonEmpty = 2;
      }
      // removing shifts the following chapters down, so the index stays put
      int i = lastNonEmpty + 1;
      while (i < getChapterCount()) {
         removeChapter(i, false);
      }
   }
   public int getChapterCount() {
      return chapters.size();
   }
   public ChapterObject getChapter(int i) {
      if (i >= chapters.size()) {
         return null;
      }
      return (ChapterObject) chapters.elementAt(i);
   }
   public void insertNewChapter(int at) {
      insertChapter(new ChapterObject(), at);
   }
   public void insertChapter(ChapterObject chapter, int at) {
      final int chapterCount = chapters.size();
      if (at < 0 || at > chapterCount) {
         return;
      }
      chapters.insertElementAt(chapter, at);
      final int newCount = chapterCount + 1;
      for (int i = at; i < newCount; i++) {
         ((ChapterObject) chapters.elementAt(i)).setChapterNumber(i + 1);
      }
   }
   public void removeChapter(int at, boolean adjustFollowingChapterNumbers) {
      final int chapterCount = chapters.size();
      if (at >= chapterCount) {
         return;
      }
      chapters.removeElementAt(at);
      final int newCount = chapterCount - 1;
      if (adjustFollowingChapterNumbers) {
         for (int i = at; i < newCount; i++) {
            ((ChapterObject) chapters.elementAt(i)).setChapterNumber(i + 1);
         }
      }
   }
   public void setChapter(ChapterObject chapter, int at) {
      int numChapters = chapters.size();
      if (at < 0) {
         return;
      }
      if (at >= numChapters) {
         insertChapter(chapter, at);
         return;
      }
      chapter.setChapterNumber(at + 1);
      chapters.setElementAt(chapter, at);
   }
   public void load(ChapterStore db, int position) {
      ResultSet rs = null;
      StringBuilder b;
      b = new StringBuilder();
      b.append(strings[19]);
      b.append(this.ownerId);
      b.append(strings[6]);
      b.append(strings[20]);
      b.append(strings[4]);
      b.append(position);
      b.append("");
      final String query = b.toString();
      Statement stmt = null;
      try {
         stmt = db.createStatement();
         rs = db.executeQuery(stmt, query);
         rs.next();
         this.id = rs.getLong(strings[9]);
         this.position = rs.getInt(strings[33]);
         this.title = rs.getString(strings[11]);
         this.author = rs.getString(strings[29]);
         this.publisher = rs.getString(strings[31]);
         rs.close();
      }
      catch (SQLException ex) {
         LogConfig.rootLogger.debug(ex, ex);
         this.id = -1L;
         this.position = -1;
         this.title = "";
         this.author = "";
         this.publisher = "";
      }
      int chapterCount = -1;
      b = new StringBuilder();
      b.append(strings[16]);
      b.append(this.id);
      b.append("");
      final String selectChapterCountQuery = b.toString();
      try {
         rs = db.executeQuery(stmt, selectChapterCountQuery);
         rs.next();
         chapterCount = rs.getInt(1);
         rs.close();
      }
      catch (SQLException ex) {
         LogConfig.rootLogger.debug(ex, ex);
         return;
      }
      chapters = new Vector(chapterCount);
      ChapterObject chapterObj = null;
      for (int i = 0; i < chapterCount; i++) {
         b = new StringBuilder();
         b.append(strings[15]);
         b.append(this.id);
         b.append(strings[10]);
         b.append(strings[28]);
         b.append(strings[24]);
         b.append(i + 1);
         b.append("");
         final String query2 = b.toString();
         try {
            rs = db.executeQuery(stmt, query2);
            if (rs.next()) {
               chapterObj = new ChapterObject(i + 1, rs.getString(strings[23]),
                  rs.getLong(strings[18]), rs.getLong(strings[21]),
                  rs.getLong(strings[5]), rs.getLong(strings[7]),
                  rs.getLong(strings[27]), rs.getBoolean(strings[0]),
                  rs.getInt(strings[26]), rs.getString(strings[8]),
                  rs.getString(strings[3]), rs.getString(strings[14]),
                  rs.getString(strings[25]));
               chapters.addElement(chapterObj);
               rs.close();
            }
         }
         catch (SQLException ex2) {
            LogConfig.rootLogger.debug(ex2, ex2);
            return;
         }
      }
      try {
         stmt.close();
      }
      catch (SQLException ex3) {
         LogConfig.rootLogger.debug(ex3, ex3);
      }
   }
   @Override
   public String toString() {
      final StringBuilder b = new StringBuilder();
      b.append(strings[22]);
      b.append(this.id);
      b.append(strings[1]);
      b.append(this.ownerId);
      b.append(strings[12]);
      b.append(this.position);
      b.append(strings[30]);
      b.append(this.chapters.size());
      return b.toString();
   }
   private long id;
   private long ownerId;
   private int position;
   protected String title;
   protected String author;
   protected String publisher;
   private Vector chapters;

   private static final String strings[];

   // Decodes the obfuscated string table
   static {
      String strings_[] = new String[34];
      int string_indx = 0;
      String string = "";
      int len = "".length();
      int length = '\f';
      int offset = -1;
      int magic = 10;
      boolean lastPart = false;

      while (true) {
         offset++;
         char chars[] = string.substring(offset, offset + length).toCharArray();
         int i = 0;
         do {
            int mask;
            switch (i % 7) {
               case 0:
                  mask = 76;
                  break;
               case 1:
                  mask = 50;
                  break;
               case 2:
                  mask = 107;
                  break;
               case 3:
                  mask = 80;
                  break;
               case 4:
                  mask = 71;
                  break;
               case 5:
                  mask = 39;
                  break;
               default:
                  mask = 34;
                  break;
            }
            chars[i] = (char) (chars[i] ^ (magic ^ mask));
            i++;
         } while (i < chars.length);
         strings_[string_indx++] = new String(chars).intern();
         if ((offset += length) < len) {
            length = string.charAt(offset);
            continue;
         }
         if (lastPart) {
            break;
         }
         // second encoded block, decoded with another key
         string = "";
         len = "".length();
         length = '\u0005';
         offset = -1;
         magic = 65;
         lastPart = true;
      }
      strings = strings_;

   }
}
