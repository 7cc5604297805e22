/*
 * Holds one disc of a series: header fields (title, year, sides, disc count, running time,
 * subtitle, comment) and an ordered Vector of EpisodeObject entries. A new instance starts with
 * five placeholder episodes numbered 1 to 5. loadFromDatabase replaces the header and episode list
 * using queries keyed by series id, disc number and the loaded record id, then recomputes the
 * running time from the episodes. Insert and set keep an episode's number equal to its index plus
 * one. prepareSave turns the current header fields into SQL text for the shared DatabaseManager.
 */
package com.cynedor.episode;

import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.bookmarks.DatabaseObject;
import com.cynedor.core.DateValue;
import com.cynedor.core.LogConfig;
import com.cynedor.ui2.AppContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class Column extends DatabaseObject
{
	/**
	 * Together with discNumber these identify the disc; loadFromDatabase and prepareSave both
	 * build SQL from them.
	 */
	private long seriesId;
	private int discNumber;

	/**
	 * -1 marks a disc not yet read; loadFromDatabase fills it and then uses it to look up the
	 * episode count and each episode row.
	 */
	private long recordId;
	protected String title;
	private int year;
	private int sides;
	private int discCount;
	private int runningTime;
	protected String subtitle;
	protected String comment;

	/**
	 * Raw Vector of EpisodeObject; after inserts and sets, index i holds episode number i + 1.
	 */
	private Vector episodes;

	/**
	 * Filled once by the static block; indexes into it supply the SQL fragments, column names and
	 * log and toString text used below.
	 */
	private static final String[] strings;

	// decodes the class's string table
	static
	{
		// Room for 64 entries; the indexes used in this class run up to 63.
		String[] decoded = new String[64];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 11;
		int position = -1;
		int key = 8;
		boolean secondPart = false;
		while ( true )
		{
			position++;
			char[] chars = packed.substring( position, position + chunkLength ).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch ( index % 7 )
				{
					case 0:
						mask = 106;
						break;
					case 1:
						mask = 31;
						break;
					case 2:
						mask = 43;
						break;
					case 3:
						mask = 99;
						break;
					case 4:
						mask = 43;
						break;
					case 5:
						mask = 42;
						break;
					default:
						mask = 71;
						break;
				}
				// Each char is XORed with the current key combined with one of seven masks, chosen
				// by the char's position within its chunk.
				chars[index] = ( char ) ( chars[index] ^ ( key ^ mask ) );
				index++;
			}
			while ( index < chars.length );
			decoded[count++] = new String( chars ).intern();
			position += chunkLength;
			if ( position < packedLength )
			{
				// The char right after a chunk gives the length of the next chunk.
				chunkLength = packed.charAt( position );
				continue;
			}
			// Two packed sources are processed in turn, each with its own key and first chunk
			// length; the loop ends after the second.
			if ( secondPart )
			{
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = 7;
			position = -1;
			key = 99;
			secondPart = true;
		}
		strings = decoded;
	}

	/**
	 * Builds the five placeholder episodes first, then resets the header fields; seriesId and
	 * discNumber keep their default of 0.
	 */
	public Column()
	{
		this.createEpisodes();
		this.initFields();
	}

	private void initFields()
	{
		this.recordId = -1;
		this.year = -1;
		this.sides = 0;
		this.discCount = 0;
		this.runningTime = 0;
	}

	public void setRecordId( long recordId )
	{
		this.recordId = recordId;
	}

	public long getSeriesId()
	{
		return this.seriesId;
	}

	public void setSeriesId( long seriesId )
	{
		this.seriesId = seriesId;
	}

	public String discNumberText()
	{
		return this.discNumber + "";
	}

	public void setDiscNumber( int discNumber )
	{
		this.discNumber = discNumber;
	}

	/**
	 * Unlike getSubtitle and getComment, a null title comes back as an empty string.
	 */
	public String getTitle()
	{
		if ( this.title == null )
		{
			return "";
		}
		return this.title;
	}

	public void setTitle( String title )
	{
		this.title = setValue( title, 255 );
	}

	public int getSides()
	{
		return this.sides;
	}

	public String sidesText()
	{
		return this.sides + "";
	}

	public void setSides( int sides )
	{
		this.sides = sides;
	}

	public int getDiscCount()
	{
		return this.discCount;
	}

	    public String discCountText() {
      return discCount+"";
    }
	public void setDiscCount( int discCount )
	{
		this.discCount = discCount;
	}

	public int getRunningTime()
	{
		return this.runningTime;
	}

	    public String runningTimeText() {
      return runningTime+"";
    }

	public void setRunningTime( int runningTime )
	{
		this.runningTime = runningTime;
	}

	/**
	 * Adds each episode's minutes into a DateValue and stores the total in runningTime. With a
	 * null or empty list it returns 0 and leaves runningTime unchanged.
	 */
	public int calculateRunningTime()
	{
		if ( this.episodes == null )
		{
			return 0;
		}
		int count = episodes.size();
		if ( count == 0 )
		{
			return 0;
		}
		DateValue total = new DateValue();
		for ( int i = 0; i < count; i++ )
		{
			total.addMinutes( ( ( EpisodeObject )episodes.elementAt( i ) ).getRunningTime() );
		}
		this.runningTime = total.totalMinutes();
		return runningTime;
	}

	public int getYear()
	{
		return this.year;
	}

	public String yearText()
	{
		return this.year + "";
	}

	public void setYear( int year )
	{
		this.year = year;
	}

	public String getSubtitle()
	{
		return this.subtitle;
	}

	public String getComment()
	{
		return this.comment;
	}

	/**
	 * True when there are no episodes or when every episode reports isEpisodeEmpty.
	 */
	public boolean isAllEpisodesEmpty()
	{
		int epCount = getEpisodeCount();
		if ( epCount == 0 )
			return true;
		for( int i = 0; i < epCount; i++ )
		{
			if ( !getEpisode(i).isEpisodeEmpty() )
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Discards any existing list and replaces it with five new episodes numbered 1 to 5.
	 */
	public void createEpisodes()
	{
		episodes = new Vector();
		for ( int i = 0; i < 5; i++ )
		{
			episodes.addElement( new EpisodeObject( i + 1 ) );
		}
	}

	/**
	 * Only the header fields go into the statement, each formatted by EpisodeDatabase.sqlLong,
	 * sqlInt or sqlString; the episodes are not part of it.
	 */
	public PreparedStatement prepareSave() throws SQLException
	{
		DatabaseManager session = AppContext.getDatabaseManager();
		String sql =
				strings[56] +
						EpisodeDatabase.sqlLong( this.seriesId ) +
						strings[49] + EpisodeDatabase.sqlInt( this.discNumber ) +
						strings[53] + EpisodeDatabase.sqlString( this.title ) +
						strings[53] + EpisodeDatabase.sqlInt( this.year ) +
						strings[53] + EpisodeDatabase.sqlInt( this.sides ) +
						strings[53] + EpisodeDatabase.sqlInt( this.discCount ) +
						strings[53] + EpisodeDatabase.sqlInt( this.runningTime ) +
						strings[53] + EpisodeDatabase.sqlString( this.subtitle ) +
						strings[53] + EpisodeDatabase.sqlString( this.comment ) +
						"";

		LogConfig.rootLogger.debug( strings[17] + sql );
		return session.prepareStatement( sql );
	}

	/**
	 * Keeps episodes up to the last non-empty one. Example: seven episodes where only index 2 has
	 * data leaves three. If all are empty, a list of five or fewer is kept, and a longer one is
	 * cut back to five.
	 */
	public void trimTrailingEmptyEpisodes()
	{
		int count = getEpisodeCount();
		int lastEpisode = -1;
		for( int i = count-1; i >= 0; i-- )
		{
			if ( !getEpisode(i).isEpisodeEmpty() )
			{
				lastEpisode = i;
				break;
			}
		}
		if ( lastEpisode == -1 )
		{
			// empty season
			if ( count <= 5 )
			{
				return;
			}
			lastEpisode = 4;
		}
		// removing shifts the following episodes down, so the index stays the same
		for( int i = lastEpisode+1; i < this.getEpisodeCount(); )
		{
			this.removeEpisode(i,false);
		}
	}

	public int getEpisodeCount()
	{
		return this.episodes.size();
	}

	/**
	 * Returns null for an index past the end; a negative index goes straight to Vector.elementAt.
	 */
	public EpisodeObject getEpisode( int index )
	{
		if ( index>=this.episodes.size() )
			return null;
		return ( EpisodeObject ) this.episodes.elementAt( index );
	}

	// insert a new empty episode at the given index
	public void addEpisodeAt( int beforeEp )
	{
		insertEpisode( new EpisodeObject(), beforeEp );
	}

	// insert an episode object into the episode list at the given index
	// and update the following episode numbers
	public void insertEpisode( EpisodeObject ep, int beforeEp )
	{
		// An index equal to the size is accepted and appends. Example: inserting at 1 into
		// episodes numbered 1,2,3 gives 1, new 2, 3, 4.
		int epCount = this.episodes.size();
		// new episode can be inserted at end
		if ( beforeEp < 0 || beforeEp > epCount )
		{
			return;
		}
		this.episodes.insertElementAt( ep, beforeEp );
		epCount++;
		for ( int i = beforeEp; i < epCount; i++ )
		{
			( ( EpisodeObject ) this.episodes.elementAt( i ) ).setEpisodeNumber( i + 1 );
		}
	}

	/**
	 * An index past the end is ignored. With updateEpisodeNumbers false, later episodes keep their
	 * old numbers.
	 */
	public void removeEpisode( int episodeIndex, boolean updateEpisodeNumbers )
	{
		int epCount = this.episodes.size();
		if ( episodeIndex >= epCount )
		{
			return;
		}
		this.episodes.removeElementAt( episodeIndex );
		epCount--;
		if ( updateEpisodeNumbers )
		{
			for ( int i = episodeIndex; i < epCount; i++ )
			{
				( ( EpisodeObject ) this.episodes.elementAt( i ) ).setEpisodeNumber( i + 1 );
			}
		}
	}

	/**
	 * Past the end this defers to insertEpisode, which accepts only an index equal to the size.
	 * Example: with five episodes, index 7 changes nothing.
	 */
	public void setEpisode( EpisodeObject ep, int episodeIndex )
	{
		int epCount = this.episodes.size();
		if ( episodeIndex < 0 )
		{
			return;
		}
		if ( episodeIndex >= epCount )
		{
			// append an episode and update episodeNumber
			this.insertEpisode( ep, episodeIndex );
		}
		else
		{
			ep.setEpisodeNumber( episodeIndex + 1 );
			// replace the episode in the list
			this.episodes.setElementAt( ep, episodeIndex );
		}
	}

	public void loadFromDatabase( EpisodeDatabase dbase, int discNumber )
	{
		ResultSet rs;
		Statement stat = null;
		// The header row is chosen by this.seriesId and the discNumber argument, which then
		// overwrites this.discNumber.
		String sql = strings[45] + this.seriesId + strings[58] + strings[3] + strings[21] + discNumber + "";
		try
		{
			stat = dbase.createStatement();
			rs = dbase.executeQuery( stat, sql );
			rs.next();
			this.recordId = rs.getLong( strings[6] );
			this.year = rs.getInt( strings[29] );
			this.discNumber = rs.getInt( strings[26] );
			title = rs.getString( strings[50] );
			sides = rs.getInt( strings[16] );
			discCount = rs.getInt( strings[36] );
			runningTime = rs.getInt( strings[9] );
			subtitle = rs.getString( strings[44] );
			comment = rs.getString( strings[32] );
			rs.close();
		}
		catch ( SQLException e )
		{
			// On failure every header field falls back to its default and recordId becomes -1,
			// which the episode count query below still uses.
			LogConfig.rootLogger.debug( e, e );
			this.recordId = -1;
			this.year = -1;
			this.discNumber = -1;
			this.title = "";
			this.sides = 0;
			this.discCount = 0;
			this.runningTime = 0;
			this.subtitle="";
			this.comment = "";
		}
		// get number of episodes
		sql = strings[18] + this.recordId + "";
		int epCount;
		try
		{
			rs = dbase.executeQuery( stat, sql );
			rs.next();
			// The count is read from the first column of the result.
			epCount = rs.getInt( 1 );
			rs.close();
		}
		catch ( SQLException e )
		{
			LogConfig.rootLogger.debug( e, e );
			// Returns with the previous episode list still in place and without recomputing the
			// running time.
			return;
		}
		this.episodes = new Vector( epCount );
		// load episode data
		for ( int i = 0; i < epCount; i++ )
		{
			// Each episode row is looked up by record id and episode number i + 1.
			sql = strings[1] + this.recordId + strings[15] + strings[51] + strings[25] + ( i + 1 ) + "";
			try
			{
				rs = dbase.executeQuery( stat, sql );
				// A missing row is skipped, so the list can end up shorter than epCount, with
				// later episodes moved to lower indexes.
				if ( rs.next() )
				{
					// The argument order must match the EpisodeObject constructor's parameter
					// order.
					EpisodeObject episode = new EpisodeObject(
							rs.getLong( strings[34] ),
							rs.getLong( strings[62] ),
							rs.getInt( strings[20] ),
							rs.getString( strings[10] ),

							rs.getLong( strings[47] ),
							rs.getLong( strings[37] ),
							rs.getLong( strings[60] ),
							rs.getLong( strings[30] ),
							rs.getLong( strings[27] ),
							rs.getLong( strings[8] ),
							rs.getLong( strings[31] ),
							rs.getLong( strings[2] ),
							rs.getLong( strings[12] ),
							rs.getLong( strings[42] ),
							rs.getLong( strings[33] ),
							rs.getLong( strings[41] ),
							rs.getLong( strings[63] ),
							rs.getLong( strings[46] ),
							rs.getLong( strings[5] ),
							rs.getLong( strings[0] ),
							rs.getLong( strings[43] ),
							rs.getLong( strings[59] ),
							rs.getString( strings[52] ),
							rs.getLong( strings[13] ),
							rs.getLong( strings[23] ),
							rs.getLong( strings[22] ),
							rs.getLong( strings[7] ),
							rs.getString( strings[39] ),
							rs.getString( strings[54] ),
							rs.getInt( strings[28] ),
							rs.getLong( strings[11] ),
							rs.getBoolean( strings[38] ),
							rs.getBoolean( strings[35] ),
							rs.getInt( strings[48] ),
							rs.getString( strings[61] ),
							rs.getString( strings[57] ),
							rs.getString( strings[4] ),
							rs.getString( strings[40] )
					);
					episodes.addElement( episode );
					rs.close();
				}
			}
			catch ( SQLException e )
			{
				LogConfig.rootLogger.debug( e, e );
				// A failure here leaves only the episodes loaded so far.
				return;
			}
		}
		// cleanup db
		try
		{
			stat.close();
		}
		catch ( SQLException ignored )
		{
			LogConfig.rootLogger.debug( ignored, ignored );
		}
		// Overwrites the running time read from the header row with the sum over the loaded
		// episodes.
		calculateRunningTime();
	}

	@Override
	public String toString()
	{
		// Shows record id, series id, disc number and the current episode count.
		return strings[14] + recordId + strings[19] + seriesId + strings[55] + discNumber + strings[24] + episodes.size();
	}
}
