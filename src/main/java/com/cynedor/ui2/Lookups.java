package com.cynedor.ui2;

/** Shared lookup lists of the open catalogue. */
public class Lookups {

	private static AuthorCache personLookup;

	private Lookups() {
	}

	/** The lookup list of persons (authors, illustrators, translators, editors), read on first use. */
	public static synchronized AuthorCache getPersonLookup() {
		if (personLookup == null) {
			personLookup = new AuthorCache();
			personLookup.open(AppContext.getDatabase());
		}
		return personLookup;
	}
}
