/*
 * Builds a settings page of check boxes, radio buttons and folder fields, each preset from the
 * inherited settings store, and writes the user's choices back to that store once the page is
 * accepted. The constructor lays out titled groups in a GridBagLayout and registers the page as
 * listener on the look-and-feel buttons, the browse buttons and the two override boxes.
 * actionPerformed fills the folder fields from a file chooser, and itemStateChanged enables or
 * disables the folder editors. isComplete calls isReady first, so nothing is saved while a
 * required folder is blank. Several branches depend on whether AppContext.getArguments() returns
 * null.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.UIManager;

import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.RadioButton;
import com.cynedor.ui.TextUtils;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui.TitledPanel;

/**
 * The page acts as its own action and item listener; settings and ownerFrame are inherited
 * members, while the string table is this class's own static array.
 */
public class ExportAction extends TitledFormPanel implements ActionListener, ItemListener {
	/**
	 * Index-aligned with lookAndFeelButtons, so isComplete can map the selected button back to a
	 * class name; with null arguments only slot 0 of the button array is filled.
	 */
	private UIManager.LookAndFeelInfo[] lookAndFeels;
	private RadioButton[] lookAndFeelButtons;
	private ChangeTrackingCheckBox useSystemLookAndFeel;
	protected ChangeTrackingCheckBox suppressErrorsCheck;
	protected ChangeTrackingCheckBox confirmExitCheck;
	private ChangeTrackingCheckBox overrideFolderCheck;
	private EditMenuField folderField;
	private LocalizedButton folderBrowseButton;
	private ChangeTrackingCheckBox overrideAltFolderCheck;
	private EditMenuField altFolderField;
	private LocalizedButton altFolderBrowseButton;
	private ChangeTrackingCheckBox compactCheck;
	private ChangeTrackingCheckBox antialiasCheck;
	protected ChangeTrackingCheckBox tipsCheck;
	protected ChangeTrackingCheckBox reopenLastCheck;
	private ChangeTrackingCheckBox startupCheck;
	private ChangeTrackingCheckBox traceCheck;
	private ChangeTrackingCheckBox debugLevelCheck;
	private ChangeTrackingCheckBox restoreSessionCheck;

	/**
	 * Each group is a TitledPanel placed in row iy of the GridBagLayout; ix moves to column 1 only
	 * for the debug group, which shares the options row.
	 */
	public ExportAction() {
		super(strings[49], null);
		JPanel p;
		p = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		p.setLayout(gbl);
	
		TitledPanel pp;
		BorderLayout bl;
		FlowLayout fl;
		int ix = 0;
		int iy = 0;

		// STARTUP/LOOK GROUP

		pp = new TitledPanel(strings[34]);
		pp.setLayout(new BorderLayout());
		ButtonGroup bg;
		bg = new ButtonGroup();
	
		// Read once here. A null result means one look-and-feel button, the system look-and-feel
		// box shown next to the radio row, folder editors kept enabled, and the exit box shown.
		String[] arguments = AppContext.getArguments();

		JPanel pRadio;
		JPanel bPanel;


		{
			pRadio = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));

			lookAndFeels = UIManager.getInstalledLookAndFeels();
			lookAndFeelButtons = new RadioButton[lookAndFeels.length];
		
			LogConfig.rootLogger.debug(strings[22]
				+ UIManager.getLookAndFeel().getName());
			// With null arguments the break below ends the loop after index 0, so only the first
			// installed look-and-feel gets a radio button.
			for (int i = 0; i < lookAndFeels.length; i++) {
				LogConfig.rootLogger.debug(strings[17]
					+ lookAndFeels[i].getClassName()
					+ strings[11]
					+ lookAndFeels[i].getName() + "");
				// A button starts selected only if TextUtils reports its look-and-feel as current;
				// the shared ButtonGroup keeps at most one selected.
				lookAndFeelButtons[i] = new RadioButton(lookAndFeels[i].getName(),
					TextUtils.isCurrentLookAndFeel(lookAndFeels[i]));
				lookAndFeelButtons[i].addActionListener(this);
				bg.add(lookAndFeelButtons[i]);
				pRadio.add(lookAndFeelButtons[i]);
				if (arguments == null) {
					break;
				}
				
			}

			useSystemLookAndFeel = new ChangeTrackingCheckBox(strings[46], settings
				.getBoolean(strings[12]));
		
			// When the look-and-feel is locked the radio row is left out and only the system
			// look-and-feel box is shown; when unlocked, the box appears only with null arguments.
			if (!settings.isLookAndFeelLocked()) {
				pp.add(pRadio, strings[50]);
				if (arguments == null) {
					pp.add(useSystemLookAndFeel, strings[61]);
				}
			} else {
				pp.add(useSystemLookAndFeel, strings[61]);
			}
		}


		{
			// GridLayout(2, 0) fixes two rows and adds columns as needed, so the two startup boxes
			// stack vertically.
			JPanel pStartup = new JPanel(new GridLayout(2, 0));


			startupCheck = new ChangeTrackingCheckBox(strings[37], settings
				.getBoolean(strings[52], true));
			pStartup.add(startupCheck);
			restoreSessionCheck = new ChangeTrackingCheckBox(strings[44], settings
				.getBoolean(strings[65]));
			pStartup.add(restoreSessionCheck);
			pp.add(pStartup, strings[6]); 
		}


		// Row 0 spans all columns and stretches horizontally; the same block is repeated for each
		// later group, changing only gridy, insets and, for the options row, width and fill.
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = ix;
		gbc.gridy = iy;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 10, 5, 10);
		gbl.setConstraints(pp, gbc);
		p.add(pp);


		// FOLDER GROUP

		pp = new TitledPanel(new BorderLayout(), strings[59]);
		
		{
			overrideFolderCheck = new ChangeTrackingCheckBox(strings[14], strings[25]);
			overrideFolderCheck.addItemListener(this);
			pp.add(overrideFolderCheck, strings[61]);
		}
		
		{
			bPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			folderField = new EditMenuField(25);
			folderField.setText(settings.getString(strings[35]));
			bPanel.add(folderField);

			folderBrowseButton = new LocalizedButton(strings[60]);
			folderBrowseButton.addActionListener(this);
			bPanel.add(folderBrowseButton);
			pp.add(bPanel, strings[18]);
		}

		ChangeTrackingCheckBox overrideCheck;

		overrideCheck = overrideFolderCheck;
		// The editors end up disabled only when the override is selected and arguments are
		// non-null; itemStateChanged applies the same rule whenever the box toggles.
		if (overrideCheck.isSelected()) {
			folderField.setEnabled(false);
			folderBrowseButton.setEnabled(false);

			if (arguments == null) {
				folderField.setEnabled(true);
				folderBrowseButton.setEnabled(true);
			}

		} else {
			folderField.setEnabled(true);
			folderBrowseButton.setEnabled(true);
		}


		iy++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = ix;
		gbc.gridy = iy;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 10, 5, 10);
		gbl.setConstraints(pp, gbc);
		p.add(pp);


		// ALT FOLDER GROUP

		bl = new BorderLayout();
		pp = new TitledPanel(bl, strings[32]);
		{
			overrideAltFolderCheck = new ChangeTrackingCheckBox(strings[26], strings[38]);
			overrideAltFolderCheck.addItemListener(this);
			pp.add(overrideAltFolderCheck, strings[61]);
		}
		
		{
			bPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			altFolderField = new EditMenuField(25);
			altFolderField.setText(settings.getString(strings[4]));
			bPanel.add(altFolderField);
			altFolderBrowseButton = new LocalizedButton(strings[28]);
			altFolderBrowseButton.addActionListener(this);
			bPanel.add(altFolderBrowseButton);
			pp.add(bPanel, strings[15]);
		}	

		// Same enabling rule as the folder group, applied to the alternate folder editors.
		if (overrideAltFolderCheck.isSelected()) {
			altFolderField.setEnabled(false);
			altFolderBrowseButton.setEnabled(false);
			if (arguments == null) {
				altFolderField.setEnabled(true);
				altFolderBrowseButton.setEnabled(true);
			}

		} else {
			altFolderField.setEnabled(true);
			altFolderBrowseButton.setEnabled(true);
		}


		iy++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = ix;
		gbc.gridy = iy;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 10, 5, 10);
		gbl.setConstraints(pp, gbc);
		p.add(pp);


		// DISPLAY GROUP

		bl = new BorderLayout(0, 0);
		pp = new TitledPanel(bl, strings[23]);

		fl = new FlowLayout(FlowLayout.LEFT, 5, 0);
		pRadio = new JPanel(fl);
		
		antialiasCheck = new ChangeTrackingCheckBox(strings[67], settings.getBoolean(strings[41], true));
		pRadio.add(antialiasCheck);

		compactCheck = new ChangeTrackingCheckBox(strings[47], settings
			.getBoolean(strings[68], false));
		pRadio.add(compactCheck);
	
		pp.add(pRadio, strings[27]);


		iy++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = ix;
		gbc.gridy = iy;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		// The top inset is 0 here, not 10, so the display group sits closer to the group above it.
		gbc.insets = new Insets(0, 10, 5, 10);
		gbl.setConstraints(pp, gbc);
		p.add(pp);


		// OPTIONS GROUP

		pp = new TitledPanel(strings[24]);
		// Three rows for up to three boxes; which boxes are added depends on the restriction and
		// argument checks below.
		pp.setLayout(new GridLayout(3, 0));
		{
			tipsCheck = new ChangeTrackingCheckBox(strings[66], strings[19]);
			pp.add(tipsCheck);
		}

		{
			reopenLastCheck = new ChangeTrackingCheckBox(strings[62], settings
				.getBoolean(strings[42], true));
			pp.add(reopenLastCheck);
		}

		{
			suppressErrorsCheck = new ChangeTrackingCheckBox(strings[21], settings
				.getBoolean(strings[53], false));
		
			// The box shows the inverse of the stored flag, and isComplete stores the inverse of
			// the box, so a stored true appears unticked.
			confirmExitCheck = new ChangeTrackingCheckBox(strings[58], !settings
				.getBoolean(strings[54], true));
			// Restricted settings hide the suppress-errors box but still show the exit box;
			// otherwise the exit box appears only with null arguments. suppressErrorsCheck is
			// created and saved even when it is hidden.
			if (!settings.isRestricted()) {
				pp.add(suppressErrorsCheck);

				if (arguments == null) {
					pp.add(confirmExitCheck);
				}

			} else {
				pp.add(confirmExitCheck);
			}
		}

		// Options take column 0 only (gridwidth 1, no horizontal weight), which leaves column 1 of
		// the same row for the debug group.
		iy++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = ix;
		gbc.gridy = iy;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0.0;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 10, 5, 5);
		gbl.setConstraints(pp, gbc);
		p.add(pp);


		// DEBUG GROUP

		pp = new TitledPanel(strings[8]);
		pp.setLayout(new GridLayout(2, 0));

		traceCheck = new ChangeTrackingCheckBox(strings[10], strings[48]);
		pp.add(traceCheck);

		debugLevelCheck = new ChangeTrackingCheckBox(
				strings[33], settings.getBoolean(strings[36]));
		pp.add(debugLevelCheck);


		// ix becomes 1 while iy stays the same, placing debug next to options; REMAINDER lets it
		// take the rest of that row.
		ix++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = ix;
		gbc.gridy = iy;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0;
		gbc.insets = new Insets(10, 5, 5, 10);
		gbl.setConstraints(pp, gbc);
		p.add(pp);


		// An empty label in the last row gets the only vertical weight (0.1, all others 0),
		// absorbing extra height so the groups stay at the top.
		LocalizedLabel filler = new LocalizedLabel();

		iy++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = iy;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0;
		gbc.weighty = 0.1;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbl.setConstraints(filler, gbc);
		p.add(filler);


		add(p, strings[15]);



	}

	/**
	 * A folder is required only when its override box is not selected. The first blank one, tested
	 * with DateParser.isBlank, shows an error dialog, takes focus and returns false, so the
	 * alternate folder is checked only once the main one is filled.
	 */
	@Override
	public boolean isReady() {

		if (!overrideFolderCheck.isSelected()) {

			if (DateParser.isBlank(folderField.getText())) {
				Dialogs.showError(BaseFrame.findWindow(this),
					null, settings.getString(strings[57]), settings.getString(strings[7]));
				folderField.requestFocus();
				return false;
			}
		}

		if (!overrideAltFolderCheck.isSelected()) {

			if (DateParser.isBlank(altFolderField.getText())) {
				Dialogs.showError(BaseFrame.findWindow(this),
					null, settings.getString(strings[3]), settings.getString(strings[13]));
				altFolderField.requestFocus();
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns a fixed entry from the string table, independent of the page state.
	 */
	@Override
	public String getValue2() {
		return strings[63];
	}

	/**
	 * Writes nothing if isReady fails; otherwise saves every control and returns true. Hidden
	 * controls are saved too, with the state the constructor gave them.
	 */
	@Override
	public boolean isComplete() {
		String[] arguments = AppContext.getArguments();
		if (!isReady())
			return false;
		if (!settings.isLookAndFeelLocked()) {
			// Stays null, and is stored as null, if no radio button is selected.
			String selectedLookAndFeelClassName = null;
			for (int i = 0; i < lookAndFeels.length; i++) {

				if (lookAndFeelButtons[i].isSelected()) {
					selectedLookAndFeelClassName = lookAndFeels[i].getClassName();
					break;
				}
			}

			settings.setString(strings[16], selectedLookAndFeelClassName);
			if (arguments == null) {
				settings.setBoolean(strings[0], useSystemLookAndFeel.isSelected());
			}
		}else {
			settings.setBoolean(strings[0], useSystemLookAndFeel.isSelected());
		}

		settings.setBoolean(strings[45], restoreSessionCheck.isSelected());
		settings.setBoolean(strings[30], startupCheck.isSelected());
		settings.setBoolean(strings[56], overrideFolderCheck.isSelected());
		settings.setString(strings[51], folderField.getText());
		settings.setBoolean(strings[1], overrideAltFolderCheck.isSelected());
		settings.setString(strings[31], altFolderField.getText());
		
		settings.setBoolean(strings[5], compactCheck.isSelected());

		settings.setBoolean(strings[43], antialiasCheck.isSelected());
		settings.setBoolean(strings[9], tipsCheck.isSelected());
		settings.setBoolean(strings[39], reopenLastCheck.isSelected());
		settings.setBoolean(strings[64], suppressErrorsCheck.isSelected());

		settings.setBoolean(strings[40], !confirmExitCheck.isSelected());

		settings.setBoolean(strings[29], traceCheck.isSelected());

		settings.setBoolean(strings[2], debugLevelCheck.isSelected());

		return true;
	}

	/**
	 * Both browse buttons open a FileChooser seeded with the default folder and copy the chosen
	 * path into their field; a null path leaves the field unchanged.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		Component target = (Component) e.getSource();
		FileChooser chooser;
		String[] arguments = AppContext.getArguments();
		if (target == folderBrowseButton) {
			chooser = new FileChooser(ownerFrame, settings.getString(strings[20]), settings.getDefaultFolder());
			chooser.setFilterType(5); 
			chooser.setDialogMode(1);
			chooser.showDialog();
			if (chooser.getSelectedPath() != null)
				folderField.setText(chooser.getSelectedPath());
			// This early return only skips the alternate-button test, which cannot match because
			// target is already the folder button.
			if (arguments != null)
				return;
		}

		if (target == altFolderBrowseButton) {
			chooser = new FileChooser(ownerFrame, settings.getString(strings[55]), settings
				.getDefaultFolder());
			chooser.setFilterType(5);
			chooser.setDialogMode(1);
			chooser.showDialog();
			if (chooser.getSelectedPath() != null)
				altFolderField.setText(chooser.getSelectedPath());
		}
	}

	/**
	 * Runs on every toggle of either override box. Selecting disables the matching field and
	 * button; with null arguments control falls through and re-enables them at once, and
	 * deselecting re-enables them.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		Component cb = (Component) e
			.getSource();
		String[] arguments = AppContext.getArguments();
		if (cb == overrideFolderCheck) {
			if (overrideFolderCheck.isSelected()) {
				folderField.setEnabled(false);
				folderBrowseButton.setEnabled(false);
				if (arguments != null)
					return;
			} 
			folderField.setEnabled(true);
				folderBrowseButton.setEnabled(true);
				if( arguments != null )
					return;
		}

		if (cb == overrideAltFolderCheck) {
			if (overrideAltFolderCheck.isSelected()) {
				altFolderField.setEnabled(false);
				altFolderBrowseButton.setEnabled(false);
				if( arguments != null )
					return;
			} 
			altFolderField.setEnabled(true);
				altFolderBrowseButton.setEnabled(true);
		}
	}

	/** The setting the page keeps "no question on exit" under (the negated confirm-on-exit box). */
	static String noExitQuestionKey() {
		return strings[40];
	}

	/**
	 * Filled once in the static initializer. Entries serve both as display labels and as settings
	 * keys, so reordering them changes which stored values are read and written.
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[69];
		// decodePart returns the next free index, so the second part continues filling the array
		// where the first stopped.
		int count = decodePart(decoded, 0, "", '\r', 5);
		decodePart(decoded, count, "", '\u0011', 45);
		strings = decoded;
	}

	// Each part holds XOR-encoded segments; every segment after the first is preceded by its length.
	private static int decodePart(String[] target, int count, String data, int firstLength, int partKey) {
		int segmentLength = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven constants by position in the segment and is
				// combined with partKey, so equal characters at different positions decode
				// differently.
				switch (index % 7) {
					case 0:
						mask = 12;
						break;
					case 1:
						mask = 7;
						break;
					case 2:
						mask = 91;
						break;
					case 3:
						mask = 22;
						break;
					case 4:
						mask = 82;
						break;
					case 5:
						mask = 92;
						break;
					default:
						mask = 81;
						break;
				}
				// XOR is its own inverse, so applying the same key again would restore the input
				// characters.
				chars[index] = (char) (chars[index] ^ (partKey ^ mask));
				index++;
			} while (index < chars.length);
			// Interning makes equal decoded entries share one String instance.
			target[count++] = new String(chars).intern();
			pos += segmentLength;
			// Returns as soon as the consumed length reaches the end of data, handing back the
			// number of entries written so far.
			if (pos >= data.length()) {
				return count;
			}
			// The length prefix is a raw char value, so a single segment can be up to 65535
			// characters long.
			segmentLength = data.charAt(pos);
			pos++;
		}
	}

}
