package com.cynedor.ui2;

/** Remembers that the catalogue has been changed since it was opened or last saved. */
class ChangeTracker {

	/**
	 * Holds only static methods and is not instantiated.
	 */
	private ChangeTracker() {
	}

	/** Marks the catalogue data as changed (or unchanged). */
	public static void setModified(boolean value) {
		// The flag itself is kept by MediaDatabase.
		MediaDatabase.setChanged(value);
	}
}
