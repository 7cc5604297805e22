package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.cynedor.core.Settings;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.RadioButton;
import com.cynedor.ui.layout.LabeledFieldPanel;

class ChoicePanel  extends LabeledFieldPanel    implements ActionListener {
	
	
	protected RadioButton firstChoice;
	protected RadioButton secondChoice;
	protected RadioButton thirdChoice;
	protected RadioButton fourthChoice;
	public ChoicePanel( AppState owner) {	

		super( Settings.getInstance().getString( strings[8]), Settings.getInstance().getString( strings[11]));
		this.owner=owner;
		
		GridBagLayout layout= new GridBagLayout();
		GridBagConstraints constraints= new GridBagConstraints();
		JPanel  panel= new JPanel( layout);				

		ButtonGroup group= new ButtonGroup();		
		firstChoice= new RadioButton( AppState.firstChoiceTexts().getString( strings[17]), AppState.firstChoiceState().getInt( strings[3], 1)==1);
		firstChoice.addActionListener(this);
		group.add( firstChoice);
		constraints.anchor= GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;		
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets( 10, 20, 0, 10 );
		constraints.weightx = 0.1;
		constraints.weighty = 0.;
		layout.setConstraints( firstChoice, constraints);
		panel.add( firstChoice);
		
		secondChoice= new RadioButton( AppState.secondChoiceTexts().getString( strings[16]), AppState.secondChoiceState().getInt( strings[13])==2);
		secondChoice.addActionListener(this);
		group.add( secondChoice);
		constraints.anchor= GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;		
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets( 0, 20, 0, 10 );
		constraints.weightx = 0.1;
		constraints.weighty = 0.;
		layout.setConstraints( secondChoice, constraints);
		panel.add( secondChoice);
	
		thirdChoice= new RadioButton( AppState.thirdChoiceTexts().getString( strings[5]), AppState.thirdChoiceState().getInt( strings[13])==3);
		thirdChoice.addActionListener(this);
		group.add( thirdChoice);
		constraints.anchor= GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = GridBagConstraints.REMAINDER;		
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets( 0, 20, 0, 10 );
		constraints.weightx = 0.1;
		constraints.weighty = 0.;
		layout.setConstraints( thirdChoice, constraints);
		panel.add( thirdChoice);
	

		fourthChoice= new RadioButton( AppState.fourthChoiceTexts().getString( strings[14]), AppState.fourthChoiceState().getInt( strings[13])==4);			
		fourthChoice.addActionListener(this);
		group.add( fourthChoice);
		constraints.anchor= GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.gridwidth = GridBagConstraints.REMAINDER;		
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets( 0, 20, 0, 10 );
		constraints.weightx = 0.1;
		constraints.weighty = 0.;
		layout.setConstraints( fourthChoice, constraints);
		panel.add( fourthChoice);

	
		LocalizedLabel  filler=  new LocalizedLabel();
		constraints.anchor= GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.gridwidth = GridBagConstraints.REMAINDER;		
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets( 0, 0, 0, 0 );
		constraints.weightx = 0.1;
		constraints.weighty = 0.1;
		layout.setConstraints( filler, constraints);
		panel.add( filler);		
		
		//now add the panel
		add( strings[9], panel);				
		ready=false;
		valid=true;	
		AppState.setupHost(owner).getModel().put( strings[19], strings[12]);
	
	}
	
	@Override
	public void refresh(){
		AppState.refreshHost( owner).getButtonBar().setFinishEnabled( false);

		firstChoice.setEnabled( false);
		secondChoice.setEnabled(false);
		thirdChoice.setEnabled(false);
		fourthChoice.setEnabled(false);
		valid=  false;
		Object[] messageArguments = {	null };
		owner.firstCount= MediaDatabase.getCurrent().getCount();
		messageArguments[0]= new Integer( owner.firstCount);	
		firstChoice.setText(  AppState.firstChoiceFormats().format( strings[18], messageArguments));
		if(owner.firstCount >0){
			firstChoice.setEnabled(true);
			fourthChoice.setEnabled(true);
			valid=  true;
		}
		ResultsView indicator= (ResultsView)AppState.getSessionOf( owner).getResultPanel();
		if( indicator!=null){
			owner.secondCount= indicator.getRowCount2();
			messageArguments[0]= new Integer( owner.secondCount);
			secondChoice.setText(  AppState.secondChoiceFormats().format( strings[4], messageArguments));
			if(owner.secondCount >0){
				secondChoice.setEnabled(true);
			}
			owner.thirdCount= indicator.getSelectedIndices().length;
			messageArguments[0]= new Integer( owner.thirdCount);
			thirdChoice.setText(  AppState.thirdChoiceFormats().format( strings[6], messageArguments));
			if(owner.thirdCount >0){
				thirdChoice.setEnabled(true);
			}	
		}
	}
	
	
	@Override
	public boolean validate( boolean restoredProcess	){
		String[] processes= AppContext.getProcesses();
		com.cynedor.ui.layout.Settings settings= getSettings();
		int selection=	((Integer)settings.get( strings[7])).intValue();
		if( selection==4){
			AppState.fourthChoiceHost(owner).getModel().put( strings[2], strings[0]);
			if( processes!=null){
				return true;
			}
		}
		AppState.applyHost( owner).getModel().put( strings[19], strings[1]);

	return true;
	}


	@Override
	public String getHelpText(){
		return strings[10];
	}
	@Override
	public void actionPerformed( ActionEvent event) {
		valid= true;
		Object source= event.getSource();
		if( source==firstChoice){
			getSettings().set( strings[15],new Integer( 1));
  		}else  if(source== secondChoice) {
			getSettings().set( strings[15],new Integer( 2));
		}else	if(source== thirdChoice) {
			getSettings().set( strings[15],new Integer( 3));
		}else	if(source== fourthChoice) {
			getSettings().set( strings[15],new Integer( 4));
		}
   	}	
	/// private fields ///////////////////////////////////
	
	final AppState owner;
	/////strings/////////////
	private static final String[]   strings;
	//builds the string table from the encoded blocks
	static{
		String[] decoded= new String[20];
		int count= 0;
		String data= "";
		int dataLength= data.length();
		char partLength= '\u0004';
		int position= -1;
		int key= 62;
		boolean lastBlock= false;
		while( true){
			position++;
			char[] chars= data.substring( position, position + partLength).toCharArray();
			int index= 0;
			do{
				int mask;
				switch( index % 7){
					case 0:
						mask= 26;
						break;
					case 1:
						mask= 68;
						break;
					case 2:
						mask= 70;
						break;
					case 3:
						mask= 57;
						break;
					case 4:
						mask= 39;
						break;
					case 5:
						mask= 86;
						break;
					default:
						mask= 46;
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
			partLength= '\u0011';
			position= -1;
			key= 106;
			lastBlock= true;
		}
		strings= decoded;
	}
}
