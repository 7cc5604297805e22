/*
 * Holds a mutable value and label pair, tied to the OptionsTablePanel that created it through a
 * final owner reference.
 */
package com.cynedor.ui2;

class NamedValue {
	private String value;
	private String label;
	final OptionsTablePanel owner;

	public NamedValue(OptionsTablePanel owner,
			String value, String label) {
		this.owner = owner;
		this.value = value;
		this.label = label;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
