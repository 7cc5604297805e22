/*
 * Builds a wizard page where the user types or browses for an import file and, for import types 0
 * and 1, picks a format from a combo box. The constructor lays out the label, path field and
 * browse button on row 0 of a grid-bag panel, and refresh later adds or removes a format row below
 * them. Edits to the path field pass through the three DocumentListener methods into the page's
 * valid flag and the shared settings. On forward moves, validate checks that the file exists and
 * stores the chosen format. Every key and text comes from the static strings table, which is
 * filled when the class loads and so before any constructor runs.
 */
package com.cynedor.ui2;

import com.cynedor.core.FileUtils;
import com.cynedor.core.Settings;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * A page of the import dialog with fields for choosing the import file
 * and, for some import types, its format.
 */
class ImportFilePanel extends com.cynedor.ui.layout.LabeledFieldPanel implements ActionListener, DocumentListener {
	/**
	 * Grid-bag panel holding every input row; refresh casts its layout back to GridBagLayout, so
	 * the layout must not be replaced.
	 */
	JPanel contentPanel;
	protected EditMenuField pathField;
	protected LocalizedButton browseButton;
	/**
	 * Created lazily on the first Browse click and reused afterwards; only its filters and
	 * directory are set again on each click.
	 */
	protected FileChooser fileDialog;
	protected LocalizedLabel formatLabel;
	protected ComboBox2 formatCombo;
	/**
	 * Set to 1 in the constructor, so the format label and combo sit one row below the path row.
	 */
	protected int formatRow;
	final ImportWizard owner;

	/**
	 * Creates the page and lays out the path field and browse button.
	 */
	public ImportFilePanel(ImportWizard host) {
		super(Settings.getInstance().getString(strings[7]), Settings.getInstance().getString(strings[3]));
		this.owner = host;
		
		// A panel for the content.
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		this.contentPanel = new JPanel(layout);

		LocalizedLabel label = new LocalizedLabel(strings[5]);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 10, 0, 10);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(label, constraints);
		this.contentPanel.add(label);
		pathField = new EditMenuField(20);
		// Listening on the document means typing, pasting and setText calls all update the valid
		// flag and the stored path.
		pathField.getDocument().addDocumentListener(this);

		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 10, 0, 0);
		// Only the path field has a nonzero weightx, so it alone takes up extra width when the
		// panel grows.
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		layout.setConstraints(pathField, constraints);
		this.contentPanel.add(pathField);

		browseButton = new LocalizedButton(ImportWizard.getMessages().getString(strings[6]));
		browseButton.addActionListener(this);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0, 5, 0, 10);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		layout.setConstraints(browseButton, constraints);
		this.contentPanel.add(browseButton);
		
		// The format widgets are built here but not added; refresh decides whether they appear.
		// Index 0 starts selected, and validate treats 0 as a request to detect the format from
		// the file.
		formatRow = 1;
		formatLabel = new LocalizedLabel(strings[20]);
		formatCombo = new ComboBox2(ImportWizard.getStrings().getStringArray(strings[16]));
		formatCombo.setSelectedIndex(0);
		
		// Wrap the content panel.
		JPanel listPanel = new JPanel(new BorderLayout());
		listPanel.add(contentPanel, strings[18]);
		add(listPanel, strings[0]);

		// Register help for this page.
		ImportWizard.getContext(owner).getModel().put(strings[15], strings[23]);
	}

	/**
	 * The keys under which refresh and Browse read the import type.
	 */
	static String[] typeKeys() {
		// Returns a new two-element array on each call; index 0 matches the key refresh reads and
		// index 1 the key that updatePathText and actionPerformed read.
		return new String[] { strings[8], strings[1] };
	}

	@Override
	public void refresh(){
		ImportWizard.getController(owner).getButtonBar().setFinishEnabled(false);
		String[] flags = AppContext.getFlags();
		// The cast expects an Integer under this key; a value of another type throws
		// ClassCastException.
		int selectedType = ((Integer)getSettings().get(strings[8])).intValue();
		if(selectedType == 0 || selectedType == 1){
			// Show the format selector for these import types
			if(contentPanel.isAncestorOf(formatCombo)) return;

			GridBagLayout layout = (GridBagLayout)contentPanel.getLayout();
			GridBagConstraints constraints = new GridBagConstraints();

			constraints.anchor = GridBagConstraints.WEST;
			constraints.gridx = 0;
			constraints.gridy = formatRow;
			constraints.fill = GridBagConstraints.NONE;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.insets = new Insets(20, 10, 0, 10);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			layout.setConstraints(formatLabel, constraints);
			contentPanel.add(formatLabel);

			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = 1;
			constraints.gridy = formatRow;
			constraints.fill = GridBagConstraints.NONE;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.insets = new Insets(20, 10, 0, 10);
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			layout.setConstraints(formatCombo, constraints);
			contentPanel.add(formatCombo);
			if (flags != null) return;
		}
		// Removes the format row when it is present, for example after one refresh with type 0 and
		// a later one with type 2.
		if(contentPanel.isAncestorOf(formatCombo)){
			contentPanel.remove(formatLabel);
			contentPanel.remove(formatCombo);
		}
	}


	/**
	 * Returns the help string for the current session mode.
	 */
	@Override
	public String getHelpText() {
		// Modes 1, 2 and 3 each have their own help key; any other value, 0 included, gets the
		// default.
		switch (AppContext.getMode()) {
		case 1:
			return strings[12];
		case 2:
			return strings[24];
		case 3:
			return strings[13];
		default:
			return strings[14];
		}
	}

	/**
	 * Fills the path field with a default file name for the selected
	 * import type.
	 */
	public void updatePathText() {
		int index;
		String text = "";
		com.cynedor.ui.layout.Settings settings = getSettings();
		int selectedType = ((Integer)settings.get(strings[1])).intValue();
		String[] flags = AppContext.getFlags();
		text = ImportWizard.getPrefix().getString(strings[2]);
		text = FileUtils.joinPath(text, ImportWizard.getSeparators().getString(strings[25]));
		index = text.lastIndexOf("");
		if (index != -1) text = text.substring(0, index);
		// Type 0 appends its suffix and, with no flags, falls into type 1 and appends that suffix
		// too. Types 0 to 2 without an early return finish with the shared suffix below, while any
		// other type keeps just the base path.
		switch (selectedType) {
		case 0:
			text += "" + strings[17];
			if(flags != null){
				pathField.setText(text);
				return;
			}
			// fall through
		case 1:
			text += "" + strings[19];
			if(flags != null){
				pathField.setText(text);
				return;
			}
			break;
		case 2:
			break;
		default:
			pathField.setText(text);
			return;
		}
		text += "" + strings[9];
		pathField.setText(text);
		return;
	}

	/**
	 * Validates the chosen file and stores the selected format in the
	 * settings.
	 */
	@Override
	public boolean validate(boolean forward) {
		// Moving back checks nothing, so the user can leave the page whatever the path field
		// holds.
		if (!forward) return(true);
		int formatType;
		File file = new File(pathField.getText());
		if (!file.exists()) {
			Dialogs.showError(ImportWizard.getDialogOwner(owner), null, ImportWizard.getSettings().getString(strings[4]), ImportWizard.getLocalizer().getString(strings[21]));
			return(false);
		}
		formatType = formatCombo.getSelectedIndex();
		// Index 0 is replaced by the value FileUtils.detectByteOrderMark returns for the file, so
		// the stored number is either the user's explicit choice or the detected one.
		if(formatType == 0)formatType = FileUtils.detectByteOrderMark(file);
		// Stored under its own key, separate from the path key that changedUpdate writes.
		getSettings().set(strings[22], new Integer(formatType));
		return(true);
	}
	
	/**
	 * ActionListener implementation
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String text;
		Object source = e.getSource();
		String[] flags = AppContext.getFlags();
		if (source == browseButton) {
			if (fileDialog == null) {
				fileDialog = new FileChooser(ImportWizard.getFrame(owner), ImportWizard.getBundle().getString(strings[26]), null);
				fileDialog.setDialogMode(1);
				fileDialog.setUseAcceptAll(false);
			}
			// Resetting before the switch keeps filters from an earlier Browse with another import
			// type from carrying over.
			fileDialog.resetFilters();
			switch (((Integer)getSettings().get(strings[1])).intValue()) {
			// With no flags, type 0 also runs the calls of types 1 and 2, and type 1 those of type
			// 2; with flags, each type stops after its own calls.
			case 0:
				fileDialog.setFilterType(4);
				fileDialog.setDirectory(ImportWizard.getLabels().getString(strings[10]));
				if(flags != null) break;
				// fall through
			case 1:
				fileDialog.setFilterType(11);
				fileDialog.setDirectory(ImportWizard.getPaths().getString(strings[2]));
				if(flags != null) break;
				// fall through
			case 2:
				fileDialog.setFilterType(14);
				fileDialog.setDirectory(ImportWizard.getFallbackPaths().getString(strings[2]));
				break;
			default:
				break;
			}
			fileDialog.showDialog();
			text = fileDialog.getSelectedPath();
			// If no path comes back, the field keeps its current text.
			if (text == null) return;
			// setText fires the document listener, so the new path reaches the settings through
			// changedUpdate.
			pathField.setText(text);
		}
	}

	/**
	 * DocumentListener implementation
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		Document source = e.getDocument();
		String[] flags = AppContext.getFlags();
		// Events from any other document are ignored.
		if (source == pathField.getDocument()) {
			String text = pathField.getText();
			if (text.equals("")){
				valid = false;
				if(flags == null) valid = true;
			}
			else valid = true;
			// The raw text, empty included, is written to the settings on every edit.
			getSettings().set(strings[11], text);
			return;
		}
	}

	/**
	 * DocumentListener implementation
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		 // Insertions are handled like any other change, so each edit runs the same check and
		 // store.
		 changedUpdate(e);
	}

	/**
	 * DocumentListener implementation
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		 changedUpdate(e);
	}

	/**
	 * Filled once by the static block below; every key and message text in the class is an index
	 * into it.
	 */
	private static final String strings[];
	static {
		// Decodes the packed string table, stored in two blocks
		String decodedStrings[] = new String[27];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = 6;
		int position = -1;
		int mask = 74;
		boolean lastBlock = false;
		// Each pass XORs one chunk of chunkLength characters with mask XOR a shift that cycles
		// through seven values by character index, then stores the interned result at the next
		// index. The character right after a chunk gives the next chunk's length. When the first
		// block runs out, the loop switches once to the second block with a new mask and first
		// length, and it stops when that block ends.
		while (true) {
			// Incrementing first skips the length character in front of each chunk; the starting
			// value of -1 puts the first chunk at index 0.
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int shift;
				switch (i % 7) {
				case 0:
					shift = 69;
					break;
				case 1:
					shift = 53;
					break;
				case 2:
					shift = 70;
					break;
				case 3:
					shift = 62;
					break;
				case 4:
					shift = 62;
					break;
				case 5:
					shift = 45;
					break;
				default:
					shift = 63;
					break;
				}
				chars[i] = (char) (chars[i] ^ (mask ^ shift));
			}
			decodedStrings[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastBlock) break;
			lastBlock = true;
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 16;
			position = -1;
			mask = 32;
		}
		// Assigned only after both blocks have been read, so the field never holds a partly filled
		// table.
		strings = decodedStrings;
	}
}
