package com.cynedor.ui2;

import com.cynedor.bookmarks.EditableItemComboBox;
import com.cynedor.bookmarks.ItemStore;
import com.cynedor.bookmarks.NamedItem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Option row consisting of a choice of radio buttons -- either
 * an <code>EditableItemComboBox</code> or one of a number of additional
 * values provided by the client.
 * This class wraps around <code>OptionBase</code>; the combo box is filled
 * from the <code>ItemStore</code> given to the constructor.
 */
public class ComboOption extends OptionBase implements ActionListener {
	/**
	 * Hold the combo box in which the primary value will be displayed.
	 */
	protected EditableItemComboBox combo;

	/**
	 * Constructor building the combo box on the given store.
	 */
	public ComboOption(final ItemStore store) {
		combo = new EditableItemComboBox(store);
		setUp();
	}//ComboOption
	
	private void setUp() {
		combo.setSelectedIndex(-1);
		activeControl = combo;
		gridRow = 0;
		layoutComponents();
		bindListeners();
		activeControl.requestFocus();
	}//setUp

	@Override
	public String getValue() {
		if (firstRadio.isSelected()) {
			this.combo.resolveId();
			return (String) this.combo.getEditor().getItem();
		}								//if
		if (this.secondRadio.isSelected()) {
			return super.getValue();
		}								//if
		return null;
	}//getValue

	@Override
	public String getText() {
		if (this.firstRadio.isSelected()) {
			if (combo.resolveId() == -1L)
				return("");
			final Object ref = combo.getSelectedItem();
			if (ref instanceof String) {
				return (String) ref;
			} else {
				return ((NamedItem) ref).getName();
			}
		}								//if
		if (this.secondRadio.isSelected()) {
			return super.getText();
		}								//if
		return null;
	}//getText
	
	@Override
	public void requestFocus() {
		super.requestFocus();
		if (!firstRadio.isSelected() && secondRadio.isSelected()) {
			secondControl.requestFocus();
		}
	}//requestFocus
	
	/**
	 * Include the default necessary to handle the radio buttons.
	 */
	@Override
	public void actionPerformed(final ActionEvent event) {
		final Component evtObj = (Component) event.getSource();

		final String[] sessions = AppContext.getFlags();
		if (evtObj==firstRadio) {
			secondControl.setEnabled(false);
			activeControl.setEnabled(true);
			activeControl.requestFocus();
			if (sessions != null)			return;
		}
		if (evtObj==secondRadio) {
			activeControl.setEnabled(false);
			secondControl.setEnabled(true);
			secondControl.requestFocus();
		}
	}//actionPerformed
}//ComboOption
