/*
 * Shows a statistics page with four caption and value rows (item count, hits, misses, total) in a
 * two-column grid, followed by a centred button. The constructor builds the value labels empty,
 * and refresh fills them from counters on the AppState passed in, recomputing the item count from
 * the list model first. isReady pushes values out: it copies entries from this page's settings and
 * from the AppState into the application-wide settings, store and dimensions. Pressing the button
 * opens the log folder through LogConfig. Captions and keys come from the strings table filled by
 * the static initializer.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.layout.LabeledFieldPanel;
import com.cynedor.ui.layout.TextStore;

class StatsPanel2 extends LabeledFieldPanel implements ActionListener {
	
	public StatsPanel2( AppState app ) {
		super(( Settings.getInstance().getString(strings[0])), 
				( Settings.getInstance().getString( strings[10])));
		// Kept for refresh and isReady, which read and update counters and components on it.
		window = app;
		
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints con = new GridBagConstraints();

		
		// The same con object is reused for every cell because setConstraints stores a copy, so
		// each block must set every field it relies on.
		JPanel panel = new JPanel( layout );
		LocalizedLabel label = null;
		int y = 0;

		// item count row
		label = new LocalizedLabel( strings[8]);
		con.anchor = GridBagConstraints.NORTHWEST;
		con.gridx = 0;
		con.gridy = y;
		con.gridwidth = 1;
		con.gridheight= 1;
		con.fill = GridBagConstraints.NONE;
		// Row 0 has no top inset; each later row gets 5 pixels above it.
		con.insets = new Insets( 0, 0, 0, 10 );
		con.weightx=0;
		con.weighty=0;
		layout.setConstraints( label, con);
		panel.add( label );
		
		sizeValue = new LocalizedLabel();
	
		con.anchor = GridBagConstraints.NORTHWEST;
		con.gridx = 1;
		con.gridy = y;
		con.gridwidth = 1;
		con.gridheight= 1;
		con.fill = GridBagConstraints.NONE;
		// The 50-pixel left inset separates the value column from the caption column.
		con.insets = new Insets( 0, 50, 0, 10 );
		con.weightx=0;
		con.weighty=0;
		layout.setConstraints( sizeValue, con);
		panel.add( sizeValue );
		
		// hit count row
		y++; 
		label = new LocalizedLabel( strings[4]);
		con.anchor = GridBagConstraints.NORTHWEST;
		con.gridx = 0;
		con.gridy = y;
		con.gridwidth = 1;
		con.gridheight= 1;
		con.fill = GridBagConstraints.NONE;
		con.insets = new Insets( 5, 0, 0, 10 );
		con.weightx=0;
		con.weighty=0;
		layout.setConstraints( label, con);
		panel.add( label );
		
		hitsValue = new LocalizedLabel();
	
		con.anchor = GridBagConstraints.NORTHWEST;
		con.gridx = 1;
		con.gridy = y;
		con.gridwidth = 1;
		con.gridheight= 1;
		con.fill = GridBagConstraints.NONE;
		con.insets = new Insets( 5, 50, 0, 10 );
		con.weightx=0;
		con.weighty=0;
		layout.setConstraints( hitsValue, con);
		panel.add( hitsValue );
		
		// miss count row
		y++; 
		label = new LocalizedLabel( strings[3]);
		con.anchor = GridBagConstraints.NORTHWEST;
		con.gridx = 0;
		con.gridy = y;
		con.gridwidth = 1;
		con.gridheight= 1;
		con.fill = GridBagConstraints.NONE;
		con.insets = new Insets( 5, 0, 0, 10 );
		con.weightx=0;
		con.weighty=0;
		layout.setConstraints( label, con);
		panel.add( label );
		
		missesValue = new LocalizedLabel();
	
		con.anchor = GridBagConstraints.NORTHWEST;
		con.gridx = 1;
		con.gridy = y;
		con.gridwidth = 1;
		con.gridheight= 1;
		con.fill = GridBagConstraints.NONE;
		con.insets = new Insets( 5, 50, 0, 10 );
		con.weightx=0;
		con.weighty=0;
		layout.setConstraints( missesValue, con);
		panel.add( missesValue );
		
		// total count row
		y++; 
		label = new LocalizedLabel( strings[15]);
		con.anchor = GridBagConstraints.NORTHWEST;
		con.gridx = 0;
		con.gridy = y;
		con.gridwidth = 1;
		con.gridheight= 1;
		con.fill = GridBagConstraints.NONE;
		con.insets = new Insets( 5, 0, 0, 10 );
		con.weightx=0;
		con.weighty=0;
		layout.setConstraints( label, con);
		panel.add( label );
		
		totalValue = new LocalizedLabel();
	
		con.anchor = GridBagConstraints.NORTHWEST;
		con.gridx = 1;
		con.gridy = y;
		con.gridwidth = 1;
		con.gridheight= 1;
		con.fill = GridBagConstraints.NONE;
		con.insets = new Insets( 5, 50, 0, 10 );
		con.weightx=0;
		con.weighty=0;
		layout.setConstraints( totalValue, con);
		panel.add( totalValue );
		
		y++;
				
		// spacer
		label = new LocalizedLabel();
		
		// con.insets is not reset here, so the spacer cell keeps the insets of the total row's
		// value cell.
		con.anchor = GridBagConstraints.NORTHWEST;
		con.gridx = 0;
		con.gridy = y;
		con.gridwidth = 1;
		con.gridheight= 1;
		con.fill = GridBagConstraints.NONE;
		con.weightx=0;
		con.weighty=0;
		layout.setConstraints( label, con);
		panel.add( label );
		
		y++;
		
		clearButton = new LocalizedButton(
				AppState.getInstance().getString( strings[1]) );
		clearButton.addActionListener(this);
		con.anchor = GridBagConstraints.CENTER;
		con.gridx = 0;
		con.gridy = y;
		// Spanning both columns lets the CENTER anchor place the button under the whole grid, and
		// the 20-pixel top inset separates it from the rows.
		con.gridwidth = 2;
		con.gridheight= 1;
		con.fill = GridBagConstraints.NONE;
		con.insets= new Insets( 20, 0, 0, 0 );
		con.weightx=0;
		con.weighty=0;
		layout.setConstraints( clearButton, con);
		panel.add( clearButton );
		
		add( strings[9], panel );
		
		// add an empty entry to the page's text store
		TextStore store = AppState.getPage( app ).getModel();
		store.put( strings[11], "" );

	}
	@Override
	public void actionPerformed( ActionEvent e) {
		
		Component source = (Component)e.getSource();

		
		if ( source == clearButton ) {
			
			// The only action handled: it opens the log folder and leaves the shown counters
			// untouched.
			LogConfig.openLogFolder();
			
		}

	}
	@Override
	public void refresh() {
		
		// update the list size
		window.itemCount = window.list.getModel().getSize();
		
		// Concatenating with an empty string gives each count's decimal text, for example 42
		// becomes "42". Only the item count is recomputed here; the hit, miss and total counts are
		// shown as already stored on window.
		sizeValue.setText( "" + window.itemCount );
		hitsValue.setText( "" + window.hitCount );
		missesValue.setText( "" + window.missCount );	
		totalValue.setText( "" + window.totalCount );
		
	}
	@Override
	public boolean isReady() {
		
		// Two Settings types meet here. AppState.getSettings returns the core one, while this
		// panel's getSettings returns com.cynedor.ui.layout.Settings. The Integer is copied as
		// read, and the folder path is written to the store only when window.folder is set.
		Settings settings = AppState.getSettings();
		settings.set( strings[7], 
				(Integer)getSettings().get( strings[14]));
	
		// check for a folder
		if ( window.folder != null ) {
		
			// set config values while we're here
			AppState.getStore().setValue( strings[5], window.folder.getFile().getPath());
	
		}
		
		// write values from the ui settings
		com.cynedor.ui.layout.Settings uiSettings = getSettings();
	
		// The toolbar flag is copied only when the page holds a value, so a missing entry leaves
		// the UI setting unchanged.
		Boolean toolBarValue 	= (Boolean)uiSettings.get( strings[13]);
		
		if ( toolBarValue != null ) {
			
			AppState.getUiSettings().set( strings[12], toolBarValue );
		
		}
	
		// dimensions
		AppState.getDimensions().set( strings[6], window.getItemList().getSize());
		
		// After copying, the method reports ready in every case.
		return true;
	}
	@Override
	public String getHelpText() {
		return ( strings[2]);
	}

	/**
	 * Value cells created empty in the constructor and set by each refresh.
	 */
	private LocalizedLabel sizeValue;
	private LocalizedLabel hitsValue;
	private LocalizedLabel missesValue;
	private LocalizedLabel totalValue;
	private LocalizedButton clearButton;
	final AppState window;
	private static final String [] strings;
	static
	{
		// two runs of XOR-encoded parts; each part after the first of a run
		// is preceded by its length
		String[] decoded = new String[16];
		// The sixteen slots are filled across both runs in read order, so the index each caption
		// or key uses follows the order of parts in the data.
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = 13;
		int key = 76;
		boolean lastRun = false;
		int pos = -1;
		while (true) {
			pos++;
			// As in the first run, the first 13-char part spans 0 to 12, its successor's length
			// sits at 13, and that part starts at 14.
			char[] part = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven constants by index % 7 and is combined with key
				// before the XOR.
				switch (index % 7) {
					case 0:
						mask = 23;
						break;
					case 1:
						mask = 74;
						break;
					case 2:
						mask = 80;
						break;
					case 3:
						mask = 1;
						break;
					case 4:
						mask = 91;
						break;
					case 5:
						mask = 9;
						break;
					default:
						mask = 111;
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
			// The second run restarts at pos -1 with part length 6 and key 19, and lastRun stops
			// the loop after it.
			data = "";
			dataLength = data.length();
			partLength = 6;
			key = 19;
			lastRun = true;
			pos = -1;
		}
		strings = decoded;
	}

	
}
