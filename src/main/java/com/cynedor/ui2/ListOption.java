package com.cynedor.ui2;

import com.cynedor.bookmarks.ItemComboBox;
import com.cynedor.bookmarks.ItemStore;
import com.cynedor.bookmarks.NamedItem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Option line consisting of a choice of radio buttons -- either a combo box
 * or one of a number of additional values provided by the client.
 * This class wraps around <code>OptionBase</code>; the combo box is filled
 * from the <code>ItemStore</code> given to the constructor.
 */
public class ListOption extends OptionBase implements ActionListener {
	/**
	 * Hold the combo box in which the primary value will be displayed.
	 */
	protected ItemComboBox list;

	/**
	 * Constructor building the combo box on the given store.
	 */
	public ListOption(final ItemStore source) {
		list = new ItemComboBox(source);
		setUp();
	}//ListOption
	
	private void setUp() {
		list.setSelectedIndex(-1);
		activeControl = list;
		gridRow = 0;
		layoutComponents();
		bindListeners();
		activeControl.requestFocus();
	}//setUp

	@Override
	public String getValue() {
		if (firstRadio.isSelected()) {
			if (list.getSelectedItem() == null)
				return null;
			return ((NamedItem) list.getSelectedItem()).getName();
		}								//if
		if (secondRadio.isSelected()) {
			return super.getValue();
		}								//if
		return null;
	}//getValue

	@Override
	public String getText() {
		if (firstRadio.isSelected()) {
			if (list.getSelectedItem() == null)
				return null;
			return ((NamedItem) list.getSelectedItem()).getName();
		}								//if
		if (secondRadio.isSelected()) {
			return super.getText();
		}								//if
		return null;
	}//getText
	
	@Override
	public void requestFocus() {
		super.requestFocus();
		if (this.firstRadio.isSelected()) {
			return;
		}								//if
		if (secondRadio.isSelected()) {
			secondControl.requestFocus();
		}								//if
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
}//ListOption
