package com.cynedor.ui2;

import com.cynedor.core.Settings;
import com.cynedor.core.KeyValuePair;
import com.cynedor.ui.RadioButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Base of the option rows: a choice of radio buttons, the first one selecting
 * the primary control of the subclass, the last one selecting one of a number
 * of additional values provided by the client in a combo box.
 * Two-choice subclasses set <code>activeControl</code> and call
 * {@link #layoutComponents()} and {@link #bindListeners()}; three-choice
 * subclasses set <code>firstInput</code>, call {@link #initRow()}, lay out
 * their own choice and end with {@link #finishLayout()}.
 */
public abstract class OptionBase extends JPanel implements ActionListener {
	/**
	 * The shared settings store.
	 */
	protected Settings settings = Settings.getInstance();

	protected GridBagLayout layout = new GridBagLayout();
	protected GridBagConstraints constraints = new GridBagConstraints();

	/**
	 * Group of the radio buttons; <code>panel</code> is the same group.
	 */
	protected ButtonGroup group = new ButtonGroup();
	/**
	 * Aliases one group, so a button added through either name is in both.
	 */
	protected ButtonGroup panel = group;

	protected int gridRow;
	protected int gridColumn;
	protected int row;
	protected int column;

	/**
	 * Radio button selecting the primary control.
	 */
	protected RadioButton firstRadio = new RadioButton("", true);
	/**
	 * Radio button selecting the additional values; <code>thirdRadio</code>
	 * is the same button when it comes after the subclass's own choice.
	 */
	protected RadioButton secondRadio = new RadioButton("", false);
	/**
	 * Aliases one button, so getValue, getText and usesLookup, which test secondRadio, work in the
	 * three-choice layout too.
	 */
	protected RadioButton thirdRadio = secondRadio;

	/**
	 * Primary control, set by the subclass (<code>firstInput</code> in the
	 * three-choice layout).
	 */
	protected JComponent activeControl;
	protected JComponent firstInput;

	/**
	 * Combo box of the additional values; <code>thirdInput</code> is the same box.
	 */
	protected JComboBox secondControl = new JComboBox();
	/**
	 * Aliases one combo box, so the three-choice layout reads its value through secondControl.
	 */
	protected JComboBox thirdInput = secondControl;

	protected OptionBase() {
		setLayout(layout);
		// The combo box starts disabled because firstRadio starts selected.
		secondControl.setEnabled(false);
	}//OptionBase

	/**
	 * Lay out the two choices: the first radio button with the primary control
	 * on row <code>gridRow</code>, the second with the combo box on the next row.
	 */
	protected void layoutComponents() {
		group.add(firstRadio);
		group.add(secondRadio);
		// The radios sit in column 0. Each control runs from column 1 to the row end, on rows
		// gridRow and gridRow + 1.
		place(firstRadio, 0, gridRow, 1, 0);
		place(activeControl, 1, gridRow, GridBagConstraints.REMAINDER, 0);
		place(secondRadio, 0, gridRow + 1, 1, 0);
		place(secondControl, 1, gridRow + 1, GridBagConstraints.REMAINDER, 0);
	}//layoutComponents

	/**
	 * Let this option handle its radio buttons.
	 */
	protected void bindListeners() {
		firstRadio.addActionListener(this);
		secondRadio.addActionListener(this);
	}//bindListeners

	/**
	 * Lay out the first choice of the three-choice layout: the radio button
	 * on row <code>row</code> and its input, indented, on the next one.
	 */
	protected void initRow() {
		// The three-choice layout counts rows in row, not gridRow, and every item takes a whole
		// row.
		firstRadio.addActionListener(this);
		group.add(firstRadio);
		place(firstRadio, 0, row, GridBagConstraints.REMAINDER, 0);
		row++;
		place(firstInput, 0, row, GridBagConstraints.REMAINDER, 15);
	}//initRow

	/**
	 * Lay out the last choice of the three-choice layout below the rows
	 * used so far.
	 */
	protected void finishLayout() {
		thirdRadio.addActionListener(this);
		group.add(thirdRadio);
		// row must end on the subclass's last row. For example, with row 0 initRow uses rows 0 and
		// 1; if the subclass ends on row 3, this places rows 4 and 5.
		row++;
		place(thirdRadio, 0, row, GridBagConstraints.REMAINDER, 0);
		row++;
		place(thirdInput, 0, row, GridBagConstraints.REMAINDER, 15);
	}//finishLayout

	private void place(final JComponent comp, final int x, final int y, final int width, final int indent) {
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = width;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// A fresh Insets on each call gives a left indent (15 for inputs) and a 10-pixel right
		// gap.
		constraints.insets = new Insets(0, indent, 0, 10);
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		layout.setConstraints(comp, constraints);
		add(comp);
	}//place

	/**
	 * Return the stored form of the selected additional value, or null
	 * when the additional values are not chosen.
	 */
	public String getValue() {
		final Object item = secondControl.getSelectedItem();
		// null unless the additional choice is selected and the box has a selected item.
		if (!secondRadio.isSelected() || item == null)
			return null;
		return valueOf(item);
	}//getValue

	/**
	 * Return the shown text of the selected additional value, or null
	 * when the additional values are not chosen.
	 */
	public String getText() {
		final Object item = secondControl.getSelectedItem();
		if (!secondRadio.isSelected() || item == null)
			return null;
		return item.toString();
	}//getText

	/**
	 * True when the value is to be looked up with the key of the chosen
	 * additional value rather than taken from the primary control.
	 */
	public boolean usesLookup() {
		// The same test as getValue, so getLookupKey is null exactly when getValue is.
		return secondRadio.isSelected() && secondControl.getSelectedItem() != null;
	}//usesLookup

	public String getLookupKey() {
		return usesLookup() ? valueOf(secondControl.getSelectedItem()) : null;
	}//getLookupKey

	private static String valueOf(final Object item) {
		if (item instanceof KeyValuePair)
			return (String) ((KeyValuePair) item).getValue();
		return item.toString();
	}//valueOf

	/**
	 * Check the input before it is used; subclasses with a checked control
	 * override this.
	 */
	public boolean isInputValid() {
		return true;
	}//isInputValid
}//OptionBase
