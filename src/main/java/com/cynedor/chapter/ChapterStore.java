package com.cynedor.chapter;

import com.cynedor.core.Settings;
import com.cynedor.ui2.MediaDatabase;
import com.cynedor.ui2.MediaObject;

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
