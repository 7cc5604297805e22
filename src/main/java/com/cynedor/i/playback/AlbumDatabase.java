package com.cynedor.i.playback;

import com.cynedor.ui2.MediaDatabase;
import com.cynedor.ui2.MediaObject;

import java.sql.SQLException;

/**
 * The audio catalogue database.
 */
public class AlbumDatabase extends MediaDatabase {

	private static String[] flags;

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
		boolean done = album.update(connection);
		setChanged(isChanged() || done);
		return done;
	}

	/** @return the number of discs of the album */
	public int countTracks(long albumKey) {
		return count("SELECT COUNT(*) FROM DISCS WHERE ALBUM_ID = ?", albumKey);
	}

	/** @return the view the catalogue was left in */
	public int getLastPanel() {
		return getCurrentView();
	}

	/** @return the column names of an album record */
	public static String[] getDefinition() {
		return AlbumObject.getDefinition();
	}

	public static String[] getFlags() {
		return flags;
	}

	public static String[] strings() {
		return flags;
	}
}
