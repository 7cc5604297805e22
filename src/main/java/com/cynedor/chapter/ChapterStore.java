package com.cynedor.chapter;

import com.cynedor.core.Settings;
import com.cynedor.ui2.MediaDatabase;
import com.cynedor.ui2.MediaObject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The book catalogue database.
 */
public class ChapterStore extends MediaDatabase {

	private static Settings[] state;

	/** Opens the book catalogue named in the settings. */
	public ChapterStore() {
		super();
	}

	public ChapterStore(String path, boolean create) {
		super(path, create);
	}

	public ChapterStore(String title, String subtitle) {
		super(com.cynedor.cache.MainFrame.firstKind, title, subtitle);
	}

	@Override
	protected MediaObject createRecord() {
		return new BookObject();
	}

	/** @return the number of volumes of the book */
	public int countChapters(long bookId) {
		return count("SELECT COUNT(*) FROM VOLUMES WHERE BOOK_ID = ?", bookId);
	}

	/** Replaces the volumes and chapters of a book with the given ones. */
	public void storeChapters(long bookId, BookRecord[] volumes) throws SQLException {
		// Chapters go first because their delete finds them through the volume rows. With the
		// order reversed, the chapters would stay behind.
		String[] deletes = { "DELETE FROM CHAPTERS WHERE VOLUME_ID IN (SELECT ID FROM VOLUMES WHERE BOOK_ID = ?)",
				"DELETE FROM VOLUMES WHERE BOOK_ID = ?" };
		for (int i = 0; i < deletes.length; i++) {
			PreparedStatement p = connection.prepareStatement(deletes[i]);
			p.setLong(1, bookId);
			p.executeUpdate();
			p.close();
		}
		for (int i = 0; i < volumes.length; i++) {
			volumes[i].setOwnerId(bookId);
			// Positions follow array order, starting at 1.
			volumes[i].setPosition(i + 1);
			// Trailing empty chapters are dropped before the volume is saved, so they are never
			// stored.
			volumes[i].removeTrailingEmptyChapters();
			PreparedStatement p = volumes[i].buildSaveStatement();
			p.executeUpdate();
			ResultSet keys = p.getGeneratedKeys();
			// The volume's generated key links its chapters to it. Exactly one key row is
			// expected.
			keys.next();
			long volumeId = keys.getLong(1);
			p.close();
			for (int c = 0; c < volumes[i].getChapterCount(); c++) {
				volumes[i].getChapter(c).setVolumeID(volumeId);
				p = volumes[i].getChapter(c).createInsertStmt();
				p.executeUpdate();
				p.close();
			}
		}
	}

	/** @return the column names of a book record */
	public static String[] getDefinition() {
		return BookObject.getDefinition();
	}

	public static Settings[] current() {
		return state;
	}

	public static Settings[] getAllSettings() {
		return state;
	}
}
