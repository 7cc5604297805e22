/*
 * Holds one episode record: a disk id, an episode number, a title, up to ten actor names and other
 * credit names, running time in seconds, a rating, two flags, a play count, comments, a media
 * location and two user fields. Values come in through the overloaded setters, either as text or
 * as numeric keys that the shared name lookup and a rating list turn into text. The record leaves
 * in two forms: createInsertStmt turns the names back into keys and builds a prepared SQL insert,
 * and toString writes one quoted CSV line. Both outputs and several display getters take literal
 * text from stringTable, which the static initializer fills when the class is loaded.
 */
package com.cynedor.episode;

import com.csvreader.CsvWriter;
import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.bookmarks.DatabaseObject;
import com.cynedor.core.DateParser;
import com.cynedor.core.Launcher;
import com.cynedor.core.LogConfig;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.MediaCache;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Every person and rating field is kept as text, even when it was built from database keys, so
 * both output paths and all the getters work on the same state; keys are only worked out again
 * when an insert is built.
 */
public class EpisodeObject extends DatabaseObject
{
	/**
	 * Length limits handed to the inherited setValue by each matching text setter, one constant
	 * per stored text column.
	 */
	public static final int TITLE_FIELD_LEN = 255;
	public static final int ACTOR_FIELD_LEN = 128;
	public static final int PRODUCER_FIELD_LEN = 128;              
	public static final int DIRECTOR_FIELD_LEN = 128;
	public static final int WRITER_FIELD_LEN = 128; 
	public static final int SCREENWRITER_FIELD_LEN = 128;
	public static final int PHOTOGRAPHER_FIELD_LEN = 128;      
	public static final int COMPOSER_FIELD_LEN = 128;
	public static final int EDITOR_FIELD_LEN = 128; 
	public static final int AUTHOR_FIELD_LEN = 128;
	public static final int BOOK_FIELD_LEN = 255;      
	public static final int ARTIST_FIELD_LEN = 128;
	public static final int CONDUCTOR_FIELD_LEN = 128; 
	public static final int ORCHESTRA_FIELD_LEN = 128;
	public static final int SOLOIST_FIELD_LEN = 128;      
	public static final int WORK_FIELD_LEN = 255;
	public static final int SONGWRITER_FIELD_LEN = 75;
	public static final int RUN_TIME_FIELD_LEN = 12;                                      
	public static final int MY_RATING_FIELD_LEN = 32;
	public static final int FAV_FIELD_LEN = 5;
	public static final int PLAYLIST_FIELD_LEN = 5;
	public static final int PLAYED_COUNT_FIELD_LEN = 9;
	public static final int MY_COMMENTS_FIELD_LEN = 255;
	public static final int MEDIA_URL_FIELD_LEN = 255;
	public static final int USER_FIELD_LEN = 255;
	
	
	
    /**
     * Column-name constants, each taken from an entry of stringTable at the end of the static
     * initializer; they are declared final without a value because that block assigns them.
     */
    public static final String EPISODE_ID_SQL_NAME;
    public static final String DISK_ID_SQL_NAME;
    public static final String EPISODE_NUMBER_SQL_NAME;
    public static final String TITLE_SQL_NAME;
    public static final String ACTOR1_SQL_NAME;
    public static final String ACTOR2_SQL_NAME;
    public static final String ACTOR3_SQL_NAME;
    public static final String ACTOR4_SQL_NAME;
    public static final String ACTOR5_SQL_NAME;
    public static final String ACTOR6_SQL_NAME;
    public static final String ACTOR7_SQL_NAME;
    public static final String ACTOR8_SQL_NAME;
    public static final String ACTOR9_SQL_NAME;
    public static final String ACTOR10_SQL_NAME;
    public static final String PRODUCER_SQL_NAME;
    public static final String DIRECTOR_SQL_NAME;
     public static final String WRITER_SQL_NAME;
    public static final String SCREENWRITER_SQL_NAME;
    public static final String PHOTOGRAPHER_SQL_NAME;
    public static final String COMPOSER_SQL_NAME;
     public static final String EDITOR_SQL_NAME;
    public static final String AUTHOR_SQL_NAME;
    public static final String BOOK_SQL_NAME;
    public static final String ARTIST_SQL_NAME;
     public static final String CONDUCTOR_SQL_NAME;
    public static final String ORCHESTRA_SQL_NAME;
    public static final String SOLOIST_SQL_NAME;
     public static final String WORK_SQL_NAME;
    public static final String SONGWRITER_SQL_NAME;
    public static final String RUN_TIME_SQL_NAME;
    public static final String MY_RATING_SQL_NAME;
    public static final String FAV_SQL_NAME;
    public static final String PLAYLIST_SQL_NAME;
    public static final String PLAYED_COUNT_SQL_NAME;
    public static final String MY_COMMENTS_SQL_NAME;
    public static final String MEDIA_URL_SQL_NAME;
    public static final String USER1_SQL_NAME;
    public static final String USER2_SQL_NAME;
    
    /**
     * Set only by flagAsDeleted and never cleared, so once an episode is marked it stays marked
     * for the life of the object.
     */
    private boolean _deleted;
	// database fields
	private long _episodeID;
    private long _diskID;
    private int _episodeNumber;
	protected String _title;
	protected String _actor1;
    protected String _actor2;
    protected String _actor3;
    protected String _actor4;
    protected String _actor5;
    protected String _actor6;
    protected String _actor7;
    protected String _actor8;
    protected String _actor9;
    protected String _actor10;
    protected String _producer;
	protected String _director;
    protected String _writer;
    protected String _screenwriter;
    protected String _photographer;
    protected String _composer;
    protected String _editor;
    protected String _author;
    protected String _book;
    protected String _artist;
	protected String _conductor;
    protected String _orchestra;
    protected String _soloist;
	private String _work;
    protected String _songwriter;
    /**
     * Stored in whole seconds; the String setter and getRunningTimeStr convert between this value
     * and a minutes-and-seconds split.
     */
    protected int _runningTime;
	protected String _myRating;
	protected boolean _favorite;
	protected boolean _playlist;
	protected int _playedCount;
	protected String _myComments;
	protected String _mediaURL;
	protected String _user1;
	protected String _user2;
     
    
  
    /**
     * Leaves every field at the defaults from commonConstruction, including episode number -1.
     */
    public EpisodeObject()
	{
		commonConstruction();	
	}
	
	/**
	 * Sets the episode number after the defaults, so commonConstruction's -1 does not overwrite
	 * it.
	 */
	public EpisodeObject(int episodeNumber)
	{
		commonConstruction();
		_episodeNumber = episodeNumber;	
	}

    /**
     * Text-only form: running time, favorite, playlist and played count arrive as strings and go
     * through the parsing setters. The disk and episode ids stay at -1. The parameter order
     * matches the field order toString writes.
     */
    public EpisodeObject(
		final int episodeNumber,
		final String title,
		final String actor1,
		final String actor2,
		final String actor3,
		final String actor4,
		final String actor5,
		final String actor6,
		final String actor7,
		final String actor8,
		final String actor9,
		final String actor10,
		final String producer,
		final String director,
		final String writer,
		final String screenwriter,
		final String photographer,
		final String composer,
		final String editor,
		final String author,
		final String book, 
		final String artist,
		final String conductor,
		final String orchestra,
		final String soloist,
		final String work,
		final String songwriter,
		final String runningTime,
		final String myRating,
		final String favorite,
		final String playlist,
		final String playedCount,
       	final String myComments,
		final String mediaURL,
		final String user1,
		final String user2)
	{
		// Must run first so every field has a value before the setters fill them in.
		commonConstruction();
		setEpisodeNumber( episodeNumber);
		setTitle( title);
		setActor1( actor1);
		setActor2( actor2);
		setActor3(actor3);
		setActor4(actor4);
		setActor5( actor5);
		setActor6( actor6);
		setActor7(actor7);
		setActor8(actor8);
		setActor9( actor9);
		setActor10( actor10);
		setProducer( producer);
		setDirector( director);
		setWriter(writer);
		setScreenwriter(screenwriter);
		setPhotographer( photographer);
		setComposer( composer);
		setEditor(editor);
		setAuthor(author);
		setBook(book);
		setArtist(artist);
		setConductor(conductor);
		setOrchestra(orchestra);
		setSoloist(soloist);
		setWork(work);
		setSongwriter(songwriter);
		// A blank or unparsable value leaves zero here, not an exception.
		setRunningTime( runningTime);
		setMyRating( myRating);
		// Unlike most other text parameters, favorite and playlist are read with equalsIgnoreCase,
		// so a null there throws a NullPointerException.
		setFavorite(favorite);
		setPlaylist( playlist);
		setPlayedCount(playedCount);
		setMyComments( myComments);
		setMediaURL(mediaURL);
		setUser1( user1);
		setUser2(user2);
      
    }

    /**
     * Key-based form: each person and the rating come in as numeric keys and the long setters turn
     * them into text through the lookups, while book, work, songwriter and the remaining text
     * fields are taken as text. AppContext and MediaCache must be ready before this runs.
     */
    public EpisodeObject(
		final long episodeID,
		final long diskID,
		final int episodeNumber,
		final String title,
		final long actor1,
		final long actor2,
		final long actor3,
		final long actor4,
		final long actor5,
		final long actor6,
		final long actor7,
		final long actor8,
		final long actor9,
		final long actor10,
		final long producer,
		final long director,
		final long writer,
		final long screenwriter,
		final long photographer,
		final long composer,
		final long editor,
		final long author,
		final String book, 
		final long artist,
		final long conductor,
		final long orchestra,
		final long soloist,
		final String work,
		final String songwriter,
		final int runningTime,
		final long myRating,
		final boolean favorite,
		final boolean playlist,
		final int playedCount,
       	final String myComments,
		final String mediaURL,
		final String user1,
		final String user2)
	{
		// Runs before the setters for the same reason as in the other constructors, so the
		// lookup-based setters only replace fields they are given.
		commonConstruction();
		setEpisodeID( episodeID);
		setDiskID( diskID);
		setEpisodeNumber( episodeNumber);
		setTitle( title);
		// Overload resolution picks setActor1(long) because the argument is a long, so the key is
		// resolved through MediaCache's name lookup.
		setActor1( actor1);
		setActor2( actor2);
		setActor3(actor3);
		setActor4(actor4);
		setActor5( actor5);
		setActor6( actor6);
		setActor7(actor7);
		setActor8(actor8);
		setActor9( actor9);
		setActor10( actor10);
		setProducer( producer);
		setDirector( director);
		setWriter(writer);
		setScreenwriter(screenwriter);
		setPhotographer( photographer);
		setComposer( composer);
		setEditor(editor);
		setAuthor(author);
		setBook(book);
		setArtist(artist);
		setConductor(conductor);
		setOrchestra(orchestra);
		setSoloist(soloist);
		setWork(work);
		setSongwriter(songwriter);
		setRunningTime( runningTime);
		// Picks the long overload, which resolves the rating through list 16 of the current
		// AppContext, not the name lookup.
		setMyRating( myRating);
		setFavorite(favorite);
		setPlaylist( playlist);
		setPlayedCount(playedCount);
		setMyComments( myComments);
		setMediaURL(mediaURL);
		setUser1( user1);
		setUser2(user2);
      
    }

    /**
     * Resets the object to its unset state: -1 marks ids and the episode number as not yet
     * assigned, text fields start as empty strings rather than null, and numbers and flags start
     * at zero and false.
     */
    private void commonConstruction()
    {
 
 		_deleted = false;
		// -1 is a marker for a record that has no database id yet; createInsertStmt never writes
		// this field.
		_episodeID = -1L;
    	_diskID = -1L;
    	_episodeNumber = -1;
		_title = "";
    	_actor1 = "";
    	_actor2 = "";
    	_actor3 = "";
    	_actor4 = "";
    	_actor5 = "";
    	_actor6 = "";
    	_actor7 = "";
    	_actor8 = "";
    	_actor9 = "";
    	_actor10 = ""; 
    	_producer = ""; 
	    _director = ""; 
	    _writer = "";
		_screenwriter = "";
		_photographer = "";
		_composer = ""; 
	    _editor = "";
		_author = ""; 
	    _book = "";
	    _artist = "";
		_conductor = "";
		_orchestra = "";
	    _soloist = ""; 
	    _work = "";
	    _songwriter = ""; 
	   	_runningTime = 0;
		_myRating = "";
		_favorite = false;
		_playlist = false;
		_playedCount = 0; 
		_myComments = "";
		_mediaURL = "";
		_user1 = "";
		_user2 = "";
        

    }
    public long getEpisodeID(){
		return _episodeID;
	}
	
	/**
	 * String forms use plain concatenation, so an unset id shows as "-1".
	 */
	public String getEpisodeIDStr()
	{
		return "" + _episodeID;
	}
	
	public void setEpisodeID(long id)
	{
		_episodeID = id;	
	}

	public long getDiskID(){
		return _diskID;
	}
	
	public String getDiskIDStr()
	{
		return "" + _diskID;
	}
	
	public void setDiskID(long id)
	{
		_diskID = id;	
	}
	
	public int getEpisodeNumber(){
		return _episodeNumber;
	}
	
	public String getEpisodeNumberStr()
	{
		return "" + _episodeNumber;
	}
	
	public void setEpisodeNumber(int number)
	{
		_episodeNumber = number;	
	}
    
  	public String getTitle()
    {
    	return _title;	
    }
    
    public void setTitle( String title)
    {
    		// The limit goes to the inherited setValue together with the raw text; each text
    		// setter follows this same pattern with its own constant.
    		_title = setValue( title, TITLE_FIELD_LEN);
    } 
  		
    public String getActor1()
	{
			return _actor1;	
	}
		
	public void setActor1( String actor)
	{
		_actor1 = setValue( actor, ACTOR_FIELD_LEN);	
	}
	
	
	/**
	 * The key and MediaCache's shared name lookup go to the inherited setValue, which gives back
	 * the text to store. The other long-taking person setters below do the same.
	 */
	public void setActor1( long actor)
	{
		_actor1 = setValue( actor, MediaCache.getNameLookup());
	}
			
	
	public String getActor2()
	{
			return _actor2;	
	}
		
	public void setActor2( String actor)
	{
		_actor2 = setValue( actor, ACTOR_FIELD_LEN);	
	}
	
	
	public void setActor2( long actor)
	{
		_actor2 = setValue( actor, MediaCache.getNameLookup());
			
	}
		
	
	
	
	public String getActor3()
	{
			return _actor3;	
	}
		
	public void setActor3( String actor)
	{
		_actor3 = setValue( actor, ACTOR_FIELD_LEN);	
	}
	
	
	public void setActor3( long actor)
	{
		_actor3 = setValue( actor, MediaCache.getNameLookup());
			
	}		
	
	
	
	
	public String getActor4()
	{
			return _actor4;	
	}
		
	public void setActor4( String actor)
	{
		_actor4 = setValue( actor, ACTOR_FIELD_LEN);	
	}
	
	
	public void setActor4( long actor)
	{
		_actor4 = setValue( actor, MediaCache.getNameLookup());
			
	}		
	
	
	
	public String getActor5()
	{
			return _actor5;	
	}
		
	public void setActor5( String actor)
	{
		_actor5 = setValue( actor, ACTOR_FIELD_LEN);	
	}
	
	
	public void setActor5( long actor)
	{
		_actor5 = setValue( actor, MediaCache.getNameLookup());
			
	}		
		
	
	
	
	public String getActor6()
	{
			return _actor6;	
	}
		
	public void setActor6( String actor)
	{
		_actor6 = setValue( actor, ACTOR_FIELD_LEN);	
	}
	
	
	public void setActor6( long actor)
	{
		_actor6 = setValue( actor, MediaCache.getNameLookup());
			
	}		
	
	
	
	
	
	public String getActor7()
	{
			return _actor7;	
	}
		
	public void setActor7( String actor)
	{
		_actor7 = setValue( actor, ACTOR_FIELD_LEN);	
	}
	
	
	public void setActor7( long actor)
	{
		_actor7 = setValue( actor, MediaCache.getNameLookup());
			
	}		
	
	
	
	public String getActor8()
	{
			return _actor8;	
	}
		
	public void setActor8( String actor)
	{
		_actor8 = setValue( actor, ACTOR_FIELD_LEN);	
	}
	
	
	public void setActor8( long actor)
	{
		_actor8 = setValue( actor, MediaCache.getNameLookup());
			
	}		
		
	
	
	
	public String getActor9()
	{
			return _actor9;	
	}
		
	public void setActor9( String actor)
	{
		_actor9 = setValue( actor, ACTOR_FIELD_LEN);	
	}
	
	
	public void setActor9( long actor)
	{
		_actor9 = setValue( actor, MediaCache.getNameLookup());
			
	}		
		
	
	
	
	public String getActor10()
	{
			return _actor10;	
	}
		
	public void setActor10( String actor)
	{
		_actor10 = setValue( actor, ACTOR_FIELD_LEN);	
	}
	
	
	public void setActor10( long actor)
	{
		_actor10 = setValue( actor, MediaCache.getNameLookup());
			
	}		
		
	
	
	
	public String getProducer()
	{
			return _producer;	
	}
		
	public void setProducer( String producer)
	{
		_producer = setValue( producer, PRODUCER_FIELD_LEN);	
	}
	
	
	public void setProducer( long producer)
	{
		_producer = setValue( producer, MediaCache.getNameLookup());
			
	}
		
	
	
	
	
	
	public String getDirector()
	{
			return _director;	
	}
		
	public void setDirector( String director)
	{
		_director = setValue( director, DIRECTOR_FIELD_LEN);	
	}
	
	
	public void setDirector( long director)
	{
		_director = setValue( director, MediaCache.getNameLookup());
			
	}
		
	
	
	public String getWriter()
	{
			return _writer;	
	}
		
	public void setWriter( String writer)
	{
		_writer = setValue( writer, WRITER_FIELD_LEN);	
	}
	
	
	public void setWriter( long writer)
	{
		_writer = setValue( writer, MediaCache.getNameLookup());
			
	}
		
	
	
	public String getScreenwriter()
	{
			return _screenwriter;	
	}
		
	public void setScreenwriter( String screenwriter)
	{
		_screenwriter = setValue( screenwriter, SCREENWRITER_FIELD_LEN);	
	}
	
	
	public void setScreenwriter( long screenwriter)
	{
		_screenwriter = setValue( screenwriter, MediaCache.getNameLookup());
			
	}
		
	
	
	
	public String getPhotographer()
	{
			return _photographer;	
	}
		
	public void setPhotographer( String photographer)
	{
		_photographer = setValue( photographer, PHOTOGRAPHER_FIELD_LEN);	
	}
	
	
	public void setPhotographer( long photographer)
	{
		_photographer = setValue( photographer, MediaCache.getNameLookup());
			
	}
		
	
	
	
	public String getComposer()
	{
			return _composer;	
	}
		
	public void setComposer( String composer)
	{
		_composer = setValue( composer, COMPOSER_FIELD_LEN);	
	}
	
	
	public void setComposer( long composer)
	{
		_composer = setValue( composer, MediaCache.getNameLookup());
			
	}
		
	
	
	
	public String getEditor()
	{
			return _editor;	
	}
		
	public void setEditor( String editor)
	{
		_editor = setValue( editor, EDITOR_FIELD_LEN);	
	}
	
	
	public void setEditor( long editor)
	{
		_editor = setValue( editor, MediaCache.getNameLookup());
			
	}
		
	
	
	
	public String getAuthor()
	{
			return _author;	
	}
		
	public void setAuthor( String author)
	{
		_author = setValue( author, AUTHOR_FIELD_LEN);	
	}
	
	
	public void setAuthor( long author)
	{
		_author = setValue( author, MediaCache.getNameLookup());
			
	}
		
	
		
	
	public String getBook()
	{
		return _book;	
	}
		
	/**
	 * Book has no long overload, so in the key-based constructor it is passed as text; work and
	 * songwriter are the same.
	 */
	public void setBook( String book)
	{
		_book = setValue( book, BOOK_FIELD_LEN);	
	}
	
	
	
	
	public String getArtist()
	{
			return _artist;	
	}
		
	public void setArtist( String artist)
	{
		_artist = setValue( artist, ARTIST_FIELD_LEN);	
	}
	
	
	public void setArtist( long artist)
	{
		_artist = setValue( artist, MediaCache.getNameLookup());
			
	}
		
	
	
	
	
	public String getConductor()
	{
			return _conductor;	
	}
		
	public void setConductor( String conductor)
	{
		_conductor = setValue( conductor, CONDUCTOR_FIELD_LEN);	
	}
	
	
	public void setConductor( long conductor)
	{
		_conductor = setValue( conductor, MediaCache.getNameLookup());
	}
		
	
	
	
	
	public String getOrchestra()
	{
			return _orchestra;	
	}
		
	public void setOrchestra( String orchestra)
	{
		_orchestra = setValue( orchestra, ORCHESTRA_FIELD_LEN);	
	}
	
	
	public void setOrchestra( long orchestra)
	{
		_orchestra = setValue( orchestra, MediaCache.getNameLookup());
			
	}
		
	
	
	
	public String getSoloist()
	{
			return _soloist;	
	}
		
	public void setSoloist( String soloist)
	{
		_soloist = setValue( soloist, SOLOIST_FIELD_LEN);	
	}
	
	
	public void setSoloist( long soloist)
	{
		_soloist = setValue( soloist, MediaCache.getNameLookup());
			
	}
		
	
	
	
	
	public String getWork()
	{
			return _work;	
	}
		
	public void setWork( String work)
	{
		_work = setValue( work, WORK_FIELD_LEN);	
	}
	
	
	
	public String getSongwriter()
	{
			return _songwriter;	
	}
		
	public void setSongwriter( String songwriter)
	{
		_songwriter = setValue( songwriter, SONGWRITER_FIELD_LEN);	
	}
	
	
	
	
	public int getRunningTime()
	{
			return _runningTime;	
	}
	
   	/**
   	 * Builds display text from the stored seconds; zero takes a fixed table entry.
   	 */
   	public String getRunningTimeStr()
	{
		if( _runningTime == 0)
		{	
			return stringTable[38];
		}
		else
		{
			// Minutes come from integer division and seconds from the remainder, so 125 seconds
			// gives "2" and "5".
			String sMin = ""+(_runningTime/60);
			String sSec = "" + (_runningTime%60);
			if( sSec.length() == 1)
			{
				sSec = ""+sSec;
			}
			return "" + sMin + "" + sSec;
		}
	}
		
	public void setRunningTime( int runningTime)
	{
		_runningTime = runningTime;	
	}
	
	
	/**
	 * Parses text into whole seconds, starting from zero so that blank input or a parse failure
	 * always leaves zero and never a stale value.
	 */
	public void setRunningTime( String currTimeStr)
	{
		_runningTime = 0;
		try
		{
			// Blank input skips parsing and keeps the zero set just above.
			if( !DateParser.isBlank( currTimeStr))
			{    
				// The index found here splits the text; when it is -1 the whole text is read as
				// seconds and the method returns early.
				final int separatorNdx = currTimeStr.indexOf("");
				if( -1 == separatorNdx)
				{
					// plain seconds rather than minutes and seconds
					_runningTime = Integer.parseInt( currTimeStr);
					return;
				}
			
				// Both parts are trimmed, so spaces around the split do not stop Integer.parseInt.
				String sMin = currTimeStr.substring( 0, separatorNdx).trim();
				String sSec = currTimeStr.substring( separatorNdx+1).trim();
				// Minutes are scaled to seconds and added: a minutes part of 2 and a seconds part
				// of 5 give 2 * 60 + 5 = 125.
				_runningTime = (Integer.parseInt( sMin) * 60) + Integer.parseInt( sSec);
		
			}
		}
		catch( NumberFormatException nfe)
		{
			// A bad number is logged only at debug level and the field falls back to zero, so
			// callers get no signal.
			LogConfig.rootLogger.debug( nfe,nfe);
			_runningTime = 0;	
		}	
	}

	public String getMyRating()
	{
			return _myRating;	
	}
		
	public void setMyRating( String myRating)
	{
		_myRating = setValue( myRating, MY_RATING_FIELD_LEN);	
	}
	
	
	/**
	 * The key is resolved through list 16 of the current AppContext; createInsertStmt uses the
	 * same list to turn the text back into a key.
	 */
	public void setMyRating( long myRating)
	{
		_myRating = setValue( myRating, AppContext.current().getList( 16));
						 
	}
	
	
	public boolean getFavorite()
	{
			return _favorite;	
	}
	
	/**
	 * Returns one of two fixed table entries for true and false, which toString writes into the
	 * CSV field.
	 */
	public String getFavoriteStr()
	{
		if( _favorite)
		{
			return stringTable[18];
		}
		return stringTable[19];
	}
      
	
	public void setFavorite( boolean favorite)
	{
		_favorite = favorite;	
	}
   	 
		
	/**
	 * Case-insensitive match against table entry 14; any other text gives false, and a null
	 * argument throws a NullPointerException.
	 */
	public void setFavorite( String fav)
	{
		_favorite = fav.equalsIgnoreCase( stringTable[14]);	
	}

	
	public boolean getPlaylist()
	{
			return _playlist;	
	}

	/**
	 * Entry 14, the text setPlaylist(String) accepts as true, is what this returns when the flag
	 * is set.
	 */
	public String getPlaylistStr()
	{
		if( _playlist)
		{
			return stringTable[14];
		}
		return stringTable[42];
	}
	
	public void setPlaylist( boolean playlist)
	{
		_playlist = playlist;	
	}
   	 
	/**
	 * Same rule as setFavorite(String): only entry 14, in any case, sets the flag.
	 */
	public void setPlaylist( String playlist)
	{
		_playlist = playlist.equalsIgnoreCase( stringTable[14]);	
	}
	
	public int getPlayedCount()
	{
		return _playedCount;	
	}
	
   	public String getPlayedCountStr()
	{
		return "" + _playedCount;	
	}
	
	public void setPlayedCount( int playedCount)
	{
		_playedCount = playedCount;	
	}
	
	
	/**
	 * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, so each
	 * of those leaves the count at zero after a debug log.
	 */
	public void setPlayedCount( String playedCount)
	{
		try
		{
			_playedCount = Integer.parseInt( playedCount);
		}
		catch( NumberFormatException nfe)
		{
			LogConfig.rootLogger.debug( nfe,nfe);
			_playedCount = 0;
		}
	}
	
	
	public String getMyComments()
	{
			return _myComments;	
	}
		
	public void setMyComments( String comments)
	{
		_myComments = setValue( comments, MY_COMMENTS_FIELD_LEN);	
	}

	/**
	 * Turns the stored location into a URL, or null when there is none. Text starting with table
	 * entry 41 is parsed as a URL; anything else is treated as a local file path.
	 */
	public URL getMediaURL()
	{
	    // A blank location gives null, so callers must check for null before using the result.
	    if( DateParser.isBlank( _mediaURL))
	    {
	        return null;
	     }
	     // The prefix test uses the upper-cased value, so lowercase input still matches as long as
	     // entry 41 is upper case.
	     if( _mediaURL.toUpperCase().startsWith( stringTable[41]))
	     {
	        try
	        {
	            return new URL( _mediaURL);
	        }
	        catch ( final MalformedURLException e)
	        {
	            return null;
	        }
	    }
	    // Any non-blank text without the prefix, including a relative path, is handed to
	    // Launcher.fileToUrl as a File.
	    return Launcher.fileToUrl( new File( _mediaURL));		
	}
		
	public String getMediaURLStr()
	{
			return _mediaURL;	
	}
	
	public void setMediaURL( String episodeMediaURL)
	{
		_mediaURL = setValue( episodeMediaURL, MEDIA_URL_FIELD_LEN);	
	}
	
	
	public String getUser1()
	{
			return _user1;	
	}
		
	public void setUser1( String user1)
	{
		_user1 = setValue( user1, USER_FIELD_LEN);	
	}
	
	public String getUser2()
	{
			return _user2;	
	}
		
	public void setUser2( String user2)
	{
		_user2 = setValue( user2, USER_FIELD_LEN);	
	}
	
	/**
	 * Only sets the flag; it removes nothing from the database itself.
	 */
	public void flagAsDeleted() 
	{
		_deleted = true;	
	}
	

    public boolean isEpisodeDeleted()
    {
          return _deleted;
    }
    
    /**
     * Only the title counts: a record with names and counts but a blank title is still reported as
     * empty.
     */
    public boolean isEpisodeEmpty()
    {
    	
		if( !DateParser.isBlank( _title))
			{
				return false;
			}
			return true;
		}


	public PreparedStatement createInsertStmt() throws SQLException
	{
		// Resolve the flat strings to database-backed numeric IDs:
		final long actor1 = MediaCache.getNameLookup().getKey( _actor1);
		final long actor2 = MediaCache.getNameLookup().getKey( _actor2);
		final long actor3 = MediaCache.getNameLookup().getKey( _actor3);
		final long actor4 = MediaCache.getNameLookup().getKey( _actor4);
		final long actor5 = MediaCache.getNameLookup().getKey( _actor5);
		final long actor6 = MediaCache.getNameLookup().getKey( _actor6);
		final long actor7 = MediaCache.getNameLookup().getKey( _actor7);
		final long actor8 = MediaCache.getNameLookup().getKey( _actor8);
		final long actor9 = MediaCache.getNameLookup().getKey( _actor9);
		final long actor10 = MediaCache.getNameLookup().getKey( _actor10);
		final long producer = MediaCache.getNameLookup().getKey( _producer);
		final long director = MediaCache.getNameLookup().getKey( _director);
		final long writer = MediaCache.getNameLookup().getKey( _writer);
		final long screenwriter = MediaCache.getNameLookup().getKey( _screenwriter);
		final long photographer = MediaCache.getNameLookup().getKey( _photographer);
		final long composer = MediaCache.getNameLookup().getKey( _composer);
		final long editor = MediaCache.getNameLookup().getKey( _editor);
		final long author = MediaCache.getNameLookup().getKey( _author);
		final long artist = MediaCache.getNameLookup().getKey( _artist);
		final long conductor = MediaCache.getNameLookup().getKey( _conductor);
		final long orchestra = MediaCache.getNameLookup().getKey( _orchestra);
		final long soloist = MediaCache.getNameLookup().getKey( _soloist);
		// The rating uses list 16 of the current AppContext, the same list setMyRating(long)
		// reads, so a rating stored as text maps back to its key.
		final long myRating = AppContext.current().getList( 16).getKey( _myRating);

		// The manager is fetched before the SQL is built and prepares the finished string at the
		// end.
		final DatabaseManager dbMgr = AppContext.getDatabaseManager();
		// Values are written into the SQL text in place, each formatted by an EpisodeDatabase
		// helper and joined by entry 20. The order after the disk id matches toString's fields,
		// and the episode id is not included. A field added or moved here has to line up with the
		// column text in the table entries.
		final String sql =  
									stringTable[0]
									+ EpisodeDatabase.toSqlNumber( _diskID) + stringTable[7]
									+ EpisodeDatabase.toSqlNumber( _episodeNumber) + stringTable[20]
									+ EpisodeDatabase.toSqlText( _title) + stringTable[20]								
									+ EpisodeDatabase.toSqlNumber( actor1) +  stringTable[20]
									+ EpisodeDatabase.toSqlNumber( actor2) +  stringTable[20]									
									+ EpisodeDatabase.toSqlNumber( actor3) +  stringTable[20]
									+ EpisodeDatabase.toSqlNumber( actor4) +  stringTable[20]									
									+ EpisodeDatabase.toSqlNumber( actor5) +  stringTable[20]
									+ EpisodeDatabase.toSqlNumber( actor6) +  stringTable[20]									
									+ EpisodeDatabase.toSqlNumber( actor7) +  stringTable[20]
									+ EpisodeDatabase.toSqlNumber( actor8) +  stringTable[20]									
									+ EpisodeDatabase.toSqlNumber( actor9) +  stringTable[20]
									+ EpisodeDatabase.toSqlNumber( actor10) +  stringTable[20]									
									+ EpisodeDatabase.toSqlNumber( producer) +  stringTable[20]
									+ EpisodeDatabase.toSqlNumber( director) +  stringTable[20]									
									+ EpisodeDatabase.toSqlNumber( writer) +  stringTable[20]
									+ EpisodeDatabase.toSqlNumber( screenwriter) +  stringTable[20]									
									+ EpisodeDatabase.toSqlNumber( photographer) +  stringTable[20]
									+ EpisodeDatabase.toSqlNumber( composer) +  stringTable[20]									
									+ EpisodeDatabase.toSqlNumber( editor) +  stringTable[20]								
									+ EpisodeDatabase.toSqlNumber( author) +  stringTable[20]
									+ EpisodeDatabase.toSqlText( _book) +  stringTable[20]
									+ EpisodeDatabase.toSqlNumber( artist) +  stringTable[20]								
									+ EpisodeDatabase.toSqlNumber( conductor) +  stringTable[20]
									+ EpisodeDatabase.toSqlNumber( orchestra) +  stringTable[20]
									+ EpisodeDatabase.toSqlNumber( soloist) +  stringTable[20]								
									+ EpisodeDatabase.toSqlText( _work) +  stringTable[20]
									+ EpisodeDatabase.toSqlText( _songwriter) +  stringTable[20]
									+ EpisodeDatabase.toSqlNumber( _runningTime) +  stringTable[20]
									+ EpisodeDatabase.toSqlNumber( myRating) +  stringTable[20]
									+ EpisodeDatabase.toSqlBoolean( _favorite) +  stringTable[20]
									+ EpisodeDatabase.toSqlBoolean( _playlist) +  stringTable[20]
									+ EpisodeDatabase.toSqlNumber( _playedCount) +  stringTable[20]
									+ EpisodeDatabase.toSqlText( _myComments) +  stringTable[20]
									+ EpisodeDatabase.toSqlText( _mediaURL) +  stringTable[20]									
									+ EpisodeDatabase.toSqlText( _user1) + stringTable[20]
									+ EpisodeDatabase.toSqlText( _user2)							
									+ "";

		// The whole statement text is logged at debug level before it is prepared.
		LogConfig.rootLogger.debug( stringTable[15] + sql);								

		// SQLException from preparing is not caught here and passes to the caller along with the
		// statement.
		return dbMgr.prepareStatement(sql);
	}

	/**
	 * Writes the record as one CSV line, in the same field order as the text-only constructor's
	 * parameters. Running time, favorite, playlist and played count go through their string
	 * getters, not the raw fields.
	 */
	@Override
	public String toString()
	{
		final StringWriter sw= new StringWriter();
		try
		{
			// The writer wraps a StringWriter in memory, so only CsvWriter's own handling can
			// raise the IOException caught below.
			final CsvWriter csvw = new CsvWriter( sw, ',');
			// Forcing the qualifier quotes every field, including empty ones, so empty text fields
			// still keep their position in the line.
			csvw.setForceQualifier( true);


			csvw.write( getEpisodeNumberStr());
			csvw.write( _title);
			csvw.write( _actor1);
			csvw.write( _actor2);
			csvw.write( _actor3);
			csvw.write( _actor4);
			csvw.write( _actor5);
			csvw.write( _actor6);
			csvw.write( _actor7);
			csvw.write( _actor8);
			csvw.write( _actor9);
			csvw.write( _actor10);
			csvw.write( _producer);
			csvw.write( _director);
			csvw.write( _writer);
			csvw.write( _screenwriter);
			csvw.write( _photographer);
			csvw.write( _composer);
			csvw.write( _editor);
			csvw.write( _author);
			csvw.write( _book);
			csvw.write( _artist);
			csvw.write( _conductor);
			csvw.write( _orchestra);
			csvw.write( _soloist);
			csvw.write( _work);
			csvw.write( _songwriter);
			csvw.write( getRunningTimeStr());
			csvw.write( _myRating);
			csvw.write( getFavoriteStr());
			csvw.write( getPlaylistStr());
			csvw.write( getPlayedCountStr());
			csvw.write( _myComments);
			csvw.write( _mediaURL);
			csvw.write( _user1);
			csvw.write( _user2);
			// Closing flushes the buffered fields into the StringWriter; without it the returned
			// text could be missing output.
			csvw.close();

		}
		catch( IOException ioe)
		{
			// On failure the error is only logged and whatever text was already written is
			// returned.
			LogConfig.rootLogger.debug( ioe,ioe);
		}
		return sw.toString();
	}


	/**
	 * Must be declared before the static block: Java runs static initializers in textual order,
	 * and the block writes into this array. Its 48 slots set how many chunks the block may store.
	 */
	private static final String[] stringTable = new String[48];

	// decodes the packed string table, then assigns the column names
	static
	{
		// Walks packed text in chunks. Each chunk's characters are changed with a key and a mask
		// that repeats every seven positions, then stored as the next array entry. The character
		// after each chunk gives the next chunk's length.
		String[] strings = stringTable;
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// The first chunk length is set here; later lengths are read from the packed text itself.
		char chunkLength = '\u01f4';
		int pos = -1;
		int key = 77;
		boolean lastPart = false;

		// Runs over two blocks of packed text in turn and stops once the second is used up.
		while( true)
		{
			pos++;
			char[] chars = packed.substring( pos, pos + chunkLength).toCharArray();
			int j = 0;
			do
			{
				int mask;
				// The mask depends on the position in the chunk modulo 7, so position 9 uses the
				// mask for 9 % 7 = 2.
				switch( j % 7)
				{
				case 0:
					mask = 18;
					break;
				case 1:
					mask = 51;
					break;
				case 2:
					mask = 3;
					break;
				case 3:
					mask = 24;
					break;
				case 4:
					mask = 81;
					break;
				case 5:
					mask = 120;
					break;
				default:
					mask = 78;
					break;
				}
				// Each character is XORed with the block's key combined with this position's mask;
				// both stay fixed inside one block.
				chars[j] = (char)(chars[j] ^ (key ^ mask));
				j++;
			}
			while( j < chars.length);

			// Entries are stored in chunk order, so an entry's index is its place in the combined
			// sequence of both blocks; interning shares equal strings.
			strings[count++] = new String( chars).intern();
			// Skips past the chunk; if more packed text remains, the character at the new position
			// becomes the next chunk's length.
			if( (pos += chunkLength) < packedLength)
			{
				chunkLength = packed.charAt( pos);
				continue;
			}
			// The flag marks that the second block is done, which ends the loop.
			if( lastPart)
			{
				break;
			}
			// second block of packed strings, with its own key
			packed = "";
			// Resets the state so the same loop reads the second block with its own key and first
			// chunk length.
			packedLength = "".length();
			chunkLength = '\t';
			pos = -1;
			key = 38;
			lastPart = true;
		}

		// Copies table entries into the column-name constants; this has to come after the loop and
		// before the block ends, so every final constant is assigned by the time the class can be
		// used.
		EPISODE_NUMBER_SQL_NAME = stringTable[10];
		DIRECTOR_SQL_NAME = stringTable[4];
		ACTOR6_SQL_NAME = stringTable[11];
		SCREENWRITER_SQL_NAME = stringTable[24];
		TITLE_SQL_NAME = stringTable[8];
		AUTHOR_SQL_NAME = stringTable[37];
		ACTOR4_SQL_NAME = stringTable[16];
		WRITER_SQL_NAME = stringTable[35];
		ACTOR3_SQL_NAME = stringTable[1];
		BOOK_SQL_NAME = stringTable[5];
		ACTOR2_SQL_NAME = stringTable[27];
		ACTOR1_SQL_NAME = stringTable[32];
		COMPOSER_SQL_NAME = stringTable[43];
		MY_COMMENTS_SQL_NAME = stringTable[30];
		WORK_SQL_NAME = stringTable[9];
		SONGWRITER_SQL_NAME = stringTable[45];
		ACTOR10_SQL_NAME = stringTable[6];
		MY_RATING_SQL_NAME = stringTable[47];
		ACTOR8_SQL_NAME = stringTable[31];
		PRODUCER_SQL_NAME = stringTable[3];
		EPISODE_ID_SQL_NAME = stringTable[39];
		ACTOR9_SQL_NAME = stringTable[36];
		ACTOR5_SQL_NAME = stringTable[46];
		CONDUCTOR_SQL_NAME = stringTable[22];
		PHOTOGRAPHER_SQL_NAME = stringTable[26];
		USER1_SQL_NAME = stringTable[40];
		ACTOR7_SQL_NAME = stringTable[17];
		EDITOR_SQL_NAME = stringTable[12];
		DISK_ID_SQL_NAME = stringTable[23];
		ARTIST_SQL_NAME = stringTable[2];
		PLAYLIST_SQL_NAME = stringTable[29];
		ORCHESTRA_SQL_NAME = stringTable[13];
		SOLOIST_SQL_NAME = stringTable[44];
		PLAYED_COUNT_SQL_NAME = stringTable[21];
		RUN_TIME_SQL_NAME = stringTable[34];
		FAV_SQL_NAME = stringTable[25];
		USER2_SQL_NAME = stringTable[33];
		MEDIA_URL_SQL_NAME = stringTable[28];
	}
}
