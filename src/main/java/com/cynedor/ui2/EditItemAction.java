package com.cynedor.ui2;

/** Detaches the edit button of a lookup combo box from the combo, so it no longer opens the record editor. */
class EditItemAction implements Runnable {
	final LookupComboBox owner;

	EditItemAction(LookupComboBox owner) {
		this.owner = owner;
	}

	/**
	 * The combo's editor must be a ComboEditor, or the cast throws ClassCastException.
	 */
	@Override
	public void run() {
		((ComboEditor) owner.getEditor()).getButton().removeActionListener(owner);
	}
}
