/*
 * Holds one history entry as a mutable bean with an id, an untyped category, a title, a note and a
 * start and end date, and getLabel joins the dates and title into the text for a list.
 */
package com.cynedor.ui2;

import java.text.DateFormat;
import java.util.Date;

/**
 * One history (usage) entry of a record: category, title, note and the period it covers.
 */
public class ReadingRecord {

	/**
	 * Stays -1 when the no-argument constructor is used; the full constructor replaces it.
	 */
	private long recordId = -1L;
	private Object category;
	private String title;
	private String note;
	private Date startDate;
	private Date endDate;

	public ReadingRecord() {
	}

	public ReadingRecord(long recordId, Object category, String title, String note, Date startDate, Date endDate) {
		this.recordId = recordId;
		this.category = category;
		this.title = title;
		this.note = note;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public long getRecordId() { return recordId; }

	public void setRecordId(long recordId) { this.recordId = recordId; }

	public Object getCategory() { return category; }

	public void setCategory(Object category) { this.category = category; }

	public String getTitle() { return title; }

	public void setTitle(String title) { this.title = title; }

	public String getNote() { return note; }

	public void setNote(String note) { this.note = note; }

	public Date getStartDate() { return startDate; }

	public void setStartDate(Date startDate) { this.startDate = startDate; }

	public Date getEndDate() { return endDate; }

	public void setEndDate(Date endDate) { this.endDate = endDate; }

	/** The text shown for this entry in the history list: its period and title. */
	public String getLabel() {
		// SHORT style in the default locale, so the date text depends on the locale.
		DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
		// A null date becomes an empty string, so with neither date the label is just " - ".
		String label = (startDate == null ? "" : format.format(startDate)) + " - "
			+ (endDate == null ? "" : format.format(endDate));
		// A null title leaves only the period; otherwise one space and the title follow it.
		return title == null ? label : label + " " + title;
	}
}
