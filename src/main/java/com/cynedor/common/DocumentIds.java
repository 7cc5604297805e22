package com.cynedor.common;

import java.util.UUID;

/** Creates identifiers for new documents. */
public class DocumentIds {

	private DocumentIds() {
	}

	/** Returns a new unique document id; a compact id has no separators. */
	public static String create(boolean compact) {
		String id = UUID.randomUUID().toString();
		// Dropping the four hyphens turns the 36-character form into 32 hex digits.
		return compact ? id.replace("-", "") : id;
	}
}
