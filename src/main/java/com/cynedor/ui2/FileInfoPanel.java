package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.core.Settings;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.TextUtils;
import com.cynedor.ui.layout.LabeledFieldPanel;

/**
 * The FileInfoPanel displays the current file info
 */
class FileInfoPanel extends LabeledFieldPanel {

	public FileInfoPanel( final FileSettings owner ) {

		super( Settings.getInstance().getString( strings[14] ), Settings.getInstance().getString( strings[23] ) );
		this.owner= owner;
		contentPanel= new JPanel( layout );
		contentPanel.setBorder( BorderFactory.createEmptyBorder( 25, 10, 10, 5 ) );

		int row= 0;
		int column= 0;
		LocalizedLabel titleLabel= new LocalizedLabel( strings[18] );
		constraints.anchor= GridBagConstraints.NORTHWEST;
		constraints.gridx= column;
		constraints.gridy= row;
		constraints.gridwidth= 1;
		constraints.gridheight= 1;
		constraints.fill= GridBagConstraints.NONE;
		constraints.insets= new Insets( 0, 0, 3, 20 );
		constraints.weightx= 0.;
		constraints.weighty= 0.;
		layout.setConstraints( titleLabel, constraints );
		contentPanel.add( titleLabel );

		column++;
		titleField2= new LocalizedLabel();
		titleField2.setFont( TextUtils.toBold( titleField2.getFont() ) );
		constraints.anchor= GridBagConstraints.NORTHWEST;
		constraints.gridx= column;
		constraints.gridy= row;
		constraints.gridwidth= GridBagConstraints.REMAINDER;
		constraints.gridheight= 1;
		constraints.fill= GridBagConstraints.HORIZONTAL;
		constraints.insets= new Insets( 0, 0, 3, 0 );
		constraints.weightx= 0.1;
		constraints.weighty= 0.;
		layout.setConstraints( titleField2, constraints );
		contentPanel.add( titleField2 );

		row++;
		column= 0;
		LocalizedLabel valueLabel= new LocalizedLabel( strings[8] );
		constraints.anchor= GridBagConstraints.NORTHWEST;
		constraints.gridx= column;
		constraints.gridy= row;
		constraints.gridwidth= 1;
		constraints.gridheight= 1;
		constraints.fill= GridBagConstraints.NONE;
		constraints.insets= new Insets( 0, 0, 3, 20 );
		constraints.weightx= 0.;
		constraints.weighty= 0.;
		layout.setConstraints( valueLabel, constraints );
		contentPanel.add( valueLabel );

		column++;
		valueField= new LocalizedLabel();
		valueField.setFont( TextUtils.toBold( valueField.getFont() ) );
		constraints.anchor= GridBagConstraints.NORTHWEST;
		constraints.gridx= column;
		constraints.gridy= row;
		constraints.gridwidth= GridBagConstraints.REMAINDER;
		constraints.gridheight= 1;
		constraints.fill= GridBagConstraints.HORIZONTAL;
		constraints.insets= new Insets( 0, 0, 3, 0 );
		constraints.weightx= 0.1;
		constraints.weighty= 0.;
		layout.setConstraints( valueField, constraints );
		contentPanel.add( valueField );

		row++;
		column= 0;
		LocalizedLabel sizeLabel= new LocalizedLabel( strings[13] );
		constraints.anchor= GridBagConstraints.NORTHWEST;
		constraints.gridx= column;
		constraints.gridy= row;
		constraints.gridwidth= 1;
		constraints.gridheight= 1;
		constraints.fill= GridBagConstraints.NONE;
		constraints.insets= new Insets( 0, 0, 3, 20 );
		constraints.weightx= 0.;
		constraints.weighty= 0.;
		layout.setConstraints( sizeLabel, constraints );
		contentPanel.add( sizeLabel );

		column++;
		sizeField= new LocalizedLabel();
		sizeField.setFont( TextUtils.toBold( valueField.getFont() ) );
		constraints.anchor= GridBagConstraints.NORTHWEST;
		constraints.gridx= column;
		constraints.gridy= row;
		constraints.gridwidth= GridBagConstraints.REMAINDER;
		constraints.gridheight= 1;
		constraints.fill= GridBagConstraints.HORIZONTAL;
		constraints.insets= new Insets( 0, 0, 3, 0 );
		constraints.weightx= 0.1;
		constraints.weighty= 0.;
		layout.setConstraints( sizeField, constraints );
		contentPanel.add( sizeField );

		row++;
		column= 0;
		LocalizedLabel flagLabel= new LocalizedLabel( strings[20] );
		constraints.anchor= GridBagConstraints.NORTHWEST;
		constraints.gridx= column;
		constraints.gridy= row;
		constraints.gridwidth= 1;
		constraints.gridheight= 1;
		constraints.fill= GridBagConstraints.NONE;
		constraints.insets= new Insets( 0, 0, 3, 20 );
		constraints.weightx= 0.;
		constraints.weighty= 0.;
		layout.setConstraints( flagLabel, constraints );
		contentPanel.add( flagLabel );

		column++;
		flagField= new LocalizedLabel();
		flagField.setFont( TextUtils.toBold( valueField.getFont() ) );
		constraints.anchor= GridBagConstraints.NORTHWEST;
		constraints.gridx= column;
		constraints.gridy= row;
		constraints.gridwidth= GridBagConstraints.REMAINDER;
		constraints.gridheight= 1;
		constraints.fill= GridBagConstraints.HORIZONTAL;
		constraints.insets= new Insets( 0, 0, 3, 0 );
		constraints.weightx= 0.1;
		constraints.weighty= 0.;
		layout.setConstraints( flagField, constraints );
		contentPanel.add( flagField );
		
		
		row++;
		column=  0;
		LocalizedLabel	spring = new LocalizedLabel();
		constraints.anchor= GridBagConstraints.NORTHWEST;
		constraints.gridx= column;
		constraints.gridy= row;
		constraints.gridwidth= 1;
		constraints.gridheight= 1;
		constraints.fill= GridBagConstraints.VERTICAL;
		constraints.insets= new Insets( 0, 0, 0, 0 );
		constraints.weightx= 0.0;
		constraints.weighty= 0.1;
		layout.setConstraints( spring, constraints );
		contentPanel.add( spring );
		
		add( contentPanel, strings[22] );
		valueField.addHierarchyBoundsListener( new TextRefreshListener(this,owner )  );
		valid=true;
		FileSettings.setupHost( owner).getModel().put( strings[16], strings[17] );
		
		
	}
	
	
	@Override
	public void refresh() {
		FileSettings.refreshHost( owner).getButtonBar().setFinishEnabled( false);
		
		String[]  processes = AppContext.getProcesses();
		com.cynedor.ui.layout.Settings configuredSettings= FileSettings.previousCard( owner).getStore();		
		FileSettings.categorySettings().setInt( strings[24], (Integer)configuredSettings.get( strings[25]));	
		File  file= new File( (String)configuredSettings.get( strings[4]));
		
		//set settings
		FileSettings.folderSettings().setString( strings[3], file.getParent());
		FileSettings.fileNameSettings().setString( strings[10], file.getName());
		FileSettings.countSettings().setInt( strings[19], ( Integer)getSettings().get( strings[6]));	
		FileSettings.flagSettings().setBoolean( strings[2], (Boolean)configuredSettings.get( strings[9]));
		titleField2.setText(  (String)owner.namePanel.nameBox.getSelectedItem());
		//Abbreviate the value 
		valueField.setText( TextUtils.abbreviate(valueField,( String)configuredSettings.get( strings[26])));
		int size=  ((Integer)getSettings().get( strings[6])).intValue();
		sizeField.setText( FileSettings.sizeTexts().getString( strings[15] + size));
		if(FileSettings.hasChanges(owner)){
			flagField.setText(  FileSettings.changeTexts().getString( strings[0]) ); 
			if( processes!=null){
				return;
			}
		}
		flagField.setText( FileSettings.flagTexts().getBoolean( strings[9]) ?  strings[21]:  strings[1]);
		
	}

	@Override
	public String getHelpText() {
		switch(AppContext.getViewMode()){
			case 1:
				return strings[12];	
			case 2: 
				return strings[11];	
			case 3:
				return strings[5];
			default:
				return strings[7];
		}
	}

	static LocalizedLabel getValueField( FileInfoPanel panel ) {
		return panel.valueField;
	}


	final FileSettings  owner;
	protected JPanel  contentPanel ;
	protected GridBagLayout  layout  = new GridBagLayout();
	protected GridBagConstraints constraints  = new GridBagConstraints();
	private LocalizedLabel titleField2;
	private LocalizedLabel valueField;
	private LocalizedLabel sizeField;
	private LocalizedLabel flagField;

	private static final String[]  strings;
	//builds the string table from the encoded blocks
	static{
		String[] decoded= new String[27];
		int count= 0;
		String data= "";
		int dataLength= data.length();
		char partLength= '\r';
		int position= -1;
		int key= 46;
		boolean lastBlock= false;
		while( true){
			position++;
			char[] chars= data.substring( position, position + partLength).toCharArray();
			int index= 0;
			do{
				int mask;
				switch( index % 7){
					case 0:
						mask= 112;
						break;
					case 1:
						mask= 14;
						break;
					case 2:
						mask= 46;
						break;
					case 3:
						mask= 91;
						break;
					case 4:
						mask= 106;
						break;
					case 5:
						mask= 96;
						break;
					default:
						mask= 113;
						break;
				}
				chars[index]= (char)( chars[index] ^ ( key ^ mask));
				index++;
			}while( index < chars.length);
			decoded[count++]= new String( chars).intern();
			if( (position += partLength) < dataLength){
				partLength= data.charAt( position);
				continue;
			}
			if( lastBlock){
				break;
			}
			data= "";
			dataLength= data.length();
			partLength= '\u0006';
			position= -1;
			key= 37;
			lastBlock= true;
		}
		strings= decoded;
	}
	
}
