/*
 * Builds a settings page with three titled sections: a pair of radio buttons, a protection section
 * (mode combo, two check boxes and a password field), and a timeout spinner. The constructor fills
 * every control from the inherited settings store. The panel listens to its own combo and password
 * check box and enables or disables the password controls as they change. While passwords are in
 * use, choosing mode 0 first asks for the current password. isReady validates the input, and
 * isComplete calls it before writing every value back. When the password check fails, a
 * ComboSelectTask queued on the event thread puts the combo back to lastMode, which it reads
 * through the two static accessors.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import com.cynedor.core.DateParser;
import com.cynedor.core.Settings;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FocusAwareSpinner;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.RadioButton;
import com.cynedor.ui.TextUtils;
import com.cynedor.ui.TitledFormPanel;
import com.cynedor.ui.TitledPanel;

/**
 * The panel is its own ItemListener, so the combo and the password check box both report to the
 * one itemStateChanged method.
 */
public class PasswordPanel extends TitledFormPanel implements ItemListener {
	protected Settings appSettings;
	private RadioButton firstRadio;
	private RadioButton secondRadio;
	private ComboBox2 modeCombo;
	/**
	 * Holds the last combo index the panel has accepted, and stays -1 until the constructor ends;
	 * ComboSelectTask does nothing while it is -1.
	 */
	private int lastMode = -1;
	private ChangeTrackingCheckBox autoLockBox;
	private ChangeTrackingCheckBox passwordCheckBox;
	private JPasswordField passwordField;
	private FocusAwareSpinner timeoutSpinner;
	
	
	/**
	 * Every caption and settings key the panel uses is read from this table by index, and the
	 * static block below fills it once when the class loads.
	 */
	private static final String strings[];
	static
	{
		// The table has 35 slots, and index moves on by one for each chunk decoded from the two
		// blocks.
		String[] ss=new String[35];
		int index=0;
		String s="";
		int csl=s.length();
		// k is the length of the next chunk: 15 for the first chunk of block one and 14 for block
		// two. After each chunk, the character that follows it gives the next length.
		char k=15;
		int key=40;
		int p=-1;
		boolean lastBlock=false;
		while(true)
		{
			// Because of the ++p, p is the chunk's first index: starting from p=-1 and k=15 this
			// reads 0..14, then p+=k gives 15, the position of the next length character.
			String c=s.substring(++p,p+k);
			char[] cs=c.toCharArray();
			int i=0;
			do
			{
				int mask;
				// The mask repeats every 7 positions, and each character is XORed with key^mask;
				// with key 40, position 0 uses 40^43=3.
				switch(i%7)
				{
				case 0: mask=43; break;
				case 1: mask=11; break;
				case 2: mask=19; break;
				case 3: mask=61; break;
				case 4: mask=18; break;
				case 5: mask=120; break;
				default: mask=86; break;
				}
				cs[i]^=key^mask;
				i++;
			}
			while(i<cs.length);
			// Interning makes equal decoded values share one String instance.
			ss[index++]=new String(cs).intern();
			// When block one runs out, the loop moves to block two with key 87 and length 14. When
			// block two runs out as well, the loop ends.
			if((p+=k)<csl)
			{
				k=s.charAt(p);
			}
			else if(!lastBlock)
			{
				// the remaining strings come from a second block with another key
				s="";
				csl=s.length();
				k=14;
				p=-1;
				key=87;
				lastBlock=true;
			}
			else
			{
				break;
			}
		}
		strings=ss;
	}
	
	
	public PasswordPanel(Settings appSettings)
	{
		super(strings[5],strings[28]);
		this.appSettings = appSettings;

		JPanel topPanel=new JPanel();
		GridBagLayout gb=new GridBagLayout();
		GridBagConstraints gbc=new GridBagConstraints();
		topPanel.setLayout(gb);
		

		int row=0,col=0;

		TitledPanel loginPanel = new TitledPanel(new GridLayout(2, 1),strings[20]);
		// Each radio is selected only when the integer setting under strings[21] is 0 or 1
		// respectively; with any other value neither starts selected. The ButtonGroup lets at most
		// one stay selected.
		firstRadio = new RadioButton(strings[3], (settings.getInt(strings[21])==0));
		loginPanel.add(firstRadio);
		secondRadio = new RadioButton(strings[6], (settings.getInt(strings[21])==1));
		loginPanel.add(secondRadio);
		ButtonGroup radioButtonGroup = new ButtonGroup();
		radioButtonGroup.add(firstRadio);
		radioButtonGroup.add(secondRadio);
		// If the settings forbid the choice, the first option is forced on and both buttons are
		// locked.
		if (!settings.allowsLogonChoice()) {
			firstRadio.setSelected(true);
			firstRadio.setEnabled(false);
			secondRadio.setEnabled(false);
		}
		// The top panel stacks its sections in column 0, row by row: the radio panel in row 0,
		// protection in row 1, duration in row 2, and padding in row 3.
		gbc.anchor=gbc.NORTHWEST;
		gbc.gridx=col;
		gbc.gridy=row;
		gbc.gridwidth=1;
		gbc.gridheight=1;
		gbc.fill=gbc.BOTH;
		gbc.weightx=.1;
		gbc.weighty=0;
		gbc.insets=new Insets(10,10,5,10);
		gb.setConstraints(loginPanel,gbc);
		topPanel.add(loginPanel);

		int mrow=0,mcol=0;
		GridBagLayout mgb=new GridBagLayout();
		GridBagConstraints mgbc=new GridBagConstraints();
		TitledPanel protectionPanel = new TitledPanel(mgb,strings[31]);
		modeCombo = new ComboBox2(this.settings.getList(strings[27]));
		// An index that was never saved defaults to 0, the first combo entry.
		int selectedIndex=settings.getIntWithDefault(strings[17], 0);
		modeCombo.setSelectedIndex(selectedIndex);
		mgbc.anchor=gbc.NORTHWEST;
		mgbc.gridx=mcol;
		mgbc.gridy=mrow;
		mgbc.gridwidth=mgbc.REMAINDER;
		mgbc.gridheight=1;
		mgbc.fill=mgbc.NONE;
		mgbc.weightx=0;
		mgbc.weighty=0;
		mgbc.insets=new Insets(10,10,5,10);
		mgb.setConstraints(modeCombo,mgbc);
		protectionPanel.add(modeCombo);
		
        autoLockBox=
        	new ChangeTrackingCheckBox(strings[34],strings[26]);
        mrow++;mcol=0;
        mgbc.anchor=mgbc.NORTHWEST;
        mgbc.gridx=mcol;mgbc.gridy=mrow;mgbc.gridwidth=mgbc.REMAINDER;
        mgbc.gridheight=1;mgbc.fill=mgbc.NONE;mgbc.weightx=0;
        mgbc.weighty=0;mgbc.insets=new Insets(10,8,5,10); 
        mgb.setConstraints(autoLockBox,mgbc);
        
        protectionPanel.add(autoLockBox);
        
        passwordCheckBox=new ChangeTrackingCheckBox(strings[19],strings[33]);
        mrow++;mcol=0;
        mgbc.anchor=mgbc.NORTHWEST;
        mgbc.gridx=mcol;mgbc.gridy=mrow;mgbc.gridwidth=mgbc.REMAINDER;
        mgbc.gridheight=1;mgbc.fill=mgbc.NONE;mgbc.weightx=0;
        mgbc.weighty=0;mgbc.insets=new Insets(10,8,5,10); 
        mgb.setConstraints(passwordCheckBox,mgbc);
        protectionPanel.add(passwordCheckBox);
        
        
        // The password row has three columns: this label (indented 30 pixels), the field in column
        // 1, and a filler in column 2.
        LocalizedLabel passwordLbl=new LocalizedLabel(strings[4]);
        mrow++;mcol=0;
        mgbc.anchor=mgbc.NORTHWEST;
        mgbc.gridx=mcol;mgbc.gridy=mrow;mgbc.gridwidth=1;mgbc.gridheight=1;
        mgbc.fill=mgbc.VERTICAL;mgbc.weightx=0;mgbc.weighty=0;mgbc.insets=new Insets(5,30,5,5);
        mgb.setConstraints(passwordLbl,mgbc);
        protectionPanel.add(passwordLbl);

        passwordField = new JPasswordField(25);
        String pw = settings.getString(strings[0]);
        // a stored password is shown as a placeholder text
        if (!DateParser.isBlank(pw))
            passwordField.setText(strings[22]);
        // The field can only be edited while the password check box is ticked.
        if (!passwordCheckBox.isSelected())
            passwordField.setEnabled(false);
        mcol++;
        mgbc.anchor=mgbc.NORTHWEST;
        mgbc.gridx=mcol;mgbc.gridy=mrow;mgbc.gridwidth=mgbc.REMAINDER;
        mgbc.gridheight=1;mgbc.fill=mgbc.NONE;mgbc.weightx=0;mgbc.weighty=0;
        mgbc.insets=new Insets(5,5,5,10);
        mgb.setConstraints(passwordField,mgbc);
        protectionPanel.add(passwordField);
        
        // Listeners are attached only after the combo index and check states are set, so the
        // initial values do not run itemStateChanged.
        modeCombo.addItemListener(this);
        passwordCheckBox.addItemListener(this);

        mcol++;
        // The filler takes the spare width (weightx .1), which keeps the controls to its left at
        // their preferred size.
        LocalizedLabel mfiller = new LocalizedLabel();
        mgbc.anchor = mgbc.NORTHWEST;
        mgbc.gridx = mcol; mgbc.gridy = mrow; mgbc.gridwidth = mgbc.REMAINDER;
        mgbc.gridheight = 1; mgbc.fill = mgbc.HORIZONTAL; mgbc.weightx = .1;
        mgbc.weighty = 0; mgbc.insets = new Insets(0,0,0,0);
        mgb.setConstraints(mfiller,mgbc);
        protectionPanel.add(mfiller);

        // In run mode 2 every protection control is locked, whatever the saved values are.
        if (Settings.getRunMode() == 2){
            modeCombo.setEnabled(false);
            passwordCheckBox.setEnabled(false);
            autoLockBox.setEnabled(false);
            passwordField.setEnabled(false);
        }
        row++;col=0;
        
		gbc.anchor=gbc.NORTHWEST;gbc.gridx=col;gbc.gridy=row;gbc.gridwidth=gbc.REMAINDER;
		gbc.gridheight=1;gbc.fill=gbc.HORIZONTAL;gbc.weightx=.1;gbc.weighty=0;
		gbc.insets=new Insets(10,10,5,10);gb.setConstraints(protectionPanel,gbc);
		topPanel.add(protectionPanel);
		
		int srow=0,scol=0;
		GridBagLayout sgb=new GridBagLayout();
		GridBagConstraints sgbc=new GridBagConstraints();
		TitledPanel durationPanel = new TitledPanel(sgb,strings[16]);
		
        LocalizedLabel timeoutLabel=new LocalizedLabel(strings[15]);
        sgbc.anchor=gbc.NORTHWEST;
        sgbc.gridx=scol;sgbc.gridy=srow;sgbc.gridwidth=1;sgbc.gridheight=1;
        sgbc.fill=sgbc.VERTICAL;sgbc.weightx=0;sgbc.weighty=0;sgbc.insets=new Insets(10,10,10,0);
        sgb.setConstraints(timeoutLabel,sgbc);
        durationPanel.add(timeoutLabel);
        scol++;
        
        timeoutSpinner=
            new FocusAwareSpinner(new SpinnerNumberModel(2,2,25,1));
        timeoutSpinner.setColumns2(Colors.spinnerColumns());
        timeoutSpinner.setValue(this.settings.getInt(strings[8]));
        sgbc.anchor=gbc.NORTHWEST;
        sgbc.gridx=scol;sgbc.gridy=srow;sgbc.gridwidth=1;sgbc.gridheight=1;
        sgbc.fill=sgbc.NONE;
        sgbc.weightx=0;
        sgbc.weighty=0;sgbc.insets=new Insets(10,3,10,3);
        sgb.setConstraints(timeoutSpinner,sgbc);
        durationPanel.add(timeoutSpinner);
        scol++;
        
        LocalizedLabel defaultTimeoutMessage = new LocalizedLabel(strings[29]);
        sgbc.anchor=gbc.NORTHWEST;
        sgbc.gridx=scol;sgbc.gridy=srow;sgbc.gridwidth=1;sgbc.gridheight=1;
        sgbc.fill=sgbc.VERTICAL;sgbc.weightx=0;sgbc.weighty=0;sgbc.insets=new Insets(10,0,10,10);
        sgb.setConstraints(defaultTimeoutMessage,sgbc);
        durationPanel.add(defaultTimeoutMessage);
        scol++;
        
        LocalizedLabel sfiller = new LocalizedLabel();
        sgbc.anchor = sgbc.NORTHWEST;
        sgbc.gridx = scol; sgbc.gridy = srow; sgbc.gridwidth = sgbc.REMAINDER;
        sgbc.gridheight = 1; sgbc.fill = sgbc.HORIZONTAL; sgbc.weightx = .1;
        sgbc.weighty = 0; sgbc.insets = new Insets(0,0,0,0);
        sgb.setConstraints(sfiller,sgbc);
        durationPanel.add(sfiller);
        
        row++;col=0;
        
        gbc.anchor=gbc.NORTHWEST;gbc.gridx=col;gbc.gridy=row;gbc.gridwidth=gbc.REMAINDER;
        gbc.gridheight=1;gbc.fill=gbc.HORIZONTAL;gbc.weightx=.1;gbc.weighty=0;
        gbc.insets=new Insets(10,10,5,10);gb.setConstraints(durationPanel,gbc);
        topPanel.add(durationPanel);
		
        
		row++;col=0;
		// The padding row takes the spare height (weighty .1) and pushes the three sections to the
		// top.
		LocalizedLabel padding = new LocalizedLabel();
        gbc.anchor=gbc.NORTHWEST;gbc.gridx=col;gbc.gridy=row;gbc.gridwidth=gbc.REMAINDER;
        gbc.gridheight=1;gbc.fill=gbc.VERTICAL;gbc.weightx=0;gbc.weighty=.1;
        gbc.insets=new Insets(10,0,0,10); gb.setConstraints(padding,gbc);

		topPanel.add(padding);

		this.add(topPanel,strings[13]);
		
		// While passwords are in use, both check boxes and the field are locked, whatever mode is
		// selected.
		if (appSettings.getPasswordsInUse() != 0){
		    passwordCheckBox.setEnabled(false);
		    passwordField.setEnabled(false);
		    autoLockBox.setEnabled(false);
		}
		// This is the baseline index that ComboSelectTask restores if the first mode change is
		// rejected.
		lastMode = modeCombo.getSelectedIndex();
	}
	
	
	@Override
	public String getValue2(){
		return strings[32];
	}

	/** The stored password (encoded with Settings.encodePassword), as the page checks a typed one; "" if none. */
	static String getPassword(Settings settings) {
		return settings.getStringWithDefault(strings[0], "");
	}

	/**
	*    Validates the entered values, showing an error for the first invalid one.
	*/
	@Override
	public boolean isReady()
	{
	    // Passes when the box is unticked or the field holds text. For example, a ticked box with
	    // an empty field shows the strings[11] error, sends focus to the field, and returns false.
	    if (!passwordCheckBox.isSelected() ||
	            new String(passwordField.getPassword()).length()!=0){
	        
            int timeout = ((Integer)timeoutSpinner.getValue()).intValue();
            // A spinner value outside 2..25, such as 30, is rejected with the strings[1] error.
            if (timeout < 2 || timeout > 25)
            {
                Dialogs.showError(PasswordPanel.this, null, settings.getString(strings[1]), settings.getString(strings[30]));
                TextUtils.requestFocusLater(timeoutSpinner);
                return false;
            }
            return true;
	    } else {
            Dialogs.showError(PasswordPanel.this, null,
	                            settings.getString(strings[11]), 
	                            settings.getString(strings[30]));
	            TextUtils.requestFocusLater(passwordField);
	            return false;
	    }
	}
	
	/**
	*    Validates and stores the entered values.
	*/
	@Override
	public boolean isComplete() {
        final String[] session = AppContext.getFlags();
	    // Nothing is written unless validation passes, so a failed isComplete leaves the settings
	    // untouched.
	    if (!isReady())
	        return false;
	    
         if (firstRadio.isSelected())
            settings.setInt(strings[12],0);
         if (secondRadio.isSelected())
            settings.setInt(strings[21],1);
         
         
         // The mode is written and passed to appSettings only when it differs from the stored
         // value, so an unchanged index causes no protection-mode update.
         int mode = modeCombo.getSelectedIndex();
         if (mode!=settings.getIntWithDefault(strings[18], 0)){
             settings.setInt(strings[17], mode);
             appSettings.setProtectionMode(mode);
         }
  
         settings.setBoolean(strings[2], autoLockBox.isSelected());   
         settings.setBoolean(strings[9], passwordCheckBox.isSelected());
         
         // An empty field removes the stored password. Non-blank text other than the placeholder
         // is encoded before it is stored.
         final String password = new String(passwordField.getPassword());
         if (!DateParser.isBlank(password)) {
             // the placeholder text means the stored password is unchanged
             if (!password.equals(strings[23])) {
                 settings.setString(strings[10], Settings.encodePassword(password));
                 if (session==null)
                     settings.remove(strings[0]);
             }
         } else {
             settings.remove(strings[0]);
         }

         final Integer timeout = (Integer)timeoutSpinner.getValue();
         settings.setInt(strings[14], timeout.intValue());
         return true;
	}

	@Override
	public void itemStateChanged(ItemEvent event)
	{
        final String[] session = AppContext.getFlags();
	    // Only selection events are handled. A combo change also fires a DESELECTED event for the
	    // old item, and unticking a box fires only DESELECTED, so both end here.
	    if (event.getStateChange()==ItemEvent.DESELECTED)
	        return;
	    
	    Component source = (Component) event.getSource();
	    if (source == modeCombo) {
	        if (modeCombo.getSelectedIndex()==0){
	            
	            // Switching to the first mode requires the current password
	            if (appSettings.getPasswordsInUse() != 0) {
		            // The typed password is read after setVisible returns. Unless it is blank, it
		            // is encoded the same way isComplete stores it, then compared with the stored
		            // value, which defaults to "". A blank entry therefore passes only when no
		            // password is stored.
		            PasswordDialog dlg = new PasswordDialog((BaseFrame)null);
		            dlg.setVisible(true);
		            String password = dlg.getPassword();
		            if (!DateParser.isBlank(password))
		                password = Settings.encodePassword(password);
		            
	                if (!password.equals(settings.getStringWithDefault(strings[0],""))){
	                    Dialogs.showError(null, null, settings.getString(strings[25]), 
	                            settings.getString(strings[7]));
	                    
	                    // Restore the previous selection
		             	SwingUtilities.invokeLater(new ComboSelectTask(this));
	                    return;
	                }
	            }
	            passwordCheckBox.setEnabled(true);
                passwordField.setEnabled(true);
                autoLockBox.setEnabled(true);

	            // Without session flags the three controls are enabled and then immediately locked
	            // again, so they stay disabled.
	            if (session==null){
	                autoLockBox.setEnabled(false);
	                passwordCheckBox.setEnabled(false);
	                passwordField.setEnabled(false);
	            }

	        } else {
	            // Leaving mode 0 unlocks the password controls only when no passwords are in use
	            // and session flags exist.
	            if (appSettings.getPasswordsInUse() == 0) {
		            autoLockBox.setEnabled(true);
		            passwordCheckBox.setEnabled(true);
		            passwordField.setEnabled(true);
		            if (session==null) {
		                autoLockBox.setEnabled(false);
		                passwordCheckBox.setEnabled(false);
		                passwordField.setEnabled(false);
		            }
	            } else {
	                autoLockBox.setEnabled(false);
	                passwordCheckBox.setEnabled(false);
	                passwordField.setEnabled(false);
	            }
	        }
	        // Records the index only once a switch has been accepted, so a later rejection returns
	        // to this value.
	        lastMode = modeCombo.getSelectedIndex();	            

	        if (session!=null)
	            return;
	    }
	    
	    
	    // Because DESELECTED events returned early, this branch runs only on a tick. Ticking
	    // enables the field and selects its text so it can be overtyped.
	    if (source==passwordCheckBox){
	        if (passwordCheckBox.isSelected()){
	            passwordField.setEnabled(true);
	            passwordField.requestFocus();
	            passwordField.selectAll();
	            if (session!=null)
	                return;
	        }
	        
	        // Reached after a tick only when there are no session flags. Text in the field
	        // triggers the strings[24] error, the box stays ticked, and the field is disabled
	        // either way.
	        if (passwordField.getPassword().length!=0){
	            Dialogs.showError(PasswordPanel.this, null, settings.getString(strings[24]), 
	                            settings.getString(strings[30]));
	            passwordCheckBox.setSelected(true);
	        }
	        passwordField.setEnabled(false);
	    }
	}

	/**
	 * The static accessors give ComboSelectTask read access to the private fields without exposing
	 * them to every caller.
	 */
	static int getLastMode(PasswordPanel panel) {
		return panel.lastMode;
	}

	static ComboBox2 getModeCombo(PasswordPanel panel) {
		return panel.modeCombo;
	}

}

/*
 * Reset the protection selection list to saved value
 */
class ComboSelectTask implements Runnable {
    private final PasswordPanel panel;
    public ComboSelectTask(PasswordPanel panel){
        this.panel = panel;
    }
    /**
     * Restores the last accepted index, or does nothing if lastMode was never set. Setting the
     * index fires itemStateChanged again, so the panel rechecks the restored mode.
     */
    public void run(){
        int lastMode = PasswordPanel.getLastMode(panel);
        if (lastMode!=-1)
            PasswordPanel.getModeCombo(panel).setSelectedIndex(lastMode);
    }
}
