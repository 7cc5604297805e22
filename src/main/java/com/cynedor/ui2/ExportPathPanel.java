/*
 * Wizard panel that collects the export target path through a text field and a browse button laid
 * out in one grid row. When shown, it fills a default path, and on validation it normalizes the
 * path and checks it against the selected format. It shares state with its owner
 * ConfigurationFrame by writing sourceType, the six library fields and exportFile there. Every
 * edit to the field recomputes the inherited valid flag and refreshes the wizard's button bar. The
 * browse button routes, by a stored source setting, to either a file chooser or a folder dialog.
 */
package com.cynedor.ui2;

import com.cynedor.bookmarks.FolderDialog;
import com.cynedor.bookmarks.SourceDialog;
import com.cynedor.core.FileUtils;
import com.cynedor.core.Settings;
import com.cynedor.core.DateParser;
import com.cynedor.core.TextUtil;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.layout.LabeledFieldPanel;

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

/**
 * A wizard panel enabling a user to specify an export filename.
 *
 * @see ConfigurationFrame
 */
class ExportPathPanel extends LabeledFieldPanel implements ActionListener, DocumentListener {

	/**
	 * Holds the target path; this panel listens to its document, so every edit, including setText
	 * calls made here, updates valid.
	 */
	protected EditMenuField pathField;
	protected LocalizedButton browseButton;
	
	/**
	 * Frame whose public fields receive this panel's results.
	 */
	final ConfigurationFrame owner;		
	
	public ExportPathPanel(ConfigurationFrame owner) {
		// Both superclass texts are localized lookups keyed by entries of the decoded STRINGS
		// table.
		super(Settings.getInstance().getString(STRINGS[20]),Settings.getInstance().getString(STRINGS[24]));
		this.owner=owner;
		GridBagLayout gridBagLayout = new GridBagLayout();
    	GridBagConstraints gbc = new GridBagConstraints();
		
		// Inner grid with three cells in row 0: label at column 0, field at 1, button at 2.
		JPanel c = new JPanel(gridBagLayout);
		
		// Path
		LocalizedLabel lblPath=new LocalizedLabel(STRINGS[14]);
		gbc.anchor=GridBagConstraints.WEST;
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.fill=GridBagConstraints.NONE;
		gbc.gridwidth=1;
		gbc.gridheight=1;
		gbc.insets=new Insets(0,10,0,10);
		gbc.weightx=0;
		gbc.weighty=0;
    	gridBagLayout.setConstraints(lblPath,gbc);
    	c.add(lblPath);
		pathField=new EditMenuField(20);
		pathField.getDocument().addDocumentListener(this);
		gbc.anchor=GridBagConstraints.WEST;
		gbc.gridx=1;
		gbc.gridy=0;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.gridwidth=1;
		gbc.gridheight=1;
		gbc.insets=new Insets(0,10,0,0);
		// Only the field has a nonzero weightx, so it absorbs extra width while the label and
		// button keep their preferred sizes.
		gbc.weightx=0.1;
		gbc.weighty=0;
    	gridBagLayout.setConstraints(pathField,gbc);
    	c.add(pathField);
		browseButton=new LocalizedButton(ConfigurationFrame.buttonLabels().getString(STRINGS[6]));
		browseButton.addActionListener(this);
		gbc.anchor=GridBagConstraints.WEST;
		gbc.gridx=2;
		gbc.gridy=0;
		gbc.fill=GridBagConstraints.NONE;
		gbc.gridwidth=1;
		gbc.gridheight=1;
		gbc.insets=new Insets(0,5,0,10);
		gbc.weightx=0;
		gbc.weighty=0;
    	gridBagLayout.setConstraints(browseButton,gbc);
    	c.add(browseButton);
    	
       	// The grid is wrapped in a BorderLayout panel so the row keeps its natural height instead
       	// of stretching.
       	JPanel p=new JPanel(new BorderLayout());
    	p.add(c,STRINGS[37]);
    	add(p,STRINGS[2]);    	
	}
	
	/* overrides refresh logic from LabeledFieldPanel 
	 * @see com.cynedor.ui.layout.LabeledFieldPanel#refresh()
	 */
	@Override
	public void refresh() {
		// Finish is disabled on entry; defaults load only when the field is blank, so a path the
		// user typed survives returning to this panel.
		ConfigurationFrame.wizardOf(owner).getButtonBar().setFinishEnabled(false);
		if (DateParser.isBlank(pathField.getText())) loadDefaults();
		ConfigurationFrame.contextOf(owner).getModel().put(STRINGS[34],STRINGS[21]);
	}
	
	@Override
	public String getHelpText () {
		return STRINGS[19];
	}
		
	/* 
	 * determine default pathname
	 */
	public void loadDefaults() {
		// Database type 2 takes a separate route: six defaults are copied into their stores, read
		// back into the owner, the current database path is shown, and sourceType becomes 1.
		if (AppContext.getDatabaseType()==2) {
			ConfigurationFrame.nameStore().putString(STRINGS[15],ConfigurationFrame.nameDefaults().getStringWithDefault(STRINGS[0],""));
			ConfigurationFrame.typeStore().putString(STRINGS[30],ConfigurationFrame.typeDefaults().getStringWithDefault(STRINGS[36],""));
			ConfigurationFrame.pathStore().putString(STRINGS[5],ConfigurationFrame.pathDefaults().getStringWithDefault(STRINGS[9],""));
			ConfigurationFrame.hostStore().putString(STRINGS[33],ConfigurationFrame.hostDefaults().getStringWithDefault(STRINGS[25],""));
			ConfigurationFrame.loginStore().putString(STRINGS[16],ConfigurationFrame.loginDefaults().getStringWithDefault(STRINGS[17],""));
			ConfigurationFrame.optionsStore().putString(STRINGS[10],ConfigurationFrame.optionsDefaults().getStringWithDefault(STRINGS[13],""));
			// These reads follow the puts above, so the owner receives the default values just
			// stored.
			owner.libraryName=ConfigurationFrame.nameSettings().getString(STRINGS[15]);
			owner.libraryType=ConfigurationFrame.typeSettings().getInt(STRINGS[30]);
			owner.libraryPath=ConfigurationFrame.pathSettings().getString(STRINGS[5]);
			owner.libraryHost=ConfigurationFrame.hostSettings().getString(STRINGS[33]);
			owner.libraryLogin=ConfigurationFrame.loginSettings().getString(STRINGS[16]);
			owner.libraryOptions=ConfigurationFrame.optionsSettings().getString(STRINGS[10]);
			pathField.setText(AppContext.getDatabase().getPath());
			owner.sourceType=1;
			return;
		}
		
		// get name of data source file
		String s=owner.sourceFile;
		// Otherwise the name derives from owner.sourceFile, which must be non-null because new
		// File(null) throws NullPointerException.
		File f=new File(s);
		String name=f.getName();
		
		// strip a four-character extension if present
		if (TextUtil.endsWithIgnoreCase(name,STRINGS[32])) {
			// Drops the last four characters, so a 12-character name ending in the suffix keeps
			// its first 8.
			name=name.substring(0,name.length()-4);
		}
		
		int i=name.lastIndexOf(" ");
		if (i!=-1 && TextUtil.countOccurrences(name.substring(i),"")==2)
			name=name.substring(0,i);
		if (name.toUpperCase().endsWith(STRINGS[28])) {
			// The match is tested on an uppercase copy, but the seven characters are cut from the
			// original name, which is then trimmed.
			name=name.substring(0,name.length()-7).trim();
		}
		
		// append format extension
		name+=""+FileChooser.describeDialogType(AppContext.getDatabaseType());
		// maybe strip a trailing suffix
		i=name.lastIndexOf("");
		if (i!=-1) name=name.substring(0,i);

		// add parent path
		s=FileUtils.joinPath(ConfigurationFrame.directorySettings().getString(STRINGS[29]),name);
		
		// make sure we have an absolute filename
		File file=new File(s);
		// A relative result is resolved against the working directory, so the field always shows
		// an absolute path.
		s=file.getAbsolutePath();
		
		// update panel and we're done
		pathField.setText(s);
		// Marks the file-based route, unlike the value 1 set in the database branch.
		owner.sourceType=0;
	}	

	@Override
	public boolean validate(boolean valueChanged) {
		// An unchanged value is accepted without re-checking.
		if (!valueChanged) return true;
		String p=pathField.getText();
		if (DateParser.isBlank(p)) return false;

		// append missing file format extension
		int n=AppContext.getDatabaseType();
		File f=new File(p);
		// getParent is null for a bare name; new File(null, name) then acts like new File(name),
		// and getAbsolutePath resolves it against the working directory.
		String path=f.getParent();
		String name=f.getName();
		int i=name.indexOf("");
		if (i!=-1) name=name.substring(0,i);
		name=name+""+FileChooser.describeDialogType(AppContext.getDatabaseType());
		i=name.lastIndexOf("");
		if (i!=-1) name=name.substring(0,i);
		p=new File(path,name).getAbsolutePath();
		
		// reject a target that conflicts with the chosen format
		pathField.setText(p);
		if (MediaCache.conflicts(p,n)) {
			Dialogs.showError(ConfigurationFrame.dialogParentOf(owner),null,
				ConfigurationFrame.errorTitles().getString(STRINGS[8]),
				ConfigurationFrame.errorMessages().getString(STRINGS[4]));
			// On conflict exportFile keeps its previous value.
			return false;
			
		}
			
		// exportFile is set only after every check has passed.
		owner.exportFile=pathField.getText();
		return true;
	}
	/**
	 * Handles the browse button: lets the user pick an output file
	 * or a source folder, depending on the configured source.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource()==browseButton) {
			// An absent setting counts as 0; values other than 0 and 1 make the button do nothing.
			switch (ConfigurationFrame.sourceSettings().getIntWithDefault(STRINGS[18],0)) {
			case 0:
				chooseOutputFile();
				owner.sourceType=0;
				break;
			case 1:
				SourceDialog d=new SourceDialog(ConfigurationFrame.frameOf(owner));
				d.setVisible(true);
				// Cancelling leaves sourceType unchanged.
				if (d.isCancelled()) return;
				// The chosen source is stored before dispatch; a value other than 0 or 1 is kept
				// but opens no dialog.
				owner.sourceType=d.getSelectedSource();
				switch (owner.sourceType) {
				case 0:
					chooseOutputFile();
					break;
				case 1:
					chooseSourceFolder();
					break;
				}
				break;
			}
		}
	}			
	@Override
	public void changedUpdate (DocumentEvent e) {
		if (e.getDocument()==pathField.getDocument()) {
			// valid mirrors whether the text is non-blank; the button bar refresh below runs for
			// every event, whichever document sent it.
			valid=!DateParser.isBlank(pathField.getText());
		}
		ConfigurationFrame.controllerOf(owner).getButtonBar().refreshButtons(STRINGS[22]);
	}
	@Override
	public void insertUpdate (DocumentEvent e) {
		// Inserts and removals share the same recomputation.
		changedUpdate(e);
	}
	@Override
	public void removeUpdate (DocumentEvent e) {
		changedUpdate(e);
	}

	public String chooseOutputFile () {
		FileChooser f=new FileChooser(ConfigurationFrame.frameOf(owner),ConfigurationFrame.chooserTitles().getString(STRINGS[7]),null);
		f.setMultiSelect(false);
	    f.setButtonText(ConfigurationFrame.chooserLabels().getString(STRINGS[3]));
		f.resetFilters();

    	f.setFilterType(AppContext.getDatabaseType());
    	f.setMode(2);
		String s=pathField.getText();
		
		// A blank field or the special entry starts the chooser in the default directory;
		// otherwise the canonical form of the current text is preselected.
		if (DateParser.isBlank(s) || s.equalsIgnoreCase(STRINGS[12])) {
			s=Settings.getDefaultDirectory();
			f.setDirectory(s);			
		}
		else
			f.setSelectedFile(new File(FileUtils.toCanonicalPath(s)));
		f.showDialog();
		String path=f.getSelectedPath();
		if (DateParser.isBlank(path))
			return null;
		
		// append missing file format extension
		File file=new File(path);
		String parent=file.getParent();
		String name=file.getName();
		int i=name.indexOf("");
		if (i!=-1) name=name.substring(0,i);
		name=name+""+FileChooser.describeDialogType(AppContext.getDatabaseType());
		i=name.lastIndexOf("");
		if (i!=-1) name=name.substring(0,i);
		// The rebuilt name is rejoined to its parent and made absolute, mirroring the
		// normalization in validate.
		path=new File(parent,name).getAbsolutePath();
		pathField.setText(path);
		return path;				
	}

	public String chooseSourceFolder () {
		FolderDialog d=new FolderDialog(
			ConfigurationFrame.frameOf(owner),
			STRINGS[26]);		
		d.setVisible(true);
		// Cancelling returns null without touching the owner's fields.
		if (d.isCancelled()) 
			return null;
		owner.libraryName=ConfigurationFrame.chosenNameSettings().getString(STRINGS[31]);
		owner.libraryType=ConfigurationFrame.chosenTypeSettings().getInt(STRINGS[1]);
		owner.libraryPath=ConfigurationFrame.chosenPathSettings().getString(STRINGS[11]);
		owner.libraryHost=ConfigurationFrame.chosenHostSettings().getString(STRINGS[35]);
		owner.libraryLogin=ConfigurationFrame.chosenLoginSettings().getString(STRINGS[23]);
		owner.libraryOptions=ConfigurationFrame.chosenOptionsSettings().getString(STRINGS[27]);
		// Showing the library path also fires the document listener, which updates valid.
		pathField.setText(owner.libraryPath);
		return owner.libraryPath;
	}

	private static final String[] STRINGS;

	// decodes the two length-prefixed string blocks
	static {
		// Runs once at class load and fills 38 slots that every lookup in this class reads.
		String[] decoded=new String[38];
		int count=0;
		String data="";
		int dataLength=data.length();
		int chunkLength=19;
		int pos=-1;
		int key=125;
		boolean firstBlock=true;
		while (true) {
			pos++;
			// The pos++ above skips the length character, so each chunk starts just after it.
			char[] chars=data.substring(pos,pos+chunkLength).toCharArray();
			int t=0;
			do {
				// The mask cycles through seven values by position t, and each character is XORed
				// with key combined with that mask.
				int mask=((t%7)==0)?0xf:((t%7)==1)?0x67:((t%7)==2)?0x5b:((t%7)==3)?0x18:((t%7)==4)?0xf:((t%7)==5)?0x22:0x23;
				chars[t]=(char)(chars[t]^(key^mask));
				t++;
			} while (t<chars.length);
			decoded[count++]=new String(chars).intern();
			pos+=chunkLength;
			if (pos<dataLength) {
				// The character following a chunk gives the next chunk's length.
				chunkLength=data.charAt(pos);
				continue;
			}
			// After the first block is used up, the loop restarts on the second block with its own
			// start length and key, then stops once that block ends.
			if (!firstBlock) break;
			firstBlock=false;
			data="";
			dataLength="".length();
			chunkLength=17;
			pos=-1;
			key=13;
		}
		STRINGS=decoded;
	}

}
