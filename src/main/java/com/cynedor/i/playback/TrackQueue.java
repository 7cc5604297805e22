package com.cynedor.i.playback;

import com.cynedor.core.LogConfig;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * A disc of an album: its tracks in play order, its title and running time,
 * the track it starts with, its offset, and the split track where its second
 * side (part) begins (-1 if it has one side only).
 */
class TrackQueue {

	/**
	 * -1 until the disc is given the row key of its album.
	 */
	private long rowKey = -1L;
	private String title = "";
	private int runningTime;
	private int startTrack;
	private int offset;
	private int splitTrack = -1;
	private Vector tracks;

	TrackQueue() {
		reset();
	}

	/** back to a disc with one empty track */
	void reset() {
		tracks = new Vector();
		// A disc always holds at least one track: a new disc, a reset disc and a load that reads
		// no tracks all start with empty track 1.
		tracks.addElement(new TrackObject(1));
		// A reset also clears the split.
		splitTrack = -1;
	}

	long getRowKey() {
		return rowKey;
	}

	/** @param rowKey the row key of the album the disc belongs to */
	void setRowKey(long rowKey) {
		this.rowKey = rowKey;
	}

	/**
	 * Does nothing; the disc number is passed to saveTracks and loadTracks instead.
	 */
	void setDiscNumber(int discNumber) {
	}

	String getTitle() {
		return title;
	}

	void setTitle(String title) {
		// Null is stored as empty text.
		this.title = title == null ? "" : title;
	}

	int getRunningTime() {
		return runningTime;
	}

	void setRunningTime(int runningTime) {
		this.runningTime = runningTime;
	}

	int getStartTrack() {
		return startTrack;
	}

	void setStartTrack(int startTrack) {
		this.startTrack = startTrack;
	}

	int getOffset() {
		return offset;
	}

	void setOffset(int offset) {
		this.offset = offset;
	}

	int getSplitTrack() {
		return splitTrack;
	}

	/** @param splitTrack the row the second side begins with, -1 for none */
	void setSplitTrack(int splitTrack) {
		this.splitTrack = splitTrack;
	}

	/** @return the number of tracks on the first side, 0 if the disc has one side */
	int getPartOffset() {
		// A split of 0 or -1 counts as one side. For example, split 4 gives 4 tracks on the first
		// side.
		return splitTrack > 0 ? splitTrack : 0;
	}

	int getTrackCount() {
		return tracks.size();
	}

	/** @return the track at index, null if there is none */
	TrackObject getTrack(int index) {
		if (index < 0 || index >= tracks.size())
			return null;
		return (TrackObject) tracks.elementAt(index);
	}

	/** put the track at index, after the last track if index is past it */
	void setTrack(TrackObject track, int index) {
		if (track == null || index < 0)
			return;
		// Past the end the track is appended whatever the index, numbered size + 1. For example,
		// index 9 on 3 tracks gives track 4.
		if (index >= tracks.size()) {
			track.setTrackNumber(tracks.size() + 1);
			tracks.addElement(track);
			return;
		}
		// Track numbers start at 1: index 0 is track 1.
		track.setTrackNumber(index + 1);
		tracks.setElementAt(track, index);
	}

	/**
	 * enabled: insert an empty track at index; disabled: take the track at
	 * index away. The following tracks are numbered again.
	 */
	void setTrackEnabled(int index, boolean enabled) {
		if (enabled) {
			// Inserting allows index == size, which appends.
			if (index < 0 || index > tracks.size())
				return;
			tracks.insertElementAt(new TrackObject(), index);
		} else {
			if (index < 0 || index >= tracks.size())
				return;
			tracks.removeElementAt(index);
			// A split at or past the new track count is cleared. For example, split 3 with 3
			// tracks left becomes -1.
			if (splitTrack >= tracks.size())
				splitTrack = -1;
		}
		// Tracks are renumbered from index on. For example, removing index 1 of 4 tracks renumbers
		// the two tracks after it to 2 and 3.
		for (int i = index; i < tracks.size(); i++)
			((TrackObject) tracks.elementAt(i)).setTrackNumber(i + 1);
	}

	/**
	 * write the disc and its tracks (those with a title) into the catalogue, the
	 * tracks through their insert statement
	 *
	 * @param db the catalogue
	 * @param disc the number of the disc in the album, from 1
	 */
	void saveTracks(AlbumDatabase db, int disc) throws SQLException {
		// The disc row is written first; its ID is then read back by album and disc number to key
		// the tracks.
		PreparedStatement stmt = db.prepareStatement("INSERT INTO DISCS (ALBUM_ID, DISC_NUMBER, TITLE, RUNNING_TIME,"
				+ " START_TRACK, DISC_OFFSET, SPLIT_TRACK) VALUES (?, ?, ?, ?, ?, ?, ?)");
		stmt.setLong(1, rowKey);
		stmt.setInt(2, disc);
		stmt.setString(3, title);
		stmt.setInt(4, runningTime);
		stmt.setInt(5, startTrack);
		stmt.setInt(6, offset);
		stmt.setInt(7, splitTrack);
		stmt.executeUpdate();
		stmt.close();
		stmt = db.prepareStatement("SELECT ID FROM DISCS WHERE ALBUM_ID = ? AND DISC_NUMBER = ?");
		stmt.setLong(1, rowKey);
		stmt.setInt(2, disc);
		ResultSet rs = stmt.executeQuery();
		// -1 when the disc row cannot be read back.
		long discKey = rs.next() ? rs.getLong(1) : -1L;
		stmt.close();
		for (int i = 0; i < tracks.size(); i++) {
			TrackObject track = (TrackObject) tracks.elementAt(i);
			// Tracks that report empty are not written.
			if (track.isTrackEmpty())
				continue;
			// Set before createInsertStmt builds the insert.
			track.setDiskID(discKey);
			PreparedStatement insert = track.createInsertStmt();
			insert.executeUpdate();
			insert.close();
		}
	}

	/**
	 * read the disc and its tracks from the catalogue
	 *
	 * @param db the catalogue
	 * @param disc the number of the disc in the album, from 1
	 */
	void loadTracks(AlbumDatabase db, int disc) {
		// The track list starts empty. The disc's other fields keep their previous values when no
		// disc row is found.
		tracks = new Vector();
		long discKey = -1L;
		try {
			PreparedStatement query = db.prepareStatement(
					"SELECT * FROM DISCS WHERE ALBUM_ID = ? AND DISC_NUMBER = ?");
			query.setLong(1, rowKey);
			query.setInt(2, disc);
			ResultSet rs = query.executeQuery();
			if (rs.next()) {
				discKey = rs.getLong("ID");
				title = rs.getString("TITLE");
				runningTime = rs.getInt("RUNNING_TIME");
				startTrack = rs.getInt("START_TRACK");
				offset = rs.getInt("DISC_OFFSET");
				splitTrack = rs.getInt("SPLIT_TRACK");
			}
			rs.close();
			query.close();
			query = db.prepareStatement("SELECT * FROM TRACKS WHERE " + TrackObject.DISK_ID_SQL_NAME
					+ " = ? ORDER BY " + TrackObject.TRACK_NUMBER_SQL_NAME);
			// With no disc row the key stays -1, and the tracks are looked up under -1.
			query.setLong(1, discKey);
			rs = query.executeQuery();
			while (rs.next()) {
				TrackObject track = new TrackObject(rs.getInt(TrackObject.TRACK_NUMBER_SQL_NAME),
						rs.getString(TrackObject.TITLE_SQL_NAME), rs.getLong(TrackObject.ARTIST_SQL_NAME),
						rs.getLong(TrackObject.COMPOSER_SQL_NAME), rs.getLong(TrackObject.CONDUCTOR_SQL_NAME),
						rs.getLong(TrackObject.ORCHESTRA_SQL_NAME), rs.getLong(TrackObject.SOLOIST_SQL_NAME),
						rs.getString(TrackObject.WORK_SQL_NAME), rs.getString(TrackObject.SONGWRITER_SQL_NAME),
						rs.getInt(TrackObject.RUN_TIME_SQL_NAME), rs.getLong(TrackObject.MY_RATING_SQL_NAME),
						rs.getBoolean(TrackObject.FAV_SQL_NAME), rs.getBoolean(TrackObject.PLAYLIST_SQL_NAME),
						rs.getBoolean(TrackObject.BONUS_TRACK_SQL_NAME), rs.getInt(TrackObject.PLAYED_COUNT_SQL_NAME),
						rs.getInt(TrackObject.BPM_SQL_NAME), rs.getString(TrackObject.MY_COMMENTS_SQL_NAME),
						rs.getString(TrackObject.MEDIA_URL_SQL_NAME), rs.getString(TrackObject.USER1_SQL_NAME),
						rs.getString(TrackObject.USER2_SQL_NAME));
				track.setDiskID(discKey);
				tracks.addElement(track);
			}
			rs.close();
			query.close();
		} catch (SQLException ex) {
			// A failed read is only logged, and the tracks read so far are kept.
			LogConfig.rootLogger.debug(ex, ex);
		}
		// Reading no tracks gives the one empty track of a reset disc, and this also clears a
		// loaded split.
		if (tracks.isEmpty())
			reset();
	}
}
