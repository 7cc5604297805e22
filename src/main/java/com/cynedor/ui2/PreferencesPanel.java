/*
 * Builds a preferences form with a titled group of five change-tracking check boxes, a second
 * group that pairs a size combo box with three mutually exclusive radio buttons, and a filler
 * label that takes up spare height. The radio choice is kept per size. The panel listens to its
 * own combo, and on each change it first saves the radio state under the size being left and then
 * loads the stored state for the newly chosen size. isComplete writes the five flags and the radio
 * choice for the current size into settings. Labels and keys come from a static string table
 * decoded when the class loads.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.RadioButton;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui.TitledPanel;

@SuppressWarnings("serial")
public class PreferencesPanel extends TitledFormPanel implements ItemListener {
	private static final String[] strings;
	protected DatabaseManager database;
	private ChangeTrackingCheckBox flagOne;
	private ChangeTrackingCheckBox flagTwo;
	private ChangeTrackingCheckBox flagThree;
	private ChangeTrackingCheckBox flagFour;
	private ChangeTrackingCheckBox flagFive;
	private TitledPanel flagsPanel;
	private TitledPanel radioPanel;
	private ComboBox2 sizeCombo;
	private RadioButton radioFirst;
	private RadioButton radioSecond;
	private RadioButton radioThird;

	public PreferencesPanel(DatabaseManager database) {
		super(strings[13],strings[17]);
		this.database = database;
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(layout);
		int col = 0;
		int row = 0;

		// Check box panel
		flagsPanel = new TitledPanel( new GridLayout( 5,1 ), strings[6] );
		flagOne = new ChangeTrackingCheckBox(strings[7], strings[4] );
		flagsPanel.add(flagOne);
		flagTwo = new ChangeTrackingCheckBox(strings[10], strings[25] );
		flagsPanel.add(flagTwo);
		// Unlike the other boxes, the third is given a boolean read from settings rather than a
		// string.
		flagThree = new ChangeTrackingCheckBox(strings[18], this.settings.getBoolean(strings[8], true) );
		flagsPanel.add(flagThree);
		flagFour = new ChangeTrackingCheckBox(strings[26], strings[21] );
		flagsPanel.add(flagFour);
		flagFive = new ChangeTrackingCheckBox(strings[15], strings[23] );
		flagsPanel.add(flagFive);

		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = ++row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(5, 10, 5, 10);
		layout.setConstraints(flagsPanel, c);
		panel.add(flagsPanel);

		// Combo box and radio button panel
		radioPanel = new TitledPanel(new GridLayout( 2,1 ), strings[0] );
		JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEADING,5,0));
		sizeCombo = new ComboBox2(this.settings.getList(strings[27]) );
		// The listener is registered before the initial selection, so if that selection fires an
		// event the radios are loaded for size 1 (index 0 plus one).
		sizeCombo.addItemListener(this);
		sizeCombo.setSelectedIndex(0);
		p2.add(sizeCombo);
		// The group keeps at most one radio selected; all three start unselected.
		ButtonGroup group = new ButtonGroup();
		radioFirst = new RadioButton(strings[24], false );
		group.add( radioFirst );
		p2.add(radioFirst);
		radioSecond = new RadioButton(strings[1], false );
		group.add( radioSecond );
		p2.add(radioSecond);
		radioThird = new RadioButton(strings[11], false );
		group.add( radioThird );
		p2.add(radioThird);
		// Stored values 1, 2 and 3 select the matching radio; any other value leaves none
		// selected.
		switch( this.settings.getInt(strings[22]) ) {
		case 1: radioFirst.setSelected(true); break;
		case 2: radioSecond.setSelected(true); break;
		case 3: radioThird.setSelected(true); break;
		default: break;
		}
		radioPanel.add(p2);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = ++row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(10, 10, 5, 10);
		layout.setConstraints(radioPanel, c);
		panel.add(radioPanel);

		// Filler
		LocalizedLabel label = new LocalizedLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = col;
		c.gridy = ++row;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		// The filler is the only row with vertical weight, so it absorbs all extra height and
		// keeps both groups pinned to the top.
		c.weighty = 0.1;
		c.insets = new Insets(10, 0, 0, 10);
		layout.setConstraints(label, c);
		panel.add(label);

		add(panel, strings[19]);
	}

	@Override
	public String getValue2() {
		return strings[14];
	}

	@Override
	public boolean isReady() {
		// Nothing here can hold an uncommitted edit, so the panel is always ready.
		return true;
	}

	@Override
	public boolean isComplete() {
		if( !isReady() ) return false;
		settings.setBoolean(strings[2], flagOne.isSelected());
		settings.setBoolean(strings[3], flagTwo.isSelected());
		settings.setBoolean(strings[20], flagFour.isSelected());
		settings.setBoolean(strings[5], flagThree.isSelected());
		settings.setBoolean(strings[16], flagFive.isSelected());
		// The combo index starts at 0 and sizes start at 1; for example, index 2 gives size 3 and
		// the key prefix plus "3".
		int size = sizeCombo.getSelectedIndex()+1;
		String key = strings[12]+size;
		// Because of the button group, at most one of these three branches writes; if no radio is
		// selected, nothing is stored for this size.
		if( radioFirst.isSelected() ) {
			settings.setInt(key,1);
		}
		if( radioSecond.isSelected() ) {
			settings.setInt(key,2);
		}
		if( radioThird.isSelected() ) {
			settings.setInt(key,3);
		}
		return true;
	}

	// **************** ItemListener implementation **************

	@Override
	public void itemStateChanged(ItemEvent event) {
		// Only events from the size combo are handled; events from any other source are ignored.
		Component obj = (Component)event.getSource();
		if( obj == sizeCombo) {
			// event.getItem() names the item the event is about, so on DESELECTED this is the size
			// being left rather than the new selection.
			int size = ((DefaultComboBoxModel)sizeCombo.getModel()).getIndexOf(event.getItem())+1;

			// Make sure we save any unsaved changes over the size selected in the event
			String key = strings[9]+size;
			// JComboBox fires DESELECTED for the old item before SELECTED for the new one, so the
			// current radios are saved before they are overwritten. With no radio selected, 1 is
			// stored.
			if( event.getStateChange() == ItemEvent.DESELECTED ) {
				int val = 1;
				if( radioSecond.isSelected() ) {
					val = 2;
				}
				if( radioThird.isSelected() ) {
					val = 3;
				}
				settings.setInt(key,val);
				return;
			}

			// Now update the radios from the selected size, which is the other part of the event
			switch( settings.getInt(key) ) {
			case 1:	radioFirst.setSelected(true); break;
			case 2:	radioSecond.setSelected(true); break;
			case 3:	radioThird.setSelected(true); break;
			default: break;
			}
		}
	}

	// Decodes the string table, which is stored in two encoded parts
	static {
		// Same two-part scheme as the other panel's table, filling 28 entries; the parts start
		// with segment lengths 16 and 19 and seeds 115 and 79.
		String[] decoded = new String[28];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int segmentLength = 16;
		int seed = 115;
		boolean lastPart = false;
		int position = -1;
		while (true) {
			position++;
			decoded[count++] = decode(encoded.substring(position, position + segmentLength), seed);
			position += segmentLength;
			if (position < encodedLength) {
				segmentLength = encoded.charAt(position);
			} else if (lastPart) {
				break;
			} else {
				lastPart = true;
				encoded = "";
				encodedLength = encoded.length();
				segmentLength = 19;
				seed = 79;
				position = -1;
			}
		}
		strings = decoded;
	}

	/**
	 * XORs each character with seed ^ key, where key cycles through seven values by index mod 7,
	 * and interns the result.
	 */
	private static String decode(String segment, int seed) {
		char[] chars = segment.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
			case 0: key = 74; break;
			case 1: key = 8; break;
			case 2: key = 85; break;
			case 3: key = 30; break;
			case 4: key = 70; break;
			case 5: key = 117; break;
			default: key = 81; break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}

}
