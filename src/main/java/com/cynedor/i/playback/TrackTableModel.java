/*
 * Serves as the table model for editing an album's tracks, which may be spread over several discs.
 * The discs live in the editor panel's discs array, and currentDisc picks the TrackQueue whose
 * tracks become the table rows, so every row and cell query reads through that pair and needs
 * currentDisc to be a valid index. addDisc, removeDisc and splitDisc rebuild the array, keep the
 * panel's tab strip in step and set the modified flag. loadAlbum fills the array from the current
 * AlbumDatabase store with one queue per disc. Cell edits go through setValueAt, which compares
 * the new value with the stored one and sets the flag only on a real change.
 */
package com.cynedor.i.playback;

import com.cynedor.core.DateValue;
import com.cynedor.core.LogConfig;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui.RowTableModel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

class TrackTableModel extends RowTableModel
{
	
	/**
	 * Set true by each editing operation. Cleared by loadAlbum for an album that has a row key, or
	 * through setModified; isModified reports it.
	 */
	private boolean m_modified = false;
	/**
	 * Panel that owns the discs array, currentDisc, the tabs and the disc controls; the model
	 * reads and writes these fields directly instead of keeping its own copy.
	 */
	final TrackTablePanel editor;
	/**
	 * Filled once by the static block; entries are picked by fixed index throughout the class for
	 * log text, message keys, cell prefixes and defaults.
	 */
	private static final String[] strings;

	static {
		// Two packed sources are written one after the other; the second starts at the count
		// returned by the first, so together they must fit the 24 slots.
		String[] decoded = new String[24];
		int count = decodeStrings("", 14, 3, decoded, 0);
		decodeStrings("", 11, 107, decoded, count);
		strings = decoded;
	}

	/**
		decodes the length-prefixed segments of a packed string into out,
		starting at index count; returns the next free index
	*/
	private static int decodeStrings(String packed, int firstLength, int mask, String[] out, int count) {
		// The first segment's length is given by firstLength; after each segment one char holds
		// the length of the next. Each char is XORed with mask combined with keyAt of its position
		// inside the segment, and the loop stops once pos reaches the end of packed.
		int pos = 0;
		int length = firstLength;
		while(true) {
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for(int j = 0; j < chars.length; j++)
				chars[j] = (char) (chars[j] ^ (mask ^ keyAt(j)));
			out[count++] = new String(chars).intern();
			pos += length;
			if(pos >= packed.length())
				return count;
			// The char's numeric value is used as the length, so a char with value 5 means the
			// next segment is five chars long.
			length = packed.charAt(pos);
			pos++;
		}
	}

	/**
	 * The value depends only on position modulo 7, so positions 0, 7 and 14 all get the same key.
	 */
	private static int keyAt(int position) {
		switch(position % 7) {
		case 0: return 42;
		case 1: return 18;
		case 2: return 18;
		case 3: return 57;
		case 4: return 92;
		case 5: return 103;
		default: return 89;
		}
	}
	
	/**
	 * Resets the panel's current disc to 0 so that row queries start on the first disc before any
	 * album is loaded.
	 */
	public  TrackTableModel(TrackTablePanel editor) {
		super();
		this.editor = editor;
		editor.currentDisc = 0;
	}
	
	/**
	add an empty disc after the current disc
	*/
	public void addDisc() {	
		LogConfig.rootLogger.debug(strings[19]);
		String[] loaded = AlbumDatabase.strings();
		// The new array is one longer, and the new disc goes right after the current one. For
		// example, with 3 discs and current 1, old discs 0 and 1 keep their slots, the new disc
		// takes slot 2 and old disc 2 moves to slot 3.
		TrackQueue[] newDiscs =
			new TrackQueue[editor.discs.length+1];
			
		// copy discs up to and including current
		for(int i = 0, j = 0; j <= editor.currentDisc; i++, j++)
			newDiscs[i] = editor.discs[j];
			
		// create the new disc
		newDiscs[editor.currentDisc + 1] = new TrackQueue();
		TrackQueue newDisc = newDiscs[editor.currentDisc + 1];
		
		// The new disc takes the album row key from the first disc. Its disc number is the new
		// disc count (4 when going from 3 to 4 discs), whatever slot it sits in.
		newDisc.setRowKey(editor.discs[0].getRowKey());
		newDisc.setDiscNumber(editor.discs.length+1);
				
		// copy remaining discs
		for(int i = editor.currentDisc + 2, j = editor.currentDisc + 1; j < editor.discs.length; i++, j++)
			newDiscs[i] = editor.discs[j];

		
		editor.discs = newDiscs;

		// The tab is appended at the end and titled with the label and the new disc count.
		// Selection then moves to the slot after the current disc, shifted by tabOffset, which
		// counts the tabs that come before the disc tabs.
		TrackTablePanel.tabs(editor).add(TrackTablePanel.texts().getText(strings[1]) + " " + editor. discs.length, new JPanel(new BorderLayout()));
		TrackTablePanel.tabs(editor).setSelectedIndex(TrackTablePanel.tabOffset(editor) + editor. currentDisc + 1);
		m_modified = true;
	}
	
	/**
		remove the disc specified
		@param index the disc to remove
	*/
	public void removeDisc(int index) {
		String[] loaded = AlbumDatabase.strings();	
		LogConfig.rootLogger.debug(strings[8]+index);
		// tabOffset maps the disc index to its tab index. index must be a valid disc index for
		// both the tab removal and the copy loops.
		TrackTablePanel.tabs(editor).removeTabAt(index + TrackTablePanel.tabOffset(editor));
		
		TrackQueue[] newDiscs =
			new TrackQueue[editor.discs.length-1];
			
		// copy discs up to the one to be removed
		for(int i = 0; i<index; i++)
			newDiscs[i] = editor.discs[i];
		
		// copy discs after removed	
		for(int i = index; i < newDiscs.length; i++)
			newDiscs[i] = editor.discs[i+1];

		editor.discs = newDiscs;

		// update disc numbers in title bar
		for(int i = index; i < newDiscs.length; i++)
			TrackTablePanel.tabs(editor).setTitleAt(i + TrackTablePanel.tabOffset(editor), TrackTablePanel.texts().getText(strings[1])+(i+1));
		
		// Selection goes back to the first disc, and setCurrentDisc(0) reloads the disc controls
		// from that queue.
		editor.currentDisc = 0;
		
		// select first tab
		TrackTablePanel.tabs(editor).setSelectedIndex(TrackTablePanel.tabOffset(editor));
		setCurrentDisc(0);
		m_modified = true;		
	}
	
	/**
		splits a disc into two discs
		@param discIndex the disc to split
		@param splitTrack the track at which to do the split
	*/
	public void splitDisc(int discIndex, int splitTrack) {
		Logger logger = LogConfig.rootLogger;
		logger.debug(strings[14]+discIndex + strings[16] + splitTrack);		
		// expand discs array
		long albumKey = editor.discs[0].getRowKey();
		TrackQueue[] newDiscs =
			new TrackQueue[editor.discs.length+1];
		String[] loaded = AlbumDatabase.strings();	
		
		// One pass copies and renumbers the discs. When i reaches discIndex, an empty queue is
		// placed at i+1 and i skips it, so j then lags i by one. With 3 discs and discIndex 0 the
		// result is old0 as disc 1, the new queue as disc 2, old1 as disc 3 and old2 as disc 4.
		for(int i = 0, j = 0; i<newDiscs.length; i++, j++) {

			newDiscs[i] = editor.discs[j];
			newDiscs[i].setDiscNumber(i+1);
			if(i == discIndex) {
				newDiscs[i+1] = new TrackQueue();
				newDiscs[i+1].setRowKey(albumKey);
				newDiscs[i+1].setDiscNumber(i+2);
				i++; // newdisc is in place, so move up one more
			}
		}
		
		// move tracks from one disc array to another
		
		// replace original array
		editor.discs = newDiscs;
		TrackQueue sourceQueue = 
			editor.discs[discIndex];
		TrackQueue destQueue = 
			editor.discs[discIndex+1];
		// splitTrack is 1-based. Tracks from index splitTrack-1 to the end are copied to the new
		// disc from index 0, so with 10 tracks and splitTrack 4, indexes 3 to 9 land at 0 to 6.
		int numberOfTracks = sourceQueue.getTrackCount();
		for(int i = splitTrack - 1, src = 0; i < numberOfTracks; i++, src++)
		{
			TrackObject splitTrackObject = sourceQueue.getTrack(i);
			destQueue.setTrack(splitTrackObject, src);
		}
		
		// disable tracks in the source queue after the split
		for(int i = splitTrack - 1; i < numberOfTracks; i++)
			sourceQueue.setTrackEnabled(splitTrack -1, false);

	    //if the source queue has no tracks after split reset it
		if(sourceQueue.getTrackCount() == 0)
		{
			sourceQueue.reset();
		}
		// Adds a tab for the new disc count, enables the remove button according to edit mode, and
		// fires a data change so the table redraws the current disc.
		TrackTablePanel.tabs(editor).add(TrackTablePanel.texts().getText(strings[1]) + " " + editor.discs.length, new JPanel(new BorderLayout()));

		TrackTablePanel.removeButton(editor).setEnabled(TrackTablePanel.isEditable(editor));
		fireTableDataChanged();
		m_modified = true;
	}
	
	public void setDiscOffset(int offset)
	{
		// The offset is stored on the current disc's queue only; other discs keep their own
		// offsets.
		LogConfig.rootLogger.debug(strings[0]+offset);
		TrackQueue queue = editor.discs[editor.currentDisc];
		queue.setOffset(offset);
		fireTableDataChanged();
		m_modified = true;
	}
	
	/**
		enables the track at index in the current disc
	*/
	public void setDiscEnabled(int index) {
		// Re-enables a track on the current disc and refreshes the table.
		LogConfig.rootLogger.debug(strings[21]+index);
		TrackQueue queue = editor.discs[editor.currentDisc];
		queue.setTrackEnabled(index, true);
		fireTableDataChanged();
		m_modified = true;
	}

	/**
		removes the track at index from the current disc
	*/
	public void removeTrack(int index) {
		// Removal only disables the track in the queue. Unlike the other edits, this does not
		// notify the table.
		editor.discs[editor.currentDisc].setTrackEnabled(index, false);
		m_modified = true;
	}

	/**
		toggles the split track of the current disc
	*/
	public void setStartTrack(int i) {
		String[] loaded = AlbumDatabase.strings();
		LogConfig.rootLogger.debug(strings[13]+i);
		
		// Acts as a toggle, with -1 meaning no split. If the split is 5, calling with 5 clears it
		// to -1, while calling with 3 moves it to 3.
		TrackQueue queue = editor.discs[editor.currentDisc];
		if(queue.getSplitTrack() == i)
			queue.setSplitTrack(-1);
		 else 
		 queue.setSplitTrack(i);
		 fireTableDataChanged();
		m_modified = true;
	}
	
	
	@Override
	public int getColumnCount() {
		// Columns 0 to 19 match the cases in getColumnWidth, getValueAt and setValueAt.
		return 20;
	}
	/**
		returns column name for number i, or null when disabled by the setting
	*/
	@Override
	public String getColumnName2(int i) {
    // The setting defaults to true when absent. When it is false, every column gets a null name.
    if(! Text.getBoolean(TrackTableModel.strings[17],true)) return null;
		return getColumnName(i);
	}
	
	/**
	*/
	@Override
	public int getColumnWidth(int c) {
		// Widths are fixed per column, with 0 for the track number column and -1 for any index
		// outside 0 to 19.
		switch(c) {
		case 0: return(0);
		case 1: return(255);	// title
		case 2: return(128);	// artist
		case 3: return(128);	// composer
		case 4: return(128);	// conductor
		case 5: return(128);	// orchestra
		case 6: return(128);	// soloist
		case 7: return(255);	// work
		case 8: return(75);		// songwriter
		case 9: return(32);		// run time
		case 10: return(32);	// myRating
		case 11: return(5);		// myFavorite
		case 12: return(5);		// playlist
		case 13: return(5); 	// bonustrack
		case 14: return(9);		// playedCount
		case 15: return(9);		// bpm
		case 16: return(255);	// comments
		case 17: return(255); // media URL
		case 18: return(255);	// user 1
		case 19: return(255);	// user 2
		}
		return(-1);
	}
	
	/**
		column name from the messages
	*/
	@Override
	public String getColumnName(int col) {
		// The message key is a fixed prefix plus the column number, and the name is an empty
		// string if no message exists.
		return TrackTablePanel.texts().getString(strings[12]+col, "");
	}

	/**
	 * @argument row
	 */
	public TrackObject getTrack(int row) {
		LogConfig.rootLogger.debug(strings[9]+row+"");
		// row indexes into the current disc's queue, not into all discs of the album.
		TrackQueue queue = editor.discs[editor.currentDisc];	
		return queue.getTrack(row);
	}	
	
	@Override
	public int getRowCount() {
			// A null or empty disc array reads as zero rows; otherwise the count comes from the
			// current disc alone.
			if(editor.discs == null) return(0);
			if(editor.discs.length == 0) return 0;
			TrackQueue queue = editor.discs[editor.currentDisc];
			return(queue.getTrackCount());
				
	}
	/**
	@return the text shown in the cell
	*/
	@Override
	public Object getValueAt(int row, int column)
	{
		String[] loaded = AlbumDatabase.strings();
		// Starts as an empty string; any exception from the lookup is logged at debug level and
		// whatever result holds is returned instead.
		Object result = "";
		try
		{
			TrackQueue queue = editor.discs[editor.currentDisc];
		
			TrackObject trackObject = queue.getTrack(row);
			switch(column)
			{
				case 0: 
				{int trackNumber = trackObject.getTrackNumber();
					String pref = "";
					int splitTrack = editor.discs[editor.currentDisc].getSplitTrack();
					if(splitTrack != -1)
					{
						pref = strings[5];
						if(trackNumber > splitTrack)
						{
						  trackNumber -= splitTrack;
						  pref = strings[18];
						}
					}
					// The number is formatted with a pattern from the string table.
					result = pref + Text.format(strings[23], new Object[]{new Integer(trackNumber)});
				}
												if(loaded == null) break;
				case 1: result = trackObject.getTitle();
												if(loaded == null) break;
				case 2: result = trackObject.getArtist();
												if(loaded == null) break;
				case 3: result = trackObject.getComposer();
												if(loaded == null) break;
				case 4: result = trackObject.getConductor();
												if(loaded == null) break;
				case 5: result = trackObject.getOrchestra();
												if(loaded == null) break;
				case 6: result = trackObject.getSoloist();
												if(loaded == null) break;
				case 7: result = trackObject.getWork();
												if(loaded == null) break;
				case 8: result = trackObject.getSongwriter();
												if(loaded == null) break;
				case 9: result = trackObject.getRunningTimeStr();
												if(loaded == null) break;
				case 10: result = trackObject.getMyRating();
												if(loaded == null) break;
				case 11: result = trackObject.getFavoriteStr();
												if(loaded == null) break;
				case 12: result = trackObject.getPlaylistStr();
												if(loaded == null) break;
				case 13: result = trackObject.getBonusTrackStr();
												if(loaded == null) break;
				case 14: result = trackObject.getPlayedCountStr();
												if(loaded == null) break;
				case 15: result = trackObject.getBPMStr();
												if(loaded == null) break;
				case 16: result = trackObject.getMyComments();
												if(loaded == null) break;
				case 17: result = trackObject.getMediaURLStr();
												if(loaded == null) break;

				case 18: result = trackObject.getUser1();
												if(loaded == null) break;
				case 19: result = trackObject.getUser2();
												break;

				default: break;
			}
		}
		catch(Exception e)
		{
			LogConfig.rootLogger.debug(e, e);
		}
		return result;
	}
	
	/**
		tracks are editable if the editor is in edit mode, except the track number column;
		the media URL column is always editable
	*/
	@Override
	public boolean isCellEditable(int row, int column) {
		
		// The media URL column can be edited even outside edit mode. Every other column needs edit
		// mode, and column 0 is never editable because its text is computed.
		if(column == 17)
		  return true;
	
		if(!TrackTablePanel.isEditable(editor))
		  return false;
		  		
		if(column == 0)
		  return false;
		else
		  return true;
		
	}

	public boolean isModified() {return(m_modified);}
	/**
	sets the modified flag */
	public void setModified(boolean b) {m_modified = b;}

	/**
		selects the current disc and updates the disc controls
	*/
	public void setCurrentDisc(int current) {
		// currentDisc is set even when discs is null. In that case the controls are left
		// unchanged.
		editor.currentDisc = current;
		if(editor.discs != null) {
			TrackQueue queue = editor.discs[editor.currentDisc];
			TrackTablePanel.titleField(editor).setText(queue.getTitle());
			// The queue's running time is wrapped in a DateValue for the date field; the start
			// track and offset spinners take Integer values.
			TrackTablePanel.dateField(editor).setValue(new DateValue(queue.getRunningTime()));
			TrackTablePanel.startTrackSpinner(editor).setValue(new Integer(queue.getStartTrack()));
			TrackTablePanel.offsetSpinner(editor).setValue(new Integer(queue.getOffset()));
			TrackTablePanel.removeButton(editor).setEnabled(TrackTablePanel.isEditable(editor));
			TrackTablePanel.addButton(editor).setEnabled(TrackTablePanel.isEditable(editor));	
			// With one disc or none the remove button stays disabled, so the user cannot remove
			// the last disc through it.
			if(editor.discs.length <= 1) {
			 TrackTablePanel.removeButton(editor).setEnabled(false);
			}
		}
	}	
	/**
	show the tracks for the specified album*/
	public void loadAlbum(AlbumObject album)
	{
		String[] loaded = AlbumDatabase.strings();
		// add empty track
		if(album == null) {
			// A null album gets a single empty queue and returns before the modified flag is
			// cleared.
			editor.discs = new TrackQueue[1];
			TrackQueue queue = new TrackQueue();
			editor.discs[0] = queue;
			editor.currentDisc = 0;
			
			return;
		}
		long albumKey = album.getRowKey();
		LogConfig.rootLogger.debug(TrackTableModel.strings[10]+albumKey + "");
		m_modified = false;
		// A row key of -1 also gets a single empty queue, but after the flag has been cleared.
		if(albumKey == -1L) {
			editor.discs = new TrackQueue[1];
			TrackQueue queue = new TrackQueue();
			editor.discs[0] = queue;
			editor.currentDisc = 0;
			return;
		}
		AlbumDatabase database = (AlbumDatabase)AppContext.currentStore();
		
		// The count returned by countTracks is used as the number of discs to build.
		int discs = database.countTracks(albumKey);
		
		LogConfig.rootLogger.debug(TrackTableModel.strings[6] + discs + TrackTableModel.strings[15] + albumKey);
		// add empty track
		if(discs == 0) {
			editor.discs = new TrackQueue[1];
			TrackQueue queue = new TrackQueue();
			editor.discs[0] = queue;
			editor.currentDisc = 0;
			return;
		}
		
		// load the discs from the database
		DateValue totalRunningTime = new DateValue();
		editor.discs = new TrackQueue[discs];
			
		// Each queue loads its tracks by its 1-based disc number. Tabs are added only from the
		// second disc on, and each disc's running time is added to the total.
		for(int i = 0; i < discs; i++) {
			editor.discs[i] = new TrackQueue();
			editor.discs[i].setRowKey(albumKey);
			editor.discs[i].loadTracks(database, i + 1);
				
			// add disc tabs (not for the first)
			if(i > 0) {
				TrackTablePanel.tabs(editor).add(TrackTablePanel.texts().getText(strings[11]) + " " + (i+1), new JPanel(new BorderLayout()));
			}
			totalRunningTime.addMinutes(editor.discs[i].getRunningTime());
		}	
		// The summed minutes of all discs are written back to the album.
		album.setRunningTime(totalRunningTime.totalMinutes());
		editor.currentDisc = 0;
		fireTableDataChanged();
	}
	
	/**
		fill the current track for the given row
	*/
	public void fillRow(TrackObject trackObject, int row) {
		// A null track clears the row through setValueAt with blank text, except columns 10 to 13,
		// which get defaults from the string table; the flag is set only where a value actually
		// changes.
		if(trackObject== null)
		{
			setValueAt("", row, 1);		// title
			setValueAt("", row, 2);		// artist
			setValueAt("", row, 3);		// composer
			setValueAt("", row, 4);		// conductor
			setValueAt("", row, 5);		// orchestra
			setValueAt("", row, 6);		// soloist
			setValueAt("", row, 7);		// work
			setValueAt("", row, 8);		// songwriter
			setValueAt("", row, 9);		// running time
			setValueAt(strings[20], row, 10);		// my rating
			setValueAt(strings[7], row, 11);		// favorite
			setValueAt(strings[2], row, 12);		// playlist
			setValueAt(strings[2], row, 13);		// bonus track
			setValueAt("", row, 14);		// played count
			setValueAt("", row, 15);		// bpm
			setValueAt("", row, 16);		// comments
			setValueAt("", row, 17);		// media URL
			setValueAt("", row, 18);
			setValueAt("", row, 19);
			return;
		}
		else
		{				

		// always fill the title
		setValueAt(trackObject.getTitle(), row, 1);
		setValueAt(trackObject.getArtist(), row, 2);
		setValueAt(trackObject.getComposer(), row, 3);
		setValueAt(trackObject.getConductor(), row, 4);
		setValueAt(trackObject.getOrchestra(), row, 5);
		setValueAt(trackObject.getSoloist(), row, 6);
		setValueAt(trackObject.getWork(), row, 7);
		setValueAt(trackObject.getSongwriter(), row, 8);
		setValueAt(trackObject.getRunningTimeStr(), row, 9);
		setValueAt(trackObject.getMyRating(), row, 10);
		setValueAt(trackObject.getFavoriteStr(), row, 11);
		setValueAt(trackObject.getPlaylistStr(), row, 12);
		setValueAt(trackObject.getBonusTrackStr(), row, 13);
		setValueAt(trackObject.getPlayedCountStr(), row, 14);
		setValueAt(trackObject.getBPMStr(), row, 15);
		setValueAt(trackObject.getMyComments(), row, 16);
		setValueAt(trackObject.getMediaURLStr(), row, 17);
		setValueAt(trackObject.getUser1(), row, 18);
		setValueAt(trackObject.getUser2(), row, 19);

	}
	}
	
	@Override
	public void setValueAt(Object value, int row, int column)
	{
		Logger logger = LogConfig.rootLogger;
		logger.debug(strings[22]+value + "" + row + "" + column+ "");
		String[] loaded = AlbumDatabase.strings();
		// Column 0 holds the computed track number and cannot be stored.
		if(column == 0) return;
		Object oldValue = ""; String[] loadedCopy = loaded;
		try
		{
			TrackQueue queue = editor.discs[editor.currentDisc];
			TrackObject trackObject = queue.getTrack(row);

			
			switch(column) {
				case 1: oldValue = trackObject.getTitle();
												if(loadedCopy == null) break;
				case 2: oldValue = trackObject.getArtist();
												if(loadedCopy == null) break;
				case 3: oldValue = trackObject.getComposer();
												if(loadedCopy == null) break;
				case 4: oldValue = trackObject.getConductor();
												if(loadedCopy == null) break;
				case 5: oldValue = trackObject.getOrchestra();
												if(loadedCopy == null) break;
				case 6: oldValue = trackObject.getSoloist();
												if(loadedCopy == null) break;
				case 7: oldValue = trackObject.getWork();
												if(loadedCopy == null) break;
				case 8: oldValue = trackObject.getSongwriter();
												if(loadedCopy == null) break;
				case 9: oldValue = trackObject.getRunningTimeStr();
												if(loadedCopy == null) break;
				case 10: oldValue = trackObject.getMyRating();
												if(loadedCopy == null) break;
				case 11: oldValue = trackObject.getFavoriteStr();
												if(loadedCopy == null) break;
				case 12: oldValue = trackObject.getPlaylistStr();
												if(loadedCopy == null) break;
				case 13: oldValue = trackObject.getBonusTrackStr();
												if(loadedCopy == null) break;
				case 14: oldValue = trackObject.getPlayedCountStr();
												if(loadedCopy == null) break;
				case 15: oldValue = trackObject.getBPMStr();
												if(loadedCopy == null) break;
				case 16: oldValue = trackObject.getMyComments();
												if(loadedCopy == null) break;
				case 17: oldValue = trackObject.getMediaURLStr();
												if(loadedCopy == null) break;

				case 18: oldValue = trackObject.getUser1();
												if(loadedCopy == null) break;
				case 19: oldValue = trackObject.getUser2();

				default: break;
			}
			// An unchanged value returns early, so the modified flag is not set.
			if(oldValue.equals(value)) return;
			m_modified = true;
			switch(column)
			{
				// Values are cast to String, so columns 1 to 19 need String input; any other type
				// throws a ClassCastException, which the catch below does not handle.
				case 1: trackObject.setTitle((String)value);
												if(loadedCopy == null) break;
				case 2: trackObject.setArtist((String)value);
												if(loadedCopy == null) break;
				case 3: trackObject.setComposer((String)value);
												if(loadedCopy == null) break;
				case 4: trackObject.setConductor((String)value);
												if(loadedCopy == null) break;
				case 5: trackObject.setOrchestra((String)value);
												if(loadedCopy == null) break;
				case 6: trackObject.setSoloist((String)value);
												if(loadedCopy == null) break;
				case 7: trackObject.setWork((String)value);
												if(loadedCopy == null) break;
				case 8: trackObject.setSongwriter((String)value);
												if(loadedCopy == null) break;
				case 9: trackObject.setRunningTime((String)value);
												if(loadedCopy == null) break;
				case 10: trackObject.setMyRating((String) value);
												if(loadedCopy == null) break;
				case 11: trackObject.setFavorite((String) value);
												if(loadedCopy == null) break;
				case 12: trackObject.setPlaylist((String) value);
												if(loadedCopy == null) break;
				case 13: trackObject.setBonusTrack((String) value);
												if(loadedCopy == null) break;
				case 14: trackObject.setPlayedCount((String) value);
												if(loadedCopy == null) break;
				case 15: trackObject.setBPM((String) value);
												if(loadedCopy == null) break;
				case 16: trackObject.setMyComments((String) value);
												if(loadedCopy == null) break;
				case 17: trackObject.setMediaURL((String) value);
												if(loadedCopy == null) break;

				case 18: trackObject.setUser1((String) value);
												if(loadedCopy == null) break;
				case 19: trackObject.setUser2((String) value);
				
				default: break;
			}
		} catch (ArrayIndexOutOfBoundsException e)
		{
			logger.debug(e, e);
			logger = LogConfig.rootLogger;
			logger.debug(strings[4]+row+strings[3]+column);
		}
	}
	
	}
