/*
 * Builds a settings form from titled sections stacked in one column of a GridBagLayout: a number
 * spinner with a check box, three sections that each pair a label with one check box, a two-by-two
 * grid of four check boxes, and a trailing spacer. Labels, titles, layout constraints and settings
 * keys are all looked up in the static strings array, which the static initializer fills before
 * any instance exists. The constructor seeds the spinner from the inherited settings object.
 * isComplete later copies every control's state back into settings, but only once isReady allows
 * it.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.FocusAwareSpinner;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui.TitledPanel;

public class OptionsPanel extends TitledFormPanel {

	private FocusAwareSpinner limitSpinner;
	private ChangeTrackingCheckBox enabledBox;
	private ChangeTrackingCheckBox notifyBox;
	private ChangeTrackingCheckBox syncBox;
	private ChangeTrackingCheckBox historyBox;
	private ChangeTrackingCheckBox autoBox;
	private ChangeTrackingCheckBox wrapBox;
	private ChangeTrackingCheckBox scrollBox;
	private ChangeTrackingCheckBox fontBox;

	public OptionsPanel() {
		super(strings[27], strings[34]);
		final JPanel content = new JPanel();
		final GridBagLayout gridbag = new GridBagLayout();
		final GridBagConstraints gbc = new GridBagConstraints();
		content.setLayout(gridbag);


		// choice box
		// panel
		final TitledPanel choicePanel = new TitledPanel(new FlowLayout(FlowLayout.LEFT, 15,4), strings[18]);

		// spinner
		choicePanel.add(new LocalizedLabel(strings[1]));
		// The range is 0 to 999 in steps of 1; the initial 0 is replaced just below by the stored
		// value.
		this.limitSpinner = new FocusAwareSpinner(new SpinnerNumberModel(0, 0, 999, 1));
		this.limitSpinner.setColumns2(Defaults.getSpinnerColumns());
		// Shows the integer stored in settings under strings[7] in the spinner.
		this.limitSpinner.setValue((this.settings.getInteger(strings[7])));
		choicePanel.add(this.limitSpinner);
		// check
		this.enabledBox = new ChangeTrackingCheckBox(strings[35], strings[38]);
		choicePanel.add(this.enabledBox);

		// add it
		int yIndex = 0;
		// yIndex is pre-incremented before each use, so the first section lands in row 1 and each
		// later section takes the next row.
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = ++yIndex;
		// REMAINDER makes the section span every column; with weightx above zero and HORIZONTAL
		// fill, it stretches to the form's width.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(5, 10, 5, 10);
		// GridBagLayout keeps its own copy of the constraints, so the same gbc can be reused, and
		// every field is reassigned before each section so no earlier value carries over.
		gridbag.setConstraints(choicePanel, gbc);
		content.add(choicePanel);


		// low alert box
		// panel
		final TitledPanel lowAlertPanel = new TitledPanel(new BorderLayout(), strings[19]);
		// The label and the check-box row go into the BorderLayout under constraint names taken
		// from the table.
		lowAlertPanel.add(new LocalizedLabel(strings[39]), strings[2]);
		// check
		this.notifyBox = new ChangeTrackingCheckBox(strings[15], strings[16]);
		// Wrapping the check box in a left-aligned FlowLayout panel keeps it at its natural size
		// instead of stretching it across the BorderLayout region.
		final JPanel lowBox2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 2));
		lowBox2.add(this.notifyBox);
		lowAlertPanel.add(lowBox2, strings[31]);

		// add it
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = ++yIndex;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(5, 10, 5, 10);
		gridbag.setConstraints(lowAlertPanel, gbc);
		content.add(lowAlertPanel);


		// sync box
		// panel
		final TitledPanel syncPanel = new TitledPanel(new BorderLayout(), strings[42]);
		syncPanel.add(new LocalizedLabel(strings[5]), strings[22]);
		// check
		this.syncBox = new ChangeTrackingCheckBox(strings[37], strings[30]);
		final JPanel sync2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 2));
		sync2.add(this.syncBox);
		syncPanel.add(sync2, strings[14]);

		// add it
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = ++yIndex;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(5, 10, 5, 10);
		gridbag.setConstraints(syncPanel, gbc);
		content.add(syncPanel);


		// history box
		// panel
		final TitledPanel historyPanel = new TitledPanel(new BorderLayout(), strings[29]);
		historyPanel.add(new LocalizedLabel(strings[25]), strings[22]);
		// check
		this.historyBox = new ChangeTrackingCheckBox(strings[28], strings[8]);
		final JPanel history2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 2));
		history2.add(this.historyBox);
		historyPanel.add(history2, strings[14]);

		// add it
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = ++yIndex;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(5, 10, 5, 10);
		gridbag.setConstraints(historyPanel, gbc);
		content.add(historyPanel);


		// grid of checks
		// panel
		// checks
		final TitledPanel checks = new TitledPanel(new GridLayout(2, 2), strings[24]);
		this.autoBox = new ChangeTrackingCheckBox(strings[12], strings[4]);
		checks.add(this.autoBox);
		this.wrapBox = new ChangeTrackingCheckBox(strings[3], strings[21]);
		checks.add(this.wrapBox);
		this.scrollBox = new ChangeTrackingCheckBox(strings[20], strings[36]);
		checks.add(this.scrollBox);
		this.fontBox = new ChangeTrackingCheckBox(strings[33], strings[32]);
		checks.add(this.fontBox);

		// add it
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = ++yIndex;
		// Unlike the other sections, this grid spans only column 0.
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(5, 10, 5, 10);
		gridbag.setConstraints(checks, gbc);
		content.add(checks);


		// blank spacer at tail of form
		// label
		final LocalizedLabel spacer = new LocalizedLabel();
		// add it
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = ++yIndex;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		// The spacer is the only component with a nonzero weighty, so it takes all spare height
		// and keeps the sections packed at the top.
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0.0;
		gbc.weighty = 0.1;
		gbc.insets = new Insets(0, 0, 0, 0);
		gridbag.setConstraints(spacer, gbc);
		content.add(spacer);

		// add the form
		this.add(content, strings[0]);

	}


	/**
	 * When isReady fails, returns false without touching settings; otherwise writes the spinner
	 * value and the eight check-box states, then returns true.
	 */
	@Override
	public boolean isComplete() {
		if (!this.isReady()) {
			return false;
		}
		// The model was built from int arguments, so its values are Integer and the cast holds.
		this.settings.setInt(strings[26],
			(Integer) this.limitSpinner.getValue());
		this.settings.setBoolean(strings[23],
			this.enabledBox.isSelected());
		this.settings.setBoolean(strings[9],
			this.notifyBox.isSelected());
		this.settings.setBoolean(strings[6],
			this.syncBox.isSelected());
		this.settings.setBoolean(strings[41],
			this.historyBox.isSelected());
		this.settings.setBoolean(strings[40],
			this.autoBox.isSelected());
		this.settings.setBoolean(strings[10],
			this.wrapBox.isSelected());
		this.settings.setBoolean(strings[13],
			this.scrollBox.isSelected());
		this.settings.setBoolean(strings[11],
			this.fontBox.isSelected());

		return true;
	}

	/**
	 * @see com.cynedor.ui.TitledFormPanel#getValue2()
	 */
	@Override
	public String getValue2() {
		// Returns one fixed entry of the string table.
		return strings[17];
	}

	/**
	 * Filled once by the static initializer below; the code reads indices 0 through 42.
	 */
	private static final String strings[];
	// decodes the packed string table: each chunk is prefixed by its length
	static {
		// Holds 43 entries, one per decoded chunk, filled in order through count.
		String decoded[] = new String[43];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 6;
		int pos = -1;
		int key = 35;
		boolean secondPart = false;
		while (true) {
			pos++;
			char chars[] = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask depends on the character's position within its chunk modulo 7, so a
				// seven-value pattern repeats across longer chunks.
				switch (index % 7) {
				case 0:
					mask = 7;
					break;
				case 1:
					mask = 78;
					break;
				case 2:
					mask = 33;
					break;
				case 3:
					mask = 123;
					break;
				case 4:
					mask = 111;
					break;
				case 5:
					mask = 90;
					break;
				default:
					mask = 65;
					break;
				}
				// Each character is XORed with the current key combined with the positional mask.
				chars[index] ^= (key ^ mask);
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// After the chunk, pos sits on a length character; its char code becomes the next
			// chunk length, and the increment at the top of the loop steps past it.
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// When the first data runs out, the loop switches once to a second data string with
			// its own starting chunk length and key; when that one runs out too, the loop ends.
			if (secondPart) {
				break;
			}
			secondPart = true;
			data = "";
			dataLength = data.length();
			chunkLength = 17;
			pos = -1;
			key = 31;
		}
		// The field is assigned only after every chunk has been decoded.
		strings = decoded;
	}
}
