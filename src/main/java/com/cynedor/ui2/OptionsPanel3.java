/*
 * Builds one options page holding a single check box and a spacer, and keeps the page's valid flag
 * in step with that box. The constructor creates the check box and stores it on the owning
 * OptionsDialog, so the dialog and this panel share one instance. It also registers this panel as
 * the box's listener, and actionPerformed then recomputes valid and writes the selection into the
 * page's settings on each event from the box. refresh, validate and isEditable all reach the
 * dialog through owner. Captions and keys come from the strings table filled by the static
 * initializer.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import com.cynedor.core.Settings;
import com.cynedor.ui.CheckBox;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.layout.LabeledFieldPanel;
import com.cynedor.ui.layout.TextStore;

class OptionsPanel3 extends LabeledFieldPanel implements ActionListener {
	
	

	public OptionsPanel3( OptionsDialog dialog ) {
		// The superclass call runs before owner is set, but strings is already filled, because
		// static initialization finishes before any constructor runs.
		super(( Settings.getInstance().getString(strings[2])), 
				( Settings.getInstance().getString( strings[4])));
		this.owner = dialog;
		
		JPanel panel = new JPanel();

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints con = new GridBagConstraints();
			
		panel.setLayout( layout );
		int y = 0, x = 0;
		
		// check box
		dialog.checkBox = 
			new CheckBox( strings[0] );
		dialog.checkBox.setName( strings[3]);
		dialog.checkBox.init();
		dialog.checkBox.addActionListener(this);
		con.anchor = GridBagConstraints.NORTHWEST;
		con.gridx = x;
		con.gridy = y;
		// REMAINDER makes the box span the rest of its row.
		con.gridwidth = GridBagConstraints.REMAINDER;;
		con.gridheight = 1;
		con.fill = GridBagConstraints.HORIZONTAL;
		con.insets = new Insets( 10, 10, 0, 15 );
		con.weightx = 0.1;
		con.weighty = 0;
		// GridBagLayout.setConstraints stores a copy of con, so reusing and changing con for the
		// spacer does not move the check box.
		layout.setConstraints( dialog.checkBox, con );
		panel.add( dialog.checkBox );	
		y++;
			
		// spacer
		x = 0;
		LocalizedLabel spacer = new LocalizedLabel();
		con.anchor = GridBagConstraints.NORTHWEST;
		con.gridx = x;
		con.gridy = y;
		con.gridwidth = GridBagConstraints.REMAINDER;
		// A gridheight of 0 equals GridBagConstraints.REMAINDER; with fill BOTH and a nonzero
		// weighty, the spacer takes the extra height and keeps the check box at the top.
		con.gridheight = 0;
		con.fill = GridBagConstraints.BOTH;
		con.insets = new Insets( 0, 0, 0, 5 );
		con.weightx = 0.1;
		con.weighty = 0.1;
		layout.setConstraints( spacer, con );
		panel.add( spacer );
				
		
		add( panel, strings[1] );
				
		// set the ready flag
		ready = false;
		// valid starts false and turns true only when the newly initialised box reports a nonzero
		// state.
		valid = false;
		if ( dialog.checkBox.getState() != 0 ) {
			
			valid = true;
			
		}
		
		
		// add an entry to the page's text store
		TextStore store = OptionsDialog.getPage( dialog ).getModel();
		store.put( strings[5], 
				strings[8]);
	
	}
	@Override
	public void refresh() {
		
		// Each refresh disables the owning dialog's button bar, whatever the check box state.
		OptionsDialog.getPanel( owner).getButtonBar().setEnabled( false );
		
	}
	@Override
	public boolean validate( boolean yesNo ) {
		
		// Clears the shared check box and accepts regardless of yesNo.
		owner.checkBox.setSelected( false );
		return true;
		
	}
	@Override
	public String getHelpText() {
		
		return ( strings[7]);
		
	}
	@Override
	public void actionPerformed( ActionEvent e ) {

		String [] identities = AppContext.getNames();
		
		Component source = (Component)e.getSource();
		
		if ( source == owner.checkBox ) {
				
			// State 0 makes the page invalid unless AppContext returns no names array at all; for
			// example, state 0 with a null array still ends with valid true, and any nonzero state
			// gives true.
			if ( owner.checkBox.getState() == 0 ) {
				
				valid = false;
		
				if ( identities==null ) {
					
					// no names available: stay valid
					valid = true;
					
				}
				
				
			} else {
				
				valid = true;
				
			}
			
			// set the value
			getSettings().set( strings[6], owner.checkBox.isSelected());
			
		}
		
	}
	@Override
	public boolean isEditable() {
		
		return owner.allowsEditing();
	
	}
	/**
	 * Dialog that holds the shared check box; every method after the constructor reaches it
	 * through this field.
	 */
	final OptionsDialog owner;
	private static final String []strings;
	static
	{
		// two runs of XOR-encoded parts; each part after the first of a run
		// is preceded by its length
		String[] decoded = new String[9];
		// Parts are stored in the order they are read, so count must not pass the nine slots of
		// decoded.
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = 11;
		int key = 83;
		boolean lastRun = false;
		int pos = -1;
		while (true) {
			pos++;
			// pos starts at -1 and is bumped before each read, so with length 11 the first part
			// spans 0 to 10, its successor's length sits at 11, and that part begins at 12.
			char[] part = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// Each char is XORed with key ^ mask, and mask cycles through seven constants by
				// position, so index 7 reuses the index 0 mask.
				switch (index % 7) {
					case 0:
						mask = 2;
						break;
					case 1:
						mask = 104;
						break;
					case 2:
						mask = 123;
						break;
					case 3:
						mask = 34;
						break;
					case 4:
						mask = 119;
						break;
					case 5:
						mask = 78;
						break;
					default:
						mask = 119;
						break;
				}
				part[index] = (char) (part[index] ^ (key ^ mask));
				index++;
			} while (index < part.length);
			decoded[count++] = new String(part).intern();
			pos += partLength;
			if (pos < dataLength) {
				// The char at pos is read as a number, the length of the next part.
				partLength = data.charAt(pos);
				continue;
			}
			if (lastRun) {
				break;
			}
			// The second run restarts at pos -1 with its own data, a part length of 12 and key 36;
			// lastRun ends the loop when that run is used up.
			data = "";
			dataLength = data.length();
			partLength = 12;
			key = 36;
			lastRun = true;
			pos = -1;
		}
		strings = decoded;
	}
	
	
	

}
