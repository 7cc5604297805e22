/*
 * Settings form page that edits five options, each a boolean flag and a path, through a single
 * FilePickerPanel that a combo box switches between options. The constructor reads the ten values
 * from settings, lays out the row of title, combo and apply button, then the picker and a
 * stretching spacer, and shows the first option. A combo change saves the picker into the option
 * being left and loads the option being entered. isComplete saves the picker into the selected
 * option and writes all ten values back. The apply button reloads the stored values through
 * loadSelection.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

import com.cynedor.core.FileUtils;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.FilePickerPanel;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.TitledFormPanel;

/**
 *	Settings page offering five options, each with an enabled flag and a path,
 *	edited one at a time through a picker panel.
 */
public class SettingsPanel extends TitledFormPanel implements ActionListener, ItemListener {

public SettingsPanel() {
	super(keys[26], keys[15]);
	
	// initialize settings
	showFirst =  
		settings.getBoolean(keys[27]);
	// Paths are held in canonical form in memory; isComplete converts them back with
	// FileUtils.relativePath before storing.
	valueFirst = 
		FileUtils.toCanonicalPath(settings.getString(keys[5]));

	showSecond = 
		settings.getBoolean(keys[16]);
	valueSecond = FileUtils.toCanonicalPath(settings.getString(keys[2]));

	showThird = 
		settings.getBoolean(keys[19]);
	valueThird = FileUtils.toCanonicalPath(settings.getString(keys[17]));

	showFourth = 
		settings.getBoolean(keys[9]);
	valueFourth = FileUtils.toCanonicalPath(settings.getString(keys[20]));

	showFifth = 
		settings.getBoolean(keys[36]);
	valueFifth = FileUtils.toCanonicalPath(settings.getString(keys[4]));

	// create the panel
   JPanel panel = new JPanel();
   // y is the grid row and x the column. Row 0 holds the title, combo and button, row 1 the picker
   // and row 2 the spacer.
   int y = 0;
   int x = 0;
   GridBagLayout layout = new GridBagLayout();
	GridBagConstraints constraints = new GridBagConstraints();
	panel.setLayout(layout);
	LocalizedLabel titleLabel = new LocalizedLabel(keys[31]);
	constraints.anchor = GridBagConstraints.NORTHWEST;
	constraints.gridy = y;
	constraints.gridx = x;
	constraints.gridwidth = 1;
	constraints.gridheight = 1;
	constraints.fill = GridBagConstraints.VERTICAL;
	constraints.weightx = 0;
	constraints.weighty = 0;
	constraints.insets = new Insets(10,10,5,10);
	layout.setConstraints(titleLabel, constraints);
	panel.add(titleLabel);
	
// The order of this array sets the option index used by every switch below. itemStateChanged finds
// the index by comparing the combo item against these strings with equals.
options = new String[] {
		settings.getString(keys[37]),
		settings.getString(keys[23]),
		settings.getString(keys[10]),
		settings.getString(keys[24]),
		settings.getString(keys[33])
};
	x++;
	modeCombo = new ComboBox2(options);
	modeCombo.addItemListener(this);
	constraints.anchor = GridBagConstraints.NORTHWEST;
	constraints.gridy = y;
	constraints.gridx = x;
	constraints.gridwidth = 1;
	constraints.gridheight = 1;
	constraints.fill = GridBagConstraints.NONE;
	constraints.weightx = 0;
	constraints.weighty = 0;
	constraints.insets = new Insets(10,0,5,10);
	layout.setConstraints(modeCombo, constraints);
	panel.add(modeCombo);
	x++;
	applyButton = new LocalizedButton(keys[18]);
	// Not default-capable, so the button never becomes the root pane's default button and pressing
	// Enter does not activate it.
	applyButton.setDefaultCapable(false);
	applyButton.addActionListener(this);
	constraints.anchor = GridBagConstraints.NORTHEAST;
	constraints.gridy = y;
	constraints.gridx = x;
	constraints.gridwidth = 1;
	constraints.gridheight = 1;
	constraints.fill = GridBagConstraints.NONE;
	constraints.weightx = 0.0;
	constraints.weighty = 0.0;
	constraints.insets = new Insets(10,0,5,10);
	layout.setConstraints(applyButton, constraints);
	panel.add(applyButton);
	y++;
	x = 0;
	detailPanel = new FilePickerPanel();
	constraints.anchor = GridBagConstraints.NORTHWEST;
	constraints.gridx = x;
	constraints.gridy = y;
	// REMAINDER makes the picker span the rest of row 1. Its horizontal weight lets it widen with
	// the page, and the 30-pixel left inset indents it under the title row.
	constraints.gridwidth =  GridBagConstraints.REMAINDER;
	constraints.gridheight = 1;
	constraints.fill = GridBagConstraints.HORIZONTAL;
	constraints.weightx = 0.1;
	constraints.weighty = 0;
	constraints.insets = new Insets(10,30,5,10);
	layout.setConstraints(detailPanel, constraints);
	
  	panel.add(detailPanel);
	y++;
	x = 0;
	LocalizedLabel spacer = new LocalizedLabel();
	constraints.anchor = GridBagConstraints.NORTHWEST;
	constraints.gridy = y;
	constraints.gridx = x;
	constraints.gridwidth = GridBagConstraints.REMAINDER;
	constraints.gridheight = 1;
	// The spacer takes all leftover space in both directions, which keeps the rows above pressed
	// to the top left.
	constraints.fill = GridBagConstraints.BOTH;
	constraints.weightx = 0.1;
	constraints.weighty = 0.1;
	constraints.insets = new Insets(10,10,5,10);
	layout.setConstraints(spacer, constraints);
	panel.add(spacer);
	
	add(panel, keys[6]);

	// now just set the details panel to show the initial option
	modeCombo.setSelectedIndex(0);
	// The picker is filled directly here rather than through an item event from the selection
	// above.
	detailPanel.setState(showFirst, valueFirst);
}

/**
 * 	Reloads the stored values and shows the one of the selected option.
*/
public void loadSelection() {
	showFirst = 
		settings.getBoolean(keys[39]);
	valueFirst = 
		FileUtils.toCanonicalPath(settings.getString(keys[1]));
	String[] flags = AppContext.n();
	showSecond = 
		settings.getBoolean(keys[30]);
	valueSecond = FileUtils.toCanonicalPath(settings.getString(keys[32]));
	showThird = 
		settings.getBoolean(keys[25]);
	valueThird = FileUtils.toCanonicalPath(settings.getString(keys[3]));
	showFourth = 
		settings.getBoolean(keys[35]);
	valueFourth = FileUtils.toCanonicalPath(settings.getString(keys[28]));
	showFifth = 
		settings.getBoolean(keys[22]);
	valueFifth = FileUtils.toCanonicalPath(settings.getString(keys[0]));

	// the position of the selected option determines which value is shown
	int selection = modeCombo.getSelectedIndex();
		// -1 means no option is selected, so the picker keeps whatever it already shows.
		if(selection != -1) {
			switch (selection) {
				case 0:
					detailPanel.setState(showFirst, valueFirst);
					if(flags != null) break;
				case 1:
					detailPanel.setState(showSecond, valueSecond);
					if(flags != null) break;
				case 2:
					detailPanel.setState(showThird, valueThird);
					if(flags != null) break;
				case 3:
					detailPanel.setState(showFourth, valueFourth);
					if(flags != null) break;
				case 4:
					detailPanel.setState(showFifth, valueFifth);
					if(flags != null) break;
			}
	}

}
										
@Override
public String getValue2() {
	// Returns a fixed entry of the string table.
	return (keys[12]);
}

/**
 *	Updates settings to reflect any changes.
 */
@Override
public boolean isComplete() {
	String[] flags = AppContext.n();
	// Returns false without touching any field or setting when the page is not ready.
	if(!isReady())
		return false;
	
	// save off visibility state
	// the position of the selected option determines which value is taken
	int selection = modeCombo.getSelectedIndex();
		if(selection != -1) {
			switch (selection) {
				case 0:
					showFirst = detailPanel.isChecked();
					valueFirst = detailPanel.getPath();
					if(flags != null) break;
				case 1:
					showSecond = detailPanel.isChecked();
					valueSecond = detailPanel.getPath();
					if(flags != null) break;
				case 2:
					showThird = detailPanel.isChecked();
					valueThird = detailPanel.getPath();
					if(flags != null) break;
				case 3:
					showFourth = detailPanel.isChecked();
					valueFourth = detailPanel.getPath();
					if(flags != null) break;
				case 4:
					showFifth = detailPanel.isChecked();
					valueFifth = detailPanel.getPath();
					if(flags != null) break;
			}
	}
	// All five flag and path pairs are written, including those not edited since loading.
	settings.setBoolean(keys[34], showFirst);
	settings.setString(keys[21], FileUtils.relativePath(valueFirst));
	settings.setBoolean(keys[14], showSecond);
	settings.setString(keys[8], FileUtils.relativePath(valueSecond));
	settings.setBoolean(keys[29], showThird);
	settings.setString(keys[40], FileUtils.relativePath(valueThird));
	settings.setBoolean(keys[13], showFourth);
	settings.setString(keys[7], FileUtils.relativePath(valueFourth));
	settings.setBoolean(keys[38], showFifth);
	settings.setString(keys[11], FileUtils.relativePath(valueFifth));
	return true;
}

/**
 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
 */
public void actionPerformed(ActionEvent e) {
	// The cast assumes the event source is a Component; only the apply button is acted on.
	Component source = (Component)e.getSource();
	if(source == applyButton) {
		loadSelection();
	}
}

/**
 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
 */
public void itemStateChanged(ItemEvent e) {
	String[] flags = AppContext.n();
		// A combo change fires DESELECTED for the old item before SELECTED for the new one. The
		// old option's picker state is therefore saved before the picker is refilled with the new
		// option.
		int state = e.getStateChange();
		// figure out the corresponding option that is selected
		int selection = -1;
		// The item is cast to String because the combo was built from the String array options.
		String v = (String)e.getItem();
		for(int i=0;i<options.length;i++) {
			if(options[i].equals(v)) {
				selection = i;
				if(flags != null) break;
			}
			if(flags == null) break;
		}
		// Items not found in options are ignored for both event kinds.
		if(selection == -1) return;

		if(state == ItemEvent.SELECTED) {
			// update the details panel
			switch (selection) {
				case 0:
					detailPanel.setState(showFirst, valueFirst);
					if(flags != null) break;
				case 1:
					detailPanel.setState(showSecond, valueSecond);
					if(flags != null) break;
				case 2:
					detailPanel.setState(showThird, valueThird);
					if(flags != null) break;
				case 3:
					detailPanel.setState(showFourth, valueFourth);
					if(flags != null) break;
				case 4:
					detailPanel.setState(showFifth, valueFifth);
					if(flags != null) break;
			}
		}

		if(state == ItemEvent.DESELECTED) {
			// save the setting of the showing panel based on list selection
			switch (selection) {
				case 0:
					showFirst = detailPanel.isChecked();
					valueFirst = detailPanel.getPath();
					if(flags != null) break;
				case 1:
					showSecond = detailPanel.isChecked();
					valueSecond = detailPanel.getPath();
					if(flags != null) break;
				case 2:
					showThird = detailPanel.isChecked();
					valueThird = detailPanel.getPath();
					if(flags != null) break;
				case 3:
					showFourth = detailPanel.isChecked();
					valueFourth = detailPanel.getPath();
					if(flags != null) break;
				case 4:
					showFifth = detailPanel.isChecked();
					valueFifth = detailPanel.getPath();
					if(flags != null) break;
			}


		}

}
	
/**
 * Parallel to the combo's items; the index of an entry is the option number.
 */
protected String[] options;
/**
 * One picker shared by all five options; only the selected option's state is in it at any time.
 */
protected FilePickerPanel detailPanel;
protected LocalizedButton applyButton;
protected ComboBox2 modeCombo;
/**
 * Each flag and path pair belongs to one option, numbered first to fifth in combo order.
 */
protected boolean showFirst;
protected String valueFirst;
protected boolean showSecond;
protected String valueSecond;
protected boolean showThird;
protected String valueThird;
protected boolean showFourth;
protected String valueFourth;
protected boolean showFifth;
protected String valueFifth;

private final static String keys[];
static {
	// initialize the string table from two packed texts of length-prefixed chunks
	String[] table = new String[41];
	int count = 0;
	String packed = "";
	int packedLength = packed.length();
	int chunkLength = 15;
	int seed = 17;
	boolean secondText = false;
	int pos = -1;
	while(true) {
		pos++;
		char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
		int i = 0;
		do {
			int mask;
			switch(i % 7) {
				case 0: mask = 86; break;
				case 1: mask = 100; break;
				case 2: mask = 97; break;
				case 3: mask = 9; break;
				case 4: mask = 14; break;
				case 5: mask = 80; break;
				default: mask = 4; break;
			}
			// Each character is XORed with the current seed combined with a mask chosen by its
			// index modulo 7; for example, index 8 uses the case-1 mask.
			chars[i] = (char)(chars[i] ^ (seed ^ mask));
			i++;
		} while(i < chars.length);
		table[count++] = new String(chars).intern();
		// The character after each chunk gives the next chunk's length; continue reads that chunk
		// from the same text.
		if((pos += chunkLength) < packedLength) {
			chunkLength = packed.charAt(pos);
			continue;
		}
		// Ending the first text switches to the second; ending the second ends the loop.
		if(secondText)
			break;
		packed = "";
		packedLength = packed.length();
		chunkLength = 16;
		// Starting at -1 lets the pos++ at the top of the loop begin the second text at index 0.
		pos = -1;
		seed = 39;
		secondText = true;
	}
	keys = table;
}
}
