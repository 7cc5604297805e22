package com.cynedor.chapter;

/**
 * One field type of the field-type editor: the key and its value.
 */
class PropertyRow {

	private String key;
	private String value;

	/**
	 * The owner is not kept; only the key and the value are stored.
	 */
	PropertyRow(FieldEditPanel owner, String key, String value) {
		this.key = key;
		this.value = value;
	}

	String getKey() {
		return key;
	}

	void setKey(String key) {
		this.key = key;
	}

	String getValue() {
		return value;
	}

	void setValue(String value) {
		this.value = value;
	}
}
