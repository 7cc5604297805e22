/*
 * A book record whose columns are the BOOKS table's fields in the order of COLUMNS. The citation
 * methods build APA and MLA strings from the author, year, title and publisher, and treat a year
 * of 0 as having no year.
 */
package com.cynedor.chapter;

import com.cynedor.ui2.MediaObject;

/**
 * A book of the catalogue.
 */
public class BookObject extends MediaObject {

	public static final String TABLE = "BOOKS";
	public static final String AUTHOR = "AUTHOR";
	public static final String PUBLISHER = "PUBLISHER";
	public static final String PUBLISHED = "PUBLISHED";
	public static final String VOLUMES = "VOLUMES";
	public static final String LOANS = "LOANS";

	/**
	 * This order is the column order handed to the superclass and returned by getDefinition.
	 */
	private static final String[] COLUMNS = { TITLE, AUTHOR, PUBLISHER, PUBLISHED, VOLUMES, LOANS,
			USER_KEY, ASIN, COPIES, LOAN_OUT, LOAN_DUE };

	public BookObject() {
		super(TABLE, COLUMNS);
	}

	/** @return the column names of a book record */
	public static String[] getDefinition() {
		// Returns a copy, so a caller that changes the array does not alter the shared column
		// list.
		return COLUMNS.clone();
	}

	@Override
	protected String getContributor() {
		// The author stands in as the contributor of a book.
		return getAuthor();
	}

	public String getAuthor() {
		return getString(AUTHOR);
	}

	public void setAuthor(String author) {
		setColumnValue(AUTHOR, author);
	}

	public String getPublisher() {
		return getString(PUBLISHER);
	}

	public void setPublisher(String publisher) {
		setColumnValue(PUBLISHER, publisher);
	}

	public int getYear() {
		return getInt(PUBLISHED);
	}

	public void setYear(int year) {
		// A year of 0 is stored as null rather than as the number 0.
		setColumnValue(PUBLISHED, year == 0 ? null : Integer.valueOf(year));
	}

	public int getVolumeCount() {
		return getInt(VOLUMES);
	}

	public int getLoanCount() {
		return getInt(LOANS);
	}

	/**
	 * @return the APA reference ("Author Year. Title. Publisher.") and the
	 * text citation ("(Author, Year)")
	 */
	public String[] getCitationAPA() {
		String author = text(getAuthor());
		// Example: author "Smith", year 2001, title "T", publisher "P" gives "Smith (2001). T. P."
		// and "(Smith, 2001)"; with year 0 it gives "Smith (n.d.). T. P.".
		String year = getYear() == 0 ? "n.d." : String.valueOf(getYear());
		StringBuilder ref = new StringBuilder(author).append(" (").append(year).append("). ")
				.append(text(getTitle())).append('.');
		// With no publisher, the reference ends after the title's period.
		if (getPublisher() != null) {
			ref.append(' ').append(getPublisher()).append('.');
		}
		return new String[] { ref.toString(), "(" + author + ", " + year + ")" };
	}

	/**
	 * @return the MLA reference ("Author. Title. Publisher, Year.") and the
	 * text citation ("(Author)")
	 */
	public String[] getCitationMLA() {
		String author = text(getAuthor());
		// An author already ending in "." gets only a space, so "Smith J." gives "Smith J. T."
		// with no double period.
		StringBuilder ref = new StringBuilder(author).append(author.endsWith(".") ? " " : ". ").append(text(getTitle())).append('.');
		if (getPublisher() != null) {
			ref.append(' ').append(getPublisher());
			// Example: publisher "P" and year 2001 give "Smith. T. P, 2001."; year 0 gives "Smith.
			// T. P.".
			ref.append(getYear() == 0 ? "." : ", " + getYear() + ".");
		} else if (getYear() != 0) {
			ref.append(' ').append(getYear()).append('.');
		}
		return new String[] { ref.toString(), "(" + author + ")" };
	}

	/**
	 * Maps null to "" so the builders never append the text "null".
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}
}
