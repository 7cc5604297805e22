/*
 * Album record stored in the ALBUMS table under a fixed column list; its getters and setters read
 * and write those named columns through the inherited column accessors, and the artist stands as
 * the contributor.
 */
package com.cynedor.i.playback;

import com.cynedor.ui2.MediaObject;

/**
 * An album of the audio catalogue.
 */
public class AlbumObject extends MediaObject {

	public static final String TABLE = "ALBUMS";
	public static final String ARTIST = "ARTIST";
	public static final String CATEGORY1 = "CATEGORY1";
	public static final String STATUS = "STATUS";
	public static final String RUNNING_TIME = "RUNNING_TIME";

	/**
	 * BaseTableModel maps this order onto its columns: STATUS goes to column 54, the rest fill 0
	 * onward, so TITLE 0, ARTIST 1, CATEGORY1 2, RUNNING_TIME 3.
	 */
	private static final String[] COLUMNS = { TITLE, ARTIST, CATEGORY1, STATUS,
			RUNNING_TIME, USER_KEY, ASIN, COPIES, LOAN_OUT, LOAN_DUE };

	public AlbumObject() {
		super(TABLE, COLUMNS);
	}

	/** @return the column names of an album record */
	public static String[] getDefinition() {
		// Returns a copy, so a caller that changes the array leaves the shared column list
		// unchanged.
		return COLUMNS.clone();
	}

	@Override
	protected String getContributor() {
		return getArtist();
	}

	public String getArtist() {
		return getString(ARTIST);
	}

	public void setArtist(String artist) {
		setColumnValue(ARTIST, artist);
	}

	public String getCategory1() {
		return getString(CATEGORY1);
	}

	public void setCategory1(String category) {
		setColumnValue(CATEGORY1, category);
	}

	public String getStatus() {
		return getString(STATUS);
	}

	public void setStatus(String status) {
		setColumnValue(STATUS, status);
	}

	/** @param minutes the running time of all the discs */
	public void setRunningTime(int minutes) {
		// Stored as a boxed Integer, not as text.
		setColumnValue(RUNNING_TIME, Integer.valueOf(minutes));
	}
}
