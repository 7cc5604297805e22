package com.cynedor.ui2;

import com.cynedor.core.DateParser;
import com.cynedor.core.FileUtils;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.layout.DialogController;
import com.cynedor.ui.layout.Settings;
import com.cynedor.ui.layout.TextStore;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;

/**
*	Page for choosing a destination file, with an overwrite option and a type choice.
*/
class CachePanel extends com.cynedor.ui.layout.LabeledFieldPanel implements ActionListener, javax.swing.event.DocumentListener {
	/**
	*	the panel content.
	*/
	javax.swing.JPanel content;
	
	/**
	*	the path text field.
	*/
	protected EditMenuField pathField;
	
	/**
	*	the overwrite check box.
	*/
	protected ChangeTrackingCheckBox overwriteBox;
	
	/**
	*	the browse button.
	*/
	protected LocalizedButton browseButton;
	
	/**
	*	the file chooser dialog.
	*/
	protected FileChooser chooserDialog;
	
	/**
	*	the type label.
	*/
	protected LocalizedLabel typeLabel;
	
	/**
	*	the type combo box.
	*/
	protected ComboBox2 typeCombo;
	
	/**
	*	the row number of the type row.
	*/
	protected int row;
	
	/**
	*	the owner.
	*/
	final SettingsFrame owner;
	
	/** the decoded text table */
	private static final String[] strings;

	/*
	*	decodes the text table: each part is a run of chunks, the first chunk
	*	length is fixed and each following length is the char after a chunk.
	*/
	static{
		String[] decoded = new String[48];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\u0004';
		int seed = 19;
		boolean lastPart = false;
		int position = -1;
		while(true){
			position++;
			char[] chars = encoded.substring(position,position + chunkLength).toCharArray();
			int index = 0;
			do{
				int key;
				switch(index % 7){
				case 0:
					key = 116;
					break;
				case 1:
					key = 5;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 127;
					break;
				case 4:
					key = 100;
					break;
				case 5:
					key = 83;
					break;
				default:
					key = 33;
					break;
				}
				chars[index] = (char)(chars[index] ^ (seed ^ key));
				index++;
			}while(index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if(position < length){
				chunkLength = encoded.charAt(position);
				continue;
			}
			if(lastPart){
				break;
			}
			lastPart = true;
			encoded = "";
			length = encoded.length();
			chunkLength = '\u0013';
			seed = 6;
			position = -1;
		}
		strings = decoded;
	}
	
	/**
	*	constructor.
	*/
	public CachePanel(
		SettingsFrame appContext
	){
		super(com.cynedor.core.Settings.getInstance().getString(strings[29]),com.cynedor.core.Settings.getInstance().getString(strings[26]));
		owner = appContext;
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		content = new JPanel(layout);
	
		int row = 0;
		int column = 0;
	
		LocalizedLabel pathLabel = new LocalizedLabel(strings[3]);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(20,10,0,10);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(pathLabel,constraints);
		content.add(pathLabel);
		column++;
		
		pathField = new EditMenuField(20);
		pathField.getDocument().addDocumentListener(this);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(20,10,0,0);
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		layout.setConstraints(pathField,constraints);
		content.add(pathField);
		column++;
		
		browseButton = new LocalizedButton(strings[18]);
		browseButton.addActionListener(this);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(20,5,0,10);
		constraints.weightx = 0;
		constraints.weighty = 0;
		layout.setConstraints(browseButton,constraints);
		content.add(browseButton);
		column++;
	
		LocalizedLabel extraLabel = new LocalizedLabel();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.1;
		constraints.weighty = 0;
		constraints.insets = new Insets(0,0,0,0);
		layout.setConstraints(extraLabel,constraints);
		content.add(extraLabel);
		row++;
		column = 0;
	
		column++;
		overwriteBox = new ChangeTrackingCheckBox(strings[10],SettingsFrame.flagDefaults().getBoolean(strings[24]));
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0,10,0,10);
		layout.setConstraints(overwriteBox,constraints);
		content.add(overwriteBox);
		row++;
	
		// the type row is added later by refresh()
		this.row = row;
		typeLabel = new LocalizedLabel(strings[23]);
		typeCombo = new ComboBox2(SettingsFrame.choiceTexts().getList(strings[1]));
		typeCombo.setSelectedIndex(SettingsFrame.indexDefaults().getInt(strings[47],0));
	
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(content,strings[2]);
		add(mainPanel,strings[35]);
	}
	
	/**
	*	refresh the controls. 
	*	{@inheritDoc}
	*/
	@Override
	public void refresh(){
		String[] state = AppContext.getFlags();
		SettingsFrame.wizardOf(owner).getButtonBar().setFinishEnabled(false);
		int file = ((Integer)getSettings().get(strings[37])).intValue();
		if(file == 0 || file == 1){
			if(content.isAncestorOf(typeCombo)){
				return;
			}
			GridBagLayout layout = (GridBagLayout)content.getLayout();
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.anchor = GridBagConstraints.WEST;
			constraints.gridx = 0;
			constraints.gridy = row;
			constraints.fill = GridBagConstraints.NONE;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.insets = new Insets(20,10,0,10);
			constraints.weightx = 0;
			constraints.weighty = 0;
			layout.setConstraints(typeLabel,constraints);
			content.add(typeLabel);
	
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridx = 1;
			constraints.gridy = row;
			constraints.fill = GridBagConstraints.NONE;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.insets = new Insets(20,10,0,10);
			constraints.weightx = 0;
			constraints.weighty = 0;
			layout.setConstraints(typeCombo,constraints);
			content.add(typeCombo);
			if(state != null){
				return;
			}
		}
		if(content.isAncestorOf(typeCombo)){
			content.remove(typeLabel);
			content.remove(typeCombo);
		}
	}
	
	/**
	*	get the text for this page.
	*	@return the text.
	*/
	@Override
	public String getHelpText(){
		int location = AppContext.getPlatform();
		switch(location){
		case 1:{
			return strings[9];
		}case 2:{
			return strings[8];
		}case 3:{
			return strings[45];
		}default:{
			return strings[21];
		}}
	}
	
	/**
	*	refresh the path.
	*/
	public void refreshPath(){
		String[] state = AppContext.getFlags();
		File file;
		String fileName;
		int destination = ((Integer)getSettings().get(strings[37])).intValue();
		if(destination == 5){
			String dbPath = SettingsFrame.alternateFolderTexts().getString(strings[27]);
			fileName = SettingsFrame.alternateFileTexts().getString(strings[41]);
			file = new File(FileUtils.joinPath(dbPath,fileName));
		}else if(destination == 2){
			String serverPath = SettingsFrame.exportFolderTexts().getString(strings[38]);
			fileName = SettingsFrame.exportFileTexts().getString(strings[16]);
			file = new File(FileUtils.joinPath(serverPath,fileName));
		}else if(destination == 11){
			String filePath = SettingsFrame.fixedFolderTexts().getString(strings[22]);
			file = new File(FileUtils.joinPath(filePath,strings[42]));
		}else{
			String libraryPath = SettingsFrame.defaultFolderTexts().getString(strings[22]);
			fileName = SettingsFrame.defaultFileTexts().getString(strings[40]);
			file = new File(FileUtils.joinPath(libraryPath,fileName));
		}
		if(state == null){
			String libraryPath = SettingsFrame.defaultFolderTexts().getString(strings[22]);
			fileName = SettingsFrame.defaultFileTexts().getString(strings[40]);
			file = new File(FileUtils.joinPath(libraryPath,fileName));
		}
		File directory = file.getParentFile();
		fileName = file.getName();
		if(fileName.lastIndexOf("") == -1){
			// each case falls through to the next one when state is null
			switch(destination){
			case 0:{
				fileName = fileName + "" + strings[31];
				if(state != null) break;
			}case 1:{
				fileName = fileName + "" + strings[13];
				if(state != null) break;
			}case 7:
			case 8:{
				fileName = fileName + "" + strings[43];
				if(state != null) break;
			}case 2:{
				fileName = fileName + "" + strings[0];
				if(state != null) break;
			}case 5:{
				fileName = fileName + "" + strings[28];
				if(state != null) break;
			}case 9:
			case 10:
			case 11:{
				fileName = fileName + "" + strings[6];
			}}
		}
		int dot = fileName.lastIndexOf("");
		if(!DateParser.isBlank(fileName) && dot != -1){
			switch(destination){
			case 2:{
				if(fileName.substring(0,dot+1).equalsIgnoreCase(strings[30])){
					break;
				}
				fileName = fileName.substring(0,dot+1) + strings[30];
				if(state != null) break;
			}case 5:{
				if(!fileName.substring(0,dot+1).equals(strings[19])){
					fileName = fileName.substring(0,dot+1) + strings[19];
				}
			}}
		}
		String path = new File(directory,fileName).getAbsolutePath();
		pathField.setText(path);
		destination = typeCombo.getSelectedIndex();
		getSettings().set(strings[36],new Integer(destination));
		
	}
	
	/**
	*	finish up before finishing.
	*	@return true if OK to finish.
	*/
	@Override
	public boolean validate(boolean next) {
		String[] state = AppContext.getFlags();
		if(!next){
			return true;	
		}
		File file = new File(pathField.getText());
		File directory = file.getParentFile();
		String fileName = file.getName();
		if(file.isDirectory() || DateParser.isBlank(fileName)){
			SettingsFrame owner2 = SettingsFrame
				.parentOf(owner);
			String message = SettingsFrame
				.invalidPathMessageTexts().getString(strings[7]);
			Dialogs.showError(
				owner2, 
				null,message,
				SettingsFrame.invalidPathTitleTexts().getString(strings[39])
			);
			pathField.requestFocus();
			return false;			
		}else if(directory != null && !directory.exists()){
			Object[] args = {directory.getAbsolutePath()};
			SettingsFrame owner2 = SettingsFrame
				.parentOf(owner);
			String message = SettingsFrame
				.errorMessageTexts().format(strings[4],args);
			Dialogs.showError(
				owner2, 
				null,message,
				SettingsFrame.errorTitleTexts().getString(strings[44])
			);
			pathField.requestFocus();
			return false;
		}else{
			pathField.setText(file.getAbsolutePath());
			if(!overwriteBox.isSelected() && new File(pathField.getText()).exists()){
				DialogController owner2 = 
					SettingsFrame.dialogOf(owner);
				com.cynedor.core.Settings dialogs = SettingsFrame
					.confirmTitleTexts();
				int response = Dialogs.confirmYesNoCancel(
					owner2, dialogs.getString(strings[15]),
					SettingsFrame.confirmMessageTexts().getString(strings[33])
				);
				switch(response){
				case 0:
					break;
				case 1:
					return false;
				default:
					return false;
				}
			}
			Settings settings = getSettings();
			settings.set(strings[5],new Boolean(overwriteBox.isSelected()));
			int dataType = typeCombo.getSelectedIndex();
			getSettings().set(strings[36],new Integer(dataType));
			if(((Integer)getSettings().get(strings[37])).intValue() == 11){
				TextStore store = SettingsFrame.fixedTargetOf(owner).getModel();
				store.put(strings[20],strings[34]);
				if(state != null) return true;
			}
			if(SettingsFrame.isShared(owner)){
				Settings settings2 = SettingsFrame.sharedSourceOf(owner).getStore();
				settings2.set(strings[11],new Boolean(true));
				Settings settings3 = SettingsFrame.sharedOptionsOf(owner).getStore();
				settings3.set(strings[46],new Boolean(false));
				TextStore store = SettingsFrame.sharedTargetOf(owner).getModel();
				store.put(strings[25],strings[32]);
				if(state != null) return true;
			}
			TextStore store = SettingsFrame.defaultTargetOf(owner).getModel();
			store.put(strings[25],strings[12]);
			return true;
		}
	}

	/**
	*	handle the action event.
	*	{@inheritDoc}
	*/
	@Override
	public void actionPerformed(
		ActionEvent event
	){
		String[] state = AppContext.getFlags();
		Object source = event.getSource();
		if(source == browseButton){
			if(chooserDialog == null){
				SettingsFrame controller = SettingsFrame
					.parentOf(owner);
				chooserDialog = new FileChooser(controller,
					SettingsFrame.browseTitleTexts().getString(strings[14]),null);
				chooserDialog.setDialogMode(2);
				chooserDialog.setUseAcceptAll(false);
			}
			chooserDialog.resetFilters();
			int destination = ((Integer)getSettings().get(strings[17])).intValue();
			// each case falls through to the next one when state is null
			switch(destination){
			case 0:{
				chooserDialog.setFilterType(4);
				if(state != null) break;
			}case 1:{
				chooserDialog.setFilterType(11);
				if(state != null) break;
			}case 7:
			case 8:{
				chooserDialog.setFilterType(12);
				if(state != null) break;
			}case 2:{
				chooserDialog.setFilterType(6);
				if(state != null) break;
			}case 5:{
				chooserDialog.setFilterType(13);
				if(state != null) break;
			}case 9:
			case 10:
			case 11:{
				chooserDialog.setFilterType(14);
			}}
			String path = pathField.getText();
			if(DateParser.isBlank(path)){
				refreshPath();
				path = pathField.getText();
			}
			chooserDialog.setSelectedFile(new File(path));
			chooserDialog.showDialog();
			path = chooserDialog.getSelectedPath();
			if(path == null) return;
			pathField.setText(path);
		}		
	}
	
	/**
	*	handle document update.
	*	{@inheritDoc}
	*/
	@Override
	public void changedUpdate(DocumentEvent event){
		Document doc = event.getDocument();
		String[] state = AppContext.getFlags();
		if(doc == pathField.getDocument()){
			String dir = pathField.getText();
			if(dir.equals("")){
				valid = false;
				if(state == null){
					valid = true;
				}
			}else{
				valid = true;
			}
			Settings store = getSettings();
			store.set(strings[25],dir);
		}
	}
	
	/**
	*	handle document update.
	*	{@inheritDoc}
	*/
	@Override
	public void insertUpdate(DocumentEvent event){
		changedUpdate(event);
	}
	
	/**
	*	handle document update.
	*	{@inheritDoc}
	*/
	@Override
	public void removeUpdate(DocumentEvent event){
		changedUpdate(event);
	}
}
