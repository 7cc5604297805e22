/*
 * A wizard step that offers a sorted combo box of database field views and shows the option panel
 * for the chosen one. The constructor fills the combo from the current MediaDatabase's field
 * names, skipping four excluded names, then clears the selection so the detail area starts empty.
 * Choosing an item creates an option through the AppContext settings, stores it in the owner
 * frame's currentOption and places it in the detail panel. validate later checks that option's
 * input and saves the selection and its text into settings, and the step counts as valid only
 * while something is selected.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import com.cynedor.core.DateParser;
import com.cynedor.core.ListEntry;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.layout.LabeledFieldPanel;

class ViewChoicePanel extends LabeledFieldPanel implements ItemListener {

	/**
	 * Holds ListEntry objects pairing each display text with its field name; itemStateChanged
	 * looks entries up by the combo's selected index, so its order must match the combo's items.
	 */
	private Vector items;
	private JComboBox viewCombo;
	/**
	 * Holds only the option panel for the current selection; it is emptied before each new one is
	 * added.
	 */
	private JPanel detailPanel;
	final AppFrame owner;
	private static final String[] keys;

	public ViewChoicePanel(AppFrame frame) {
		// The superclass receives two values read from the Settings singleton under entries of
		// keys.
		super(com.cynedor.core.Settings.getInstance().get(keys[19]),
			  com.cynedor.core.Settings.getInstance().get(keys[20]));
		owner = frame;
		// Layout the panel
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		LocalizedLabel label;
		JPanel panel = new JPanel(layout);
		int gridy = 0;
		int gridx = 0;

		// Label for the combo box
		label = new LocalizedLabel(keys[9]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = gridx;
		constraints.gridy = gridy;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.insets = new Insets(15, 5, 5, 5);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(label, constraints);
		panel.add(label);

		// Build the combo box
		items = new Vector();
		String[] names = MediaDatabase.getCurrent().getFieldNames(false);
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			// These four field names never appear as choices.
			if (name.equals(keys[18]) || name.equals(keys[5])
				|| name.equals(keys[6]) || name.equals(keys[16])) {
				continue;
			}
			String view = Settings.getInstance().get(keys[15]
															  + name);
			// A missing display text is only logged; the entry is still added with that blank
			// text.
			if (DateParser.isBlank(view)) {
				LogConfig.rootLogger.debug(keys[3] + name);
			}
			items.addElement(new ListEntry(view, name));
		}
		// Sorting uses ListEntry's natural ordering and runs before the combo is built, so the
		// combo lists the sorted order.
		Collections.sort(items);
		gridx++;
		viewCombo = new JComboBox(items);
		// The listener is added only after the combo is created, so no selection made during
		// creation reaches itemStateChanged.
		viewCombo.addItemListener(this);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = gridx;
		constraints.gridy = gridy;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(15, 5, 5, 5);
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		layout.setConstraints(viewCombo, constraints);
		panel.add(viewCombo);
		gridy++;
		gridx = 0;

		// Label for the detail panel
		label = new LocalizedLabel(keys[10]);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = gridx;
		constraints.gridy = gridy;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(label, constraints);
		panel.add(label);

		gridx++;

		// Build the detail panel
		detailPanel = new JPanel(new BorderLayout(0, 0));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = gridx;
		constraints.gridy = gridy;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.weightx = 0.1;
		// Apart from the filler, the detail panel is the only component with vertical weight, so
		// it grows with the dialog.
		constraints.weighty = 0.1;
		layout.setConstraints(detailPanel, constraints);
		panel.add(detailPanel);
		gridy++;
		gridx = 0;

		// Filler label at the bottom
		label = new LocalizedLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = gridx;
		constraints.gridy = gridy;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		// The filler takes the remaining space in both directions so the rows above stay anchored
		// to the top left.
		constraints.gridheight = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		layout.setConstraints(label, constraints);
		panel.add(label);

		// Add the panel
		add(keys[17], panel);

		// Records an entry in the owner wizard's model while the panel is being built.
		AppFrame.getWizard(frame).getModel().put(keys[0], keys[11]);

		// Clear the selection
		viewCombo.setSelectedIndex(-1);
		detailPanel.removeAll();
	}

	@Override
	public void refresh() {
		// Finish stays off on this step; validity follows only whether an item is selected.
		AppFrame.getWizard(owner).getButtonBar().setFinishEnabled(false);
		// Must have a valid current selection
		if (viewCombo.getSelectedIndex() == -1) {
			valid = false;
		} else {
			valid = true;
		}
	}

	@Override
	public boolean validate(boolean modified) {
		// Validate editable views
		if (!owner.currentOption.isInputValid()) {
			return false;
		}
		// The value stored in the model depends on whether this integer setting equals 4; the cast
		// expects an Integer under that key.
		if (((Integer) getSettings().get(keys[4])).intValue() == 4) {
			AppFrame.getWizard(owner).getModel().store(keys[1]
																	 , keys[7]);
		} else {
			AppFrame.getWizard(owner).getModel().store(keys[1]
																	  , keys[2]);
		}
		// Save the selected view in the settings
		getSettings().set(keys[13]
							  , viewCombo.getSelectedItem());
		// Save the text of the current option panel
		String text = owner.currentOption.getText();
		if (text != null) {
			getSettings().set(keys[14]
								  , text);
		}
		return true;
	}

	@Override
	public String getHelpText() {
		return keys[8];
	}

	@Override
	public boolean isEditable() {
		return owner.isEditable();
	}

	/** Return the current view option */
	public OptionBase getView() {
		return owner.currentOption;
	}

	/** User selection was made */
	@Override
	public void itemStateChanged(ItemEvent e) {
		// Handle selected
		if (e.getStateChange() != ItemEvent.SELECTED) {
			return;
		}

		// Remove the detail panel
		detailPanel.removeAll();

		// Add the new detail panel
		int index = viewCombo.getSelectedIndex();
		String option = (String) ((ListEntry)items.elementAt(index)).getValue();
		// A new option panel is created on every selection and replaces the previous one both in
		// currentOption and in the detail panel.
		owner.currentOption = AppContext.getSettings().createOption(option);
		detailPanel.add(owner.currentOption
						   , keys[12]);
		// Revalidating the parent lays out the newly added component; without it the swapped panel
		// would not appear until a later layout pass.
		detailPanel.getParent().validate();
		if (index == -1) {
			valid = false;
		} else {
			valid = true;
		}
		// Buttons are refreshed after validity is set so they reflect the new selection, and focus
		// then moves into the new option panel.
		AppFrame.getWizard(owner).getButtonBar().refreshButtons(keys[1]);
		owner.currentOption.requestFocus();
	}

	// Decode the string table
	static {
		// Builds the keys table the same way: each chunk is XORed character by character with key
		// ^ mask, the mask cycling through seven values by position, and the interned result fills
		// the next slot.
		String[] decoded = new String[21];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 6;
		int offset = -1;
		int key = 97;
		boolean lastPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 61;
					break;
				case 1:
					mask = 30;
					break;
				case 2:
					mask = 18;
					break;
				case 3:
					mask = 119;
					break;
				case 4:
					mask = 28;
					break;
				case 5:
					mask = 53;
					break;
				default:
					mask = 45;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			// The character after each chunk gives the next chunk's length; once the text runs
			// out, a single second part with its own start length and key is decoded before the
			// loop stops.
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 13;
			offset = -1;
			key = 54;
			lastPart = true;
		}
		keys = decoded;
	}
}
