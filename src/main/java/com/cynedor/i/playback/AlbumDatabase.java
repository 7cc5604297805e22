package com.cynedor.i.playback;

import com.cynedor.ui2.MediaDatabase;
import com.cynedor.ui2.MediaObject;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The audio catalogue database.
 */
public class AlbumDatabase extends MediaDatabase {

	// the guards of the playback panel (getFlags) and of the track table (strings): null in a normal run
	private static String[] flags;
	private static String[] loaded;

	/** Opens the audio catalogue named in the settings. */
	public AlbumDatabase() {
		super();
	}

	public AlbumDatabase(String path, boolean create) {
		super(path, create);
	}

	public AlbumDatabase(String title, String subtitle) {
		super(com.cynedor.cache.MainFrame.secondKind, title, subtitle);
	}

	@Override
	protected MediaObject createRecord() {
		return new AlbumObject();
	}

	/** Stores the changed album; a failure reaches the caller. */
	public boolean update(AlbumObject album) throws SQLException {
		// Marks the database changed only when the store did something; an earlier change stays
		// marked.
		boolean done = album.update(connection);
		setChanged(isChanged() || done);
		return done;
	}

	/** @return the number of discs of the album */
	public int countTracks(long albumKey) {
		return count("SELECT COUNT(*) FROM DISCS WHERE ALBUM_ID = ?", albumKey);
	}

	/** removes the discs of the album and their tracks, before they are stored again */
	public void deleteDiscs(long albumKey) throws SQLException {
		// Tracks go first because they are found through their discs by album; deleting the discs
		// first would leave their tracks unmatched.
		PreparedStatement p = prepareStatement("DELETE FROM TRACKS WHERE " + TrackObject.DISK_ID_SQL_NAME
				+ " IN (SELECT ID FROM DISCS WHERE ALBUM_ID = ?)");
		p.setLong(1, albumKey);
		p.executeUpdate();
		p.close();
		p = prepareStatement("DELETE FROM DISCS WHERE ALBUM_ID = ?");
		p.setLong(1, albumKey);
		p.executeUpdate();
		p.close();
	}

	/** @return the column names of an album record */
	public static String[] getDefinition() {
		return AlbumObject.getDefinition();
	}

	/**
	 * Returns the shared array itself, not a copy; callers must not change it.
	 */
	public static String[] getFlags() {
		return flags;
	}

	public static String[] strings() {
		return loaded;
	}
}
