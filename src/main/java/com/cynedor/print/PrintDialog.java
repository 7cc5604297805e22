/*
 * Builds a modal print-setup dialog whose controls start from the shared Settings instance and
 * whose labels and settings keys come from the STRINGS table, which the static initializer fills
 * once. The constructor stacks seven panels in a single GridBagLayout column, one per row, and
 * wires the OK, Preview, help and cancel buttons to actionPerformed. actionPerformed parses the
 * four margin fields, writes the controls' values back to Settings, records whether the dialog was
 * confirmed and closes it. It also switches the PrinterJob's print service when the combo box or
 * the native properties dialog changes the choice. Callers read the result afterwards through
 * wasCancelled, isConfirmed and getSelectedFont.
 */
package com.cynedor.print;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.help.HelpManager;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FontPanel;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.RadioButton;
import com.cynedor.ui.TitledPanel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 * the dialog for choosing print setup options
 */

public class PrintDialog extends ButtonDialog implements ActionListener, ChangeListener {

	/**
	 * Holds every panel, each on its own GridBag row, and goes into the content pane at the end of
	 * the constructor.
	 */
	private JPanel mainPanel;

	/**
	 * a panel for the combo-box selector
	 */

	private TitledPanel printerPanel;

	/**
	 * a list of all printers to which we can print
	 */

	private ComboBox2 printerCombo;

	/**
	 * a button to invoke the native print dialog
	 */

	private LocalizedButton propertiesButton;

	/**
	 * a panel for the first pair of radio buttons
	 */

	private TitledPanel sidesPanel;

	/**
	 * Both buttons share one ButtonGroup and start from the same boolean setting, so exactly one
	 * of them is selected at first.
	 */
	private RadioButton singleSideRadio,doubleSideRadio;

	/**
	 * a panel for font selector
	 */

	private FontPanel fontChooser;

	/**
	 * a panel for the second pair of radio buttons
	 */

	private TitledPanel marginsPanel;

	/**
	 * Grouped like the sides pair and seeded from the one boolean setting under STRINGS[30], so
	 * exactly one starts selected.
	 */
	private RadioButton fitToPageRadio, actualSizeRadio;

	/**
	 * a panel for the margin text fields
	 */

	private TitledPanel marginFieldsPanel;

	/**
	 * for top, bottom, left, right margins
	 */

	private EditMenuField topMarginField, bottomMarginField, leftMarginField, rightMarginField;

	/**
	 * a panel of check boxes for various output options and the scale slider
	 */

	private TitledPanel optionsPanel;

	/**
	 * the check boxes
	 */

	private ChangeTrackingCheckBox showHeaderCheck, enableCheck, printBackgroundCheck;

	/**
	 * the slider for the scale setting, ranging from 1 to 6
	 */

	private JSlider scaleSlider;

	/**
	 *	a panel of check boxes for various multiple copy options
	 */

	private TitledPanel copiesPanel;

	/**
	 * the check boxes for various options
     */

	private ChangeTrackingCheckBox collateCheck, reverseOrderCheck, duplexCheck;

	/**
	 * OK saves the settings, marks the dialog confirmed and closes it
	 */

	private LocalizedButton okButton2;

	/**
	 *	Preview saves the settings and closes the dialog without confirming it
	 */


	private LocalizedButton previewButton;

	/**
	 * the printer job whose print service is chosen here
	 */

	protected PrinterJob printJob;

	/**
	 * the margins parsed from the text fields
	 */


   private double topMargin, bottomMargin, leftMargin, rightMargin;

   /**
    * Set true only when OK is pressed while PrintJobBase.flags() is non-zero; Preview and the
    * non-zero-flags case of OK clear it, and both wasCancelled and isConfirmed read it.
    */
   private boolean confirmed;

   /**
    * One shared instance: read when the constructor and cancel fill the controls, written when OK
    * or Preview is pressed.
    */
   private final Settings settings = Settings.getInstance();

	/**
	 * Indexed by fixed positions throughout the class, so the order of the decoded entries must
	 * not change.
	 */
	private static final String[] STRINGS;

	// decodes the table of labels and settings keys
	static {
		// Room for 61 entries; count advances once per decoded chunk across both blocks.
		String[] strings = new String[61];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Only the first chunk of a block has a fixed length; each later length is the character
		// that follows the previous chunk.
		int chunkLength = 22;
		int position = -1;
		// Combined with a key that depends on the character's place in its chunk; each block has
		// its own mask.
		int mask = 12;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				// The key cycles through seven values by index within the chunk and restarts at
				// every chunk; for example index 8 gives 8 % 7 = 1, key 36, and with mask 12 each
				// such character is XORed with 12 ^ 36 = 40.
				switch (index % 7) {
				case 0:
					key = 112;
					break;
				case 1:
					key = 36;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 67;
					break;
				case 4:
					key = 63;
					break;
				case 5:
					key = 96;
					break;
				default:
					key = 67;
					break;
				}
				chars[index] = (char) (chars[index] ^ (mask ^ key));
				index++;
			} while (index < chars.length);
			// Interning lets equal entries share one String instance.
			strings[count++] = new String(chars).intern();
			position += chunkLength;
			// While the position is still inside the block there is another length character to
			// read; at the end the loop either moves to the second block or stops after it.
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (secondPart)
				break;
			// the remaining strings come from a second packed block
			packed = "";
			// Resetting position to -1 makes the increment at the top of the loop start the new
			// block at index 0, with its own first length and mask.
			packedLength = packed.length();
			chunkLength = 15;
			position = -1;
			mask = 79;
			secondPart = true;
		}
		STRINGS = strings;
	}

  /**
   * construct the modal dialog for the given frame, printer job and title
   */

  public PrintDialog(BaseFrame frame, PrinterJob printJob, String title) {

  		// The true argument makes the dialog modal, so showing it blocks the caller until it is
  		// closed.
  		super (frame, title, true);

		setCenteredSize(500, 460);
		this.printJob = printJob ;

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		mainPanel = new JPanel(gridbag);


	// layout starts

		int row = 0, x;

		// printers panel

		x = 0;
		// Read once here only to choose the initial tooltip and Preview state at the end of the
		// constructor.
		int flags = PrintJobBase.flags();

		printerPanel = new TitledPanel(STRINGS[1]);
		printerPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		// The list holds every service the platform reports; the listener is added after
		// preselecting the job's current service, so that initial selection does not reach
		// actionPerformed.
		printerCombo = new ComboBox2(PrinterJob.lookupPrintServices());
		printerCombo.setRenderer(new PrintServiceRenderer(this));
		printerCombo.setSelectedItem(printJob.getPrintService());
		printerCombo.addActionListener(this);
		printerPanel.add(printerCombo);
		propertiesButton = new LocalizedButton(STRINGS[7]);
		propertiesButton.addActionListener(this);
		printerPanel.add(propertiesButton);
		// The same constraints object is reused for every row; only gridy and the weights change,
		// and REMAINDER makes each panel span the full width.
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridy = row;
		c.gridx = x;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weighty = 0.0;
		c.weightx = 0.1;
		c.insets = new Insets(5, 10,0,10);
		gridbag.setConstraints(printerPanel, c);
		mainPanel.add(printerPanel);

		// sides panel

		x = 0;
		sidesPanel = new TitledPanel(STRINGS[16]);
		sidesPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		singleSideRadio = new RadioButton(STRINGS[25], settings.getBoolean(STRINGS[8]));
		doubleSideRadio = new RadioButton(STRINGS[27], !settings.getBoolean(STRINGS[8]));
		ButtonGroup sidesGroup = new ButtonGroup();
		sidesGroup.add(singleSideRadio);
		sidesGroup.add(doubleSideRadio);
		sidesPanel.add(singleSideRadio);
		sidesPanel.add(doubleSideRadio);
		row++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridy = row;
		c.gridx = x;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weighty = 0.0;
		c.weightx = 0.1;
		c.insets = new Insets(5, 10,0,10);
		gridbag.setConstraints(sidesPanel, c);
		mainPanel.add(sidesPanel);

		// font panel


		fontChooser = new FontPanel (STRINGS[2]);
		// The chooser starts from the font stored under STRINGS[38]; cancel reapplies the same key
		// to drop unsaved edits.
		fontChooser.applyFont(settings.getFont(STRINGS[38]));
		row++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridy = row;
		c.gridx = x;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weighty = 0.0;
		c.weightx = 0.1;
		c.insets = new Insets(5, 10,0,10);
		gridbag.setConstraints(fontChooser, c);
		mainPanel.add(fontChooser);

		// margins panel

		marginsPanel = new TitledPanel(STRINGS[26]);
		marginsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		fitToPageRadio = new RadioButton(STRINGS[37], settings.getBoolean(STRINGS[30]));
		actualSizeRadio = new RadioButton(STRINGS[9], !settings.getBoolean(STRINGS[30]));
		ButtonGroup marginsGroup = new ButtonGroup();
		marginsGroup.add(fitToPageRadio);
		marginsGroup.add(actualSizeRadio);
		marginsPanel.add(fitToPageRadio);
		marginsPanel.add(actualSizeRadio);
		row++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridy = row;
		c.gridx = x;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.0;
		c.weightx = 0.1;
		c.insets = new Insets(5, 10,0,10);
		gridbag.setConstraints(marginsPanel, c);
		mainPanel.add(marginsPanel);

		// margin fields panel

		marginFieldsPanel = new TitledPanel(STRINGS[57]);
		// Two rows of four cells: label and field for top and bottom in the first row, left and
		// right in the second.
		marginFieldsPanel.setLayout(new GridLayout(2, 4));
		topMarginField = new EditMenuField(5);
		// Concatenating with "" turns a missing (null) setting into the text "null", which then
		// fails to parse when OK or Preview is pressed.
		topMarginField.setText(""+settings.getString(STRINGS[31]));
		LocalizedLabel topLabel = new LocalizedLabel(STRINGS[36], SwingConstants.CENTER);
		marginFieldsPanel.add(topLabel);
		marginFieldsPanel.add(topMarginField);
		bottomMarginField = new EditMenuField(5);
		bottomMarginField.setText(""+settings.getString(STRINGS[55]));
		LocalizedLabel bottomLabel = new LocalizedLabel(STRINGS[44], SwingConstants.CENTER);
		marginFieldsPanel.add(bottomLabel);
		marginFieldsPanel.add(bottomMarginField);
		leftMarginField = new EditMenuField(5);
		leftMarginField.setText(""+settings.getString(STRINGS[5]));
		LocalizedLabel leftLabel = new LocalizedLabel(STRINGS[10],SwingConstants.CENTER);
		marginFieldsPanel.add(leftLabel);
		marginFieldsPanel.add(leftMarginField);
		rightMarginField = new EditMenuField(5);
		rightMarginField.setText(""+settings.getString(STRINGS[34]));
		LocalizedLabel rightLabel = new LocalizedLabel(STRINGS[6],SwingConstants.CENTER);
		marginFieldsPanel.add(rightLabel);
		marginFieldsPanel.add(rightMarginField);
		row++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridy = row;
		c.gridx = x;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		// This is the only row with a non-zero weighty, so it alone takes the extra height when
		// the dialog grows.
		c.weighty = 0.1;
		c.weightx = 0.0;
		c.insets = new Insets(5, 10,0,10);
		gridbag.setConstraints(marginFieldsPanel, c);
		mainPanel.add(marginFieldsPanel);

		// the output options

		optionsPanel = new TitledPanel(STRINGS[28]);
		optionsPanel.setLayout(new GridLayout(2,1,0,0));
		JPanel optionsTopRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		// Each box gets a label and a settings key; cancel restores the box from that same key.
		showHeaderCheck = new ChangeTrackingCheckBox(STRINGS[29], STRINGS[14]);
		optionsTopRow.add(showHeaderCheck);
		enableCheck = new ChangeTrackingCheckBox(STRINGS[0], STRINGS[20]);
		// Only this box reports to stateChanged, which updates the OK tooltip and the Preview
		// button as it toggles.
		enableCheck.addChangeListener(this);
		optionsTopRow.add(enableCheck);
		printBackgroundCheck = new ChangeTrackingCheckBox(STRINGS[49], STRINGS[59]);
		optionsTopRow.add(printBackgroundCheck);
		JPanel optionsBottomRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		LocalizedLabel scalePercentLabel = new LocalizedLabel(STRINGS[48]);
		optionsBottomRow.add(scalePercentLabel);
		// The initial value comes from Settings; a stored value outside 1 to 6 makes the JSlider
		// constructor throw IllegalArgumentException.
		scaleSlider = new JSlider(JSlider.HORIZONTAL, 1, 6, settings.getInt(STRINGS[11]));
		scaleSlider.setMajorTickSpacing(1);
		scaleSlider.setPaintTicks(false);
		scaleSlider.setPaintLabels(true);
		scaleSlider.setSnapToTicks(true);
		optionsBottomRow.add(scaleSlider);
		optionsPanel.add(optionsTopRow);
		optionsPanel.add(optionsBottomRow);
		row++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridy = row;
		c.gridx = x;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weighty = 0.0;
		c.weightx = 0.1;
		c.insets = new Insets(5, 10,0,10);
		gridbag.setConstraints(optionsPanel, c);
		mainPanel.add(optionsPanel);

		// multiple copies options panel

		copiesPanel = new TitledPanel(STRINGS[45]);
		copiesPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		collateCheck = new ChangeTrackingCheckBox(STRINGS[12] , STRINGS[17]);
		copiesPanel.add(collateCheck);
		reverseOrderCheck = new ChangeTrackingCheckBox(STRINGS[60], STRINGS[42]);
		copiesPanel.add(reverseOrderCheck);
		duplexCheck = new ChangeTrackingCheckBox(STRINGS[19], STRINGS[24]);
		copiesPanel.add(duplexCheck);
		row++;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridy = row;
		c.gridx = x;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weighty = 0.0;
		c.weightx = 0.1;
		c.insets = new Insets(5, 10,0,10);
		gridbag.setConstraints(copiesPanel, c);
		mainPanel.add(copiesPanel);

	// grid constraint panes done
		getContentPane().add(mainPanel, STRINGS[35]);

	// now add the buttons, set onscreen selections

		okButton2 = this.okButton;
		okButton2.addActionListener(this);
		okButton2.setTooltip(STRINGS[15]);
		previewButton = addExtraButton(STRINGS[41]);
		previewButton.addActionListener(this);

		// Sets the same initial state that stateChanged later maintains: Preview starts enabled
		// only when the box is checked and flags is non-zero.
		if (enableCheck.isSelected()) {

			okButton2.setTooltip(STRINGS[43]);
			previewButton.setEnabled(true);

			if (flags == 0) {
				Settings.load(new String[5]);
				okButton2.setTooltip(STRINGS[15]);
				previewButton.setEnabled(false);
			}

		} else {

			okButton2.setTooltip(STRINGS[15]);
			previewButton.setEnabled(false);
		}
		helpButton.addActionListener(this);
		cancelButton.addActionListener(this);
  }

  @Override
  public void setVisible(boolean flag) {

  	// pack resizes the dialog to its preferred layout size on every showing, replacing the size
  	// set in the constructor.
  	if (flag)
  		pack();
    super.setVisible(flag);
  }

  /**
   * Returns the chooser's current, possibly unsaved, font rather than the one stored in Settings.
   */
  public Font getSelectedFont() {

  	return fontChooser.selectedFont();
  }

 // OK and Preview set the inherited flag; only OK confirms the dialog, so only OK prints
 public boolean wasCancelled() {

	 // OK and Preview set cancelled to true after a successful parse, and cancel sets it false.
	 // With non-zero flags, Preview gives cancelled true and confirmed false, so this returns
	 // true, while OK gives confirmed true, so it returns false.
	 return !cancelled || (PrintJobBase.flags() != 0 && !confirmed);
 }

 public boolean isConfirmed() {

	 // Returns false whenever the setting under STRINGS[51] is false, whichever button closed the
	 // dialog.
	 if (!settings.getBoolean(STRINGS[51]))
	 return false;

	 return confirmed;
 }

  public void cancel() {

		// Clears the flag so wasCancelled reports true, then restores every control from the keys
		// the constructor read, discarding edits before disposing.
		cancelled = false;
		fontChooser.applyFont(settings.getFont(STRINGS[38]));
		singleSideRadio.setSelected(settings.getBoolean(STRINGS[8]));
		doubleSideRadio.setSelected(!settings.getBoolean(STRINGS[8]));
		fitToPageRadio.setSelected(settings.getBoolean(STRINGS[30]));
		actualSizeRadio.setSelected(!settings.getBoolean(STRINGS[30]));
		topMarginField.setText(""+settings.getString(STRINGS[31]));
		bottomMarginField.setText(""+settings.getString(STRINGS[55]));
		leftMarginField.setText(""+settings.getString(STRINGS[5]));
		rightMarginField.setText(""+settings.getString(STRINGS[34]));
		showHeaderCheck.setSelected(settings.getBoolean(STRINGS[14]));
		enableCheck.setSelected(settings.getBoolean(STRINGS[20]));
		printBackgroundCheck.setSelected(settings.getBoolean(STRINGS[59]));
		scaleSlider.setValue(settings.getInt(STRINGS[11]));
		collateCheck.setSelected(settings.getBoolean(STRINGS[17]));
		reverseOrderCheck.setSelected(settings.getBoolean(STRINGS[42]));
		duplexCheck.setSelected(settings.getBoolean(STRINGS[24]));
		dispose();
	 }

  @Override
  public void actionPerformed(ActionEvent e) {

  		// Read fresh on each event; when it is non-zero each handled source returns right after
  		// its branch.
  		int flags = PrintJobBase.flags();
		Component selected = (Component) e.getSource();

		// All four margins are parsed before anything is written, so one bad field (for example
		// "1,5") shows an error, leaves Settings untouched and keeps the dialog open.
		if (selected == okButton2 || selected == previewButton) {
			try {
				topMargin = new Double(topMarginField.getText()).doubleValue();
				bottomMargin = new Double(bottomMarginField.getText()).doubleValue();
				leftMargin = new Double(leftMarginField.getText()).doubleValue();
				rightMargin = new Double(rightMarginField.getText()).doubleValue();

			} catch (Exception e3) {

				Dialogs.showError(null, null, settings.getMessage(STRINGS[56]), settings.getMessage(STRINGS[54]));
				return;
			}
			// Reached only after all four margins parse.
			cancelled = true;
			settings.set(STRINGS[50], getSelectedFont());
			settings.setString(STRINGS[39], topMarginField.getText());
			settings.setString(STRINGS[4], bottomMarginField.getText());
			settings.setString(STRINGS[21], leftMarginField.getText());
			settings.setString(STRINGS[3], rightMarginField.getText());
			settings.setBoolean(STRINGS[58], showHeaderCheck.isSelected());
			settings.setBoolean(STRINGS[20], enableCheck.isSelected());
			settings.setBoolean(STRINGS[40], printBackgroundCheck.isSelected());
			settings.setInt(STRINGS[32], scaleSlider.getValue());
			settings.setBoolean(STRINGS[23], collateCheck.isSelected());
			settings.setBoolean(STRINGS[47], reverseOrderCheck.isSelected());
			settings.setBoolean(STRINGS[18], duplexCheck.isSelected());
			settings.setBoolean(STRINGS[53], singleSideRadio.isSelected());
			settings.setBoolean(STRINGS[46], fitToPageRadio.isSelected());

			// Only OK with non-zero flags confirms; Preview always leaves confirmed false.
			if (selected == okButton2 && flags != 0)
				confirmed = true;

			else
				confirmed = false;

			dispose();
			if (flags != 0)
			return;

		}
		if (selected == printerCombo) {

			// Skips the switch when the chosen service is already the job's service, which also
			// absorbs repeat events from the combo box.
			if (printJob.getPrintService().equals((PrintService) printerCombo.getSelectedItem()))
				return;

			LogConfig.rootLogger.debug(STRINGS[13] + (PrintService) printerCombo.getSelectedItem());

			// On failure the trace is printed and the combo box keeps showing the new selection.
			try {
				printJob.setPrintService((PrintService) printerCombo.getSelectedItem());

			} catch (PrinterException pe) {

				pe.printStackTrace();
				if (flags != 0)
					return;
			}
		}

		if (selected == propertiesButton) {

			// The native dialog may change the job's service, so the combo box is synced to it
			// afterwards; that can fire a combo event, which the equality check above turns into a
			// no-op.
			printJob.printDialog();
			printerCombo.setSelectedItem(printJob.getPrintService());
			if (flags != 0)
			return;
		}

		if (selected == helpButton) {

			cancel();
			if (flags != 0)
			return;
		}

		if (selected == cancelButton)
			HelpManager.runAltDialogTaskWithText(this, STRINGS[22]);
  }


  @Override
  public void stateChanged(ChangeEvent ce) {

		Component selected = (Component) ce.getSource();
		// Unlike actionPerformed, this reads PrintJobBase.count() instead of flags().
		int flags = PrintJobBase.count();

		if (selected == enableCheck) {

			// Checking the box sets the STRINGS[33] tooltip and enables Preview, and it stays that
			// way only when count is zero; otherwise control falls through to the disabled state
			// below, just as it does when the box is unchecked.
			if (enableCheck.isSelected()) {
				okButton2.setTooltip(STRINGS[33]);
				previewButton.setEnabled(true);
				if (flags == 0)
				return;
			}
			okButton2.setTooltip(STRINGS[52]);
			previewButton.setEnabled(false);
		}
  }
}
