/*
 * Describes a video record: the table name VIDEOS and its thirteen column names, with typed
 * getters over the base record's int and double readers and one setter for the item value.
 */
package com.cynedor.episode;

import com.cynedor.ui2.MediaObject;

/**
 * A video of the video catalogue.
 */
public class VideoObject extends MediaObject {

	public static final String TABLE = "VIDEOS";
	public static final String DISKS = "DISKS";
	public static final String STATUS_ID = "STATUS_ID";
	public static final String PLAYED = "PLAYED";
	public static final String LIST_PRICE = "LIST_PRICE";
	public static final String PURCHASE_PRICE = "PURCHASE_PRICE";
	public static final String ITEM_VALUE = "ITEM_VALUE";

	private static final String[] COLUMNS = { TITLE, DISKS, STATUS_ID, PLAYED, LIST_PRICE, PURCHASE_PRICE,
			ITEM_VALUE, SOURCE, USER_KEY, ASIN, COPIES, LOAN_OUT, LOAN_DUE };

	public VideoObject() {
		super(TABLE, COLUMNS);
	}

	/** @return the column names of a video record */
	public static String[] getDefinition() {
		// Returns a copy, so a caller changing the array cannot alter COLUMNS, which each new
		// VideoObject passes to its base record.
		return COLUMNS.clone();
	}

	public int getDiskCount() {
		return getInt(DISKS);
	}

	/** @return the status, 1 to 7; -1 for none (stored as 0 or absent) */
	public long getStatusID() {
		int status = getInt(STATUS_ID);
		return status == 0 ? -1 : status;
	}

	public int getPlayedCount() {
		return getInt(PLAYED);
	}

	public double getListPrice() {
		return getDouble(LIST_PRICE);
	}

	public double getPurchasePrice() {
		return getDouble(PURCHASE_PRICE);
	}

	public double getItemValue() {
		return getDouble(ITEM_VALUE);
	}

	public void setItemValue(double value) {
		// The value is boxed as a Double before it is stored in the item value column.
		setColumnValue(ITEM_VALUE, Double.valueOf(value));
	}
}
