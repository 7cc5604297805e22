package com.cynedor.ui2;

/** One copy of a catalogue record in the inventory; a copy on loan is not available. */
public class InventoryRow {

	/**
	 * Fixed at creation; a change of loan state needs a new row.
	 */
	private final boolean available;

	public InventoryRow(boolean available) {
		this.available = available;
	}

	public boolean isAvailable() {
		return available;
	}
}
