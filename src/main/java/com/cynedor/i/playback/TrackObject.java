package com.cynedor.i.playback;

import com.csvreader.CsvWriter;
import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.bookmarks.DatabaseObject;
import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Launcher;
import com.cynedor.ui2.MediaCache;
import com.cynedor.ui2.AppContext;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Class that encapsulates all fields necessary to describe a music track.
 */
public class TrackObject extends DatabaseObject
{
	public static final int TITLE_FIELD_LEN = 255;
	public static final int ARTIST_FIELD_LEN = 128;
	public static final int COMPOSER_FIELD_LEN = 128;
	public static final int CONDUCTOR_FIELD_LEN = 128;
	public static final int ORCHESTRA_FIELD_LEN = 128;
	public static final int SOLOIST_FIELD_LEN = 128;
	public static final int WORK_FIELD_LEN = TITLE_FIELD_LEN;
	public static final int SONGWRITER_FIELD_LEN = 75;
	public static final int RUN_TIME_FIELD_LEN = 32;
	public static final int MY_RATING_FIELD_LEN = 32;
	public static final int FAV_FIELD_LEN = 5;
	public static final int PLAYLIST_FIELD_LEN = 5;
	public static final int BONUS_TRACK_FIELD_LEN = 5;
	public static final int PLAYED_COUNT_FIELD_LEN = 9;
	public static final int BPM_FIELD_LEN = 9;
	public static final int MY_COMMENTS_FIELD_LEN = 255;
	public static final int MEDIA_URL_FIELD_LEN = 255;
	public static final int USER_FIELD_LEN = 255;

	private static final String[] strings;

	// the string table is stored encoded in two blocks of length-prefixed chunks
	static
	{
		String[] decoded = new String[32];
		int count = 0;
		String block = "";
		int blockLength = "".length();
		char chunkLength = '\u000e';
		int key = 14;
		int pos = -1;
		boolean lastBlock = false;
		while (true)
		{
			pos++;
			char[] chars = block.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do
			{
				int mask;
				switch (j % 7)
				{
				case 0:
					mask = 23;
					break;
				case 1:
					mask = 22;
					break;
				case 2:
					mask = 122;
					break;
				case 3:
					mask = 47;
					break;
				case 4:
					mask = 58;
					break;
				case 5:
					mask = 118;
					break;
				default:
					mask = 32;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			}
			while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < blockLength)
			{
				chunkLength = block.charAt(pos);
				continue;
			}
			if (lastBlock)
			{
				break;
			}
			block = "";
			blockLength = "".length();
			chunkLength = '\t';
			key = 13;
			pos = -1;
			lastBlock = true;
		}
		strings = decoded;
	}

	// these are the SQL field column names
	public static final String DISK_ID_SQL_NAME = strings[18];
	public static final String TRACK_NUMBER_SQL_NAME = strings[1];
	public static final String TITLE_SQL_NAME = strings[22];
	public static final String ARTIST_SQL_NAME = strings[2];
	public static final String COMPOSER_SQL_NAME = strings[11];
	public static final String CONDUCTOR_SQL_NAME = strings[29];
	public static final String ORCHESTRA_SQL_NAME = strings[16];
	public static final String SOLOIST_SQL_NAME = strings[4];
	public static final String WORK_SQL_NAME = strings[9];
	public static final String SONGWRITER_SQL_NAME = strings[0];
	public static final String RUN_TIME_SQL_NAME = strings[14];
	public static final String MY_RATING_SQL_NAME = strings[7];
	public static final String FAV_SQL_NAME = strings[3];
	public static final String PLAYLIST_SQL_NAME = strings[24];
	public static final String BONUS_TRACK_SQL_NAME = strings[12];
	public static final String PLAYED_COUNT_SQL_NAME = strings[25];
	public static final String BPM_SQL_NAME = strings[19];
	public static final String MY_COMMENTS_SQL_NAME = strings[28];
	public static final String MEDIA_URL_SQL_NAME = strings[20];
	public static final String USER1_SQL_NAME = strings[10];
	public static final String USER2_SQL_NAME = strings[30];
	private boolean _deleted;
	private long _trackID;
	private long _diskID;
	private int _trackNumber;
	protected String _title;
	protected String _artist;
	protected String _composer;
	protected String _conductor;
	protected String _orchestra;
	protected String _soloist;
	private String _work;
	protected String _songwriter;
	protected int _runningTime;// seconds
	protected String _myRating;
	protected boolean _favorite;
	protected boolean _playlist;
	protected boolean _bonusTrack;
	protected int _playedCount;
	protected int _bpm;// beats per minute
	protected String _myComments;
	protected String _mediaURL;
	protected String _user1;// user-defined info
	protected String _user2;

	public TrackObject()
	{
		commonConstruction();
	}

	public TrackObject(int track_number)
	{
		commonConstruction();
		this._trackNumber = track_number;
	}

	public TrackObject(int track_number, String title, String artist, String composer, String conductor,
			String orchestra, String soloist, String work, String songwriter, String running_time, String myRating,
			String favorite, String playlist, String bonus_track, String played_count, String bpm,
			String my_comments, String media_url, String user1, String user2)
	{
		commonConstruction();
		setTrackNumber(track_number);
		setTitle(title);
		setArtist(artist);
		setComposer(composer);
		setConductor(conductor);
		setOrchestra(orchestra);
		setSoloist(soloist);
		setWork(work);
		setSongwriter(songwriter);
		setRunningTime(running_time);
		setMyRating(myRating);
		setFavorite(favorite);
		setPlaylist(playlist);
		setBonusTrack(bonus_track);
		setPlayedCount(played_count);
		setBPM(bpm);
		setMyComments(my_comments);
		setMediaURL(media_url);
		setUser1(user1);
		setUser2(user2);
	}

	public TrackObject(int track_number, String title, long artist, long composer, long conductor, long orchestra,
			long soloist, String work, String songwriter, int running_time, long myRating, boolean favorite,
			boolean playlist, boolean bonus_track, int played_count, int bpm, String my_comments, String media_url,
			String user1, String user2)
	{
		commonConstruction();
		setTrackNumber(track_number);
		setTitle(title);
		setArtist(artist);
		setComposer(composer);
		setConductor(conductor);
		setOrchestra(orchestra);
		setSoloist(soloist);
		setWork(work);
		setSongwriter(songwriter);
		setRunningTime(running_time);
		setMyRating(myRating);
		setFavorite(favorite);
		setPlaylist(playlist);
		setBonusTrack(bonus_track);
		setPlayedCount(played_count);
		setBPM(bpm);
		setMyComments(my_comments);
		setMediaURL(media_url);
		setUser1(user1);
		setUser2(user2);
	}

	private void commonConstruction()
	{
		this._deleted = false;// track is assumed to be non-deleted unless the track is explicitly marked deleted
		this._trackNumber = -1;
		this._title = "";
		this._artist = "";
		this._composer = "";
		this._conductor = "";
		this._orchestra = "";
		this._soloist = "";
		this._work = "";
		this._songwriter = "";
		this._runningTime = 0;
		this._myRating = "";
		this._favorite = false;
		this._playlist = false;
		this._bonusTrack = false;
		this._playedCount = 0;
		this._bpm = 0;
		this._myComments = "";
		this._mediaURL = "";
		this._user1 = "";
		this._user2 = "";
	}

	public long getDiskID()
	{
		return this._diskID;
	}

	public String getDiskIDStr()
	{
		return "" + this._diskID;
	}

	public void setDiskID(long disk_id)
	{
		this._diskID = disk_id;
	}

	public int getTrackNumber()
	{
		return this._trackNumber;
	}

	public String getTrackNumberStr()
	{
		return "" + this._trackNumber;
	}

	public void setTrackNumber(int track_num)
	{
		this._trackNumber = track_num;
	}

	public String getTitle()
	{
		return this._title;
	}

	public void setTitle(String title)
	{
		this._title = setValue(title, TITLE_FIELD_LEN);
	}

	public String getArtist()
	{
		return this._artist;
	}

	public void setArtist(String artist)
	{
		this._artist = setValue(artist, ARTIST_FIELD_LEN);
	}

	public void setArtist(long artistKey)
	{
		this._artist = setValue(artistKey, MediaCache.getNameLookup());
	}

	public String getComposer()
	{
		return this._composer;
	}

	public void setComposer(String composer)
	{
		this._composer = setValue(composer, COMPOSER_FIELD_LEN);
	}

	public void setComposer(long composerKey)
	{
		this._composer = setValue(composerKey, MediaCache.getNameLookup());
	}

	public String getConductor()
	{
		return this._conductor;
	}

	public void setConductor(String conductor)
	{
		this._conductor = setValue(conductor, CONDUCTOR_FIELD_LEN);
	}

	public void setConductor(long conductorKey)
	{
		this._conductor = setValue(conductorKey, MediaCache.getNameLookup());
	}

	public String getOrchestra()
	{
		return this._orchestra;
	}

	public void setOrchestra(String orchestra)
	{
		this._orchestra = setValue(orchestra, ORCHESTRA_FIELD_LEN);
	}

	public void setOrchestra(long orchestraKey)
	{
		this._orchestra = setValue(orchestraKey, MediaCache.getNameLookup());
	}

	public String getSoloist()
	{
		return this._soloist;
	}

	public void setSoloist(String soloist)
	{
		this._soloist = setValue(soloist, SOLOIST_FIELD_LEN);
	}

	public void setSoloist(long soloistKey)
	{
		this._soloist = setValue(soloistKey, MediaCache.getNameLookup());
	}

	public String getWork()
	{
		return this._work;
	}

	public void setWork(String work)
	{
		this._work = setValue(work, WORK_FIELD_LEN);
	}

	public String getSongwriter()
	{
		return this._songwriter;
	}

	public void setSongwriter(String songwriter)
	{
		this._songwriter = setValue(songwriter, SONGWRITER_FIELD_LEN);
	}

	public int getRunningTime()
	{
		return this._runningTime;
	}

	public String getRunningTimeStr()
	{
		if (this._runningTime == 0)
		{
			return strings[21];
		}
		else
		{
			String min = "" + this._runningTime / 60;
			String sec = "" + this._runningTime % 60;
			if (sec.length() == 1)
				sec = "" + sec;
			return "" + min + "" + sec;
		}
	}

	public void setRunningTime(int running_time)
	{
		this._runningTime = running_time;
	}

	// turns a minutes/seconds text into seconds
	public void setRunningTime(String time)
	{
		_runningTime = 0;
		try
		{
			if (!DateParser.isBlank(time))
			{
				int idx = time.indexOf("");
				if (idx != -1)
				{
					// its a fully qualified time (Left is minutes, right is secs)
					String left = time.substring(0, idx).trim();
					if (DateParser.isBlank(left))
					{
						left = "";
					}
					String right = time.substring(idx + 1).trim();
					if (DateParser.isBlank(right))
					{
						right = "";
					}
					_runningTime = Integer.parseInt(left) * 60 + Integer.parseInt(right);
				}
				else
				{
					// just seconds
					_runningTime = Integer.parseInt(time);
				}
			}

		}
		catch (NumberFormatException e)
		{
			LogConfig.rootLogger.debug(strings[31] + time, e);
			_runningTime = 0;
		}
	}

	public String getMyRating()
	{
		return this._myRating;
	}

	public void setMyRating(String my_rating)
	{
		this._myRating = setValue(my_rating, MY_RATING_FIELD_LEN);
	}

	public void setMyRating(long myRatingKey)
	{
		this._myRating = setValue(myRatingKey, AppContext.getDatabaseManager().getList(16));
	}

	public boolean getFavorite()
	{
		return this._favorite;
	}

	public String getFavoriteStr()
	{
		if (this._favorite)
		{
			return strings[15];
		}
		else
		{
			return strings[5];
		}
	}

	public void setFavorite(boolean favorite)
	{
		this._favorite = favorite;
	}

	public void setFavorite(String favorite)
	{
		this._favorite = favorite.equalsIgnoreCase(strings[15]);
	}

	public boolean getPlaylist()
	{
		return this._playlist;
	}

	public String getPlaylistStr()
	{
		if (this._playlist)
		{
			return strings[15];
		}
		else
		{
			return strings[5];
		}
	}

	public void setPlaylist(boolean playlist)
	{
		this._playlist = playlist;
	}

	public void setPlaylist(String playlist)
	{
		this._playlist = playlist.equalsIgnoreCase(strings[15]);
	}

	public boolean getBonusTrack()
	{
		return this._bonusTrack;
	}

	public String getBonusTrackStr()
	{
		if (this._bonusTrack)
		{
			return strings[15];
		}
		else
		{
			return strings[6];
		}
	}

	public void setBonusTrack(boolean bonus_track)
	{
		this._bonusTrack = bonus_track;
	}

	public void setBonusTrack(String bonus_track)
	{
		this._bonusTrack = bonus_track.equalsIgnoreCase(strings[26]);
	}

	public int getPlayedCount()
	{
		return this._playedCount;
	}

	public String getPlayedCountStr()
	{
		return "" + this._playedCount;
	}

	public void setPlayedCount(int played_count)
	{
		this._playedCount = played_count;
	}

	public void setPlayedCount(String played_count)
	{
		try
		{
			this._playedCount = Integer.parseInt(played_count);
		}
		catch (NumberFormatException e)
		{
			LogConfig.rootLogger.debug(e, e);
			this._playedCount = 0;
		}
	}

	public int getBPM()
	{
		return this._bpm;
	}

	public String getBPMStr()
	{
		return "" + this._bpm;
	}

	public void setBPM(int bpm)
	{
		this._bpm = bpm;
	}

	public void setBPM(String bpm)
	{
		try
		{
			this._bpm = Integer.parseInt(bpm);
		}
		catch (NumberFormatException e)
		{
			LogConfig.rootLogger.debug(e, e);
			this._bpm = 0;
		}
	}

	public String getMyComments()
	{
		return this._myComments;
	}

	public void setMyComments(String my_comments)
	{
		this._myComments = setValue(my_comments, MY_COMMENTS_FIELD_LEN);
	}

	public URL getMediaURL()
	{
		if (!DateParser.isBlank(this._mediaURL))
		{
			// check if its a local file or a remote site
			if (this._mediaURL.toUpperCase().startsWith(strings[8]))
			{
				try
				{
					return new URL(this._mediaURL);
				}
				catch (MalformedURLException e)
				{
					return null;
				}
			}
			else
			{
				return Launcher.fileToUrl(new File(this._mediaURL));
			}
		}
		return null;
	}

	public String getMediaURLStr()
	{
		return this._mediaURL;
	}

	public void setMediaURL(String media_url)
	{
		this._mediaURL = setValue(media_url, MEDIA_URL_FIELD_LEN);
	}

	public String getUser1()
	{
		return this._user1;
	}

	public void setUser1(String user1)
	{
		this._user1 = setValue(user1, USER_FIELD_LEN);
	}

	public String getUser2()
	{
		return this._user2;
	}

	public void setUser2(String user2)
	{
		this._user2 = setValue(user2, USER_FIELD_LEN);
	}

	public void flagAsDeleted()
	{
		this._deleted = true;
	}

	public boolean isTrackDeleted()
	{
		return this._deleted;
	}

	public boolean isTrackEmpty()
	{
		// only the title decides whether a track is empty
		return DateParser.isBlank(this._title);
	}

	public PreparedStatement createInsertStmt() throws SQLException
	{
		long artistID = MediaCache.getNameLookup().getKey(_artist);
		long composerID = MediaCache.getNameLookup().getKey(_composer);
		long conductorID = MediaCache.getNameLookup().getKey(_conductor);
		long orchestraID = MediaCache.getNameLookup().getKey(_orchestra);
		long soloistID = MediaCache.getNameLookup().getKey(_soloist);
		long myRatingID = AppContext.getDatabaseManager().getList(16).getKey(_myRating);
		DatabaseManager db = AppContext.getDatabaseManager();
		StringBuilder sql = new StringBuilder();
		sql.append(strings[23]).append(AlbumDatabase.toSqlNumber(_diskID)).append(strings[17]).append(AlbumDatabase.toSqlNumber(_trackNumber)).append(
				strings[13]).append(AlbumDatabase.toSqlString(_title)).append(strings[13]).append(
				AlbumDatabase.toSqlNumber(artistID)).append(strings[13]).append(AlbumDatabase.toSqlNumber(composerID)).append(
				strings[13]).append(AlbumDatabase.toSqlNumber(conductorID)).append(strings[13]).append(
				AlbumDatabase.toSqlNumber(orchestraID)).append(strings[13]).append(AlbumDatabase.toSqlNumber(soloistID)).append(
				strings[13]).append(AlbumDatabase.toSqlString(_work)).append(strings[13]).append(
				AlbumDatabase.toSqlString(_songwriter)).append(strings[13]).append(AlbumDatabase.toSqlNumber(_runningTime)).append(
				strings[13]).append(AlbumDatabase.toSqlNumber(myRatingID)).append(strings[13]).append(
				AlbumDatabase.toSqlBoolean(_favorite)).append(strings[13]).append(AlbumDatabase.toSqlBoolean(_playlist)).append(
				strings[13]).append(AlbumDatabase.toSqlBoolean(_bonusTrack)).append(strings[13]).append(
				AlbumDatabase.toSqlNumber(_playedCount)).append(strings[13]).append(AlbumDatabase.toSqlNumber(_bpm)).append(
				strings[13]).append(AlbumDatabase.toSqlString(_myComments)).append(strings[13]).append(
				AlbumDatabase.toSqlString(_mediaURL)).append(strings[13]).append(AlbumDatabase.toSqlString(_user1)).append(
				strings[13]).append(AlbumDatabase.toSqlString(_user2)).append("");
		LogConfig.rootLogger.debug(strings[27] + sql.toString());
		return db.prepareStatement(sql.toString());
	}

	@Override
	public String toString()
	{
		StringWriter sw = new StringWriter();
		try
		{
			CsvWriter csv = new CsvWriter(sw, ',');
			// quote every field so values holding commas or newlines survive
			csv.setForceQualifier(true);
			csv.write(this._title);
			csv.write(this._artist);
			csv.write(this._composer);
			csv.write(this._conductor);
			csv.write(this._orchestra);
			csv.write(this._soloist);
			csv.write(this._work);
			csv.write(this._songwriter);
			csv.write(getRunningTimeStr());
			csv.write(this._myRating);
			csv.write(getFavoriteStr());
			csv.write(getPlaylistStr());
			csv.write(getBonusTrackStr());
			csv.write(getPlayedCountStr());
			csv.write(getBPMStr());
			csv.write(this._myComments);
			csv.write(this._mediaURL);
			csv.write(this._user1);
			csv.write(this._user2);
			csv.close();
		}
		catch (IOException e)
		{
			LogConfig.rootLogger.debug(e, e);
		}
		// return the one row of data as a serialized string
		return sw.toString();
	}
}
