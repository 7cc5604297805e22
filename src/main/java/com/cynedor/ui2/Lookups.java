package com.cynedor.ui2;

/** Shared lookup lists of the open catalogue. */
public class Lookups {

	private static AuthorCache personLookup;
	private static com.cynedor.bookmarks.DatabaseManager personDatabase;

	private Lookups() {
	}

	/** The lookup list of persons (authors, illustrators, translators, editors), read on first use of each catalogue. */
	public static synchronized AuthorCache getPersonLookup() {
		// The list is rebuilt when another catalogue is open (compared by identity), so entries of
		// two catalogues never mix. Being synchronized, one catalogue never gets two lists.
		if (personLookup == null || personDatabase != AppContext.getDatabase()) {
			personDatabase = AppContext.getDatabase();
			personLookup = new AuthorCache();
			personLookup.open(personDatabase);
		}
		return personLookup;
	}
}
