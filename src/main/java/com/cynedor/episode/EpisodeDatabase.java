package com.cynedor.episode;

import com.cynedor.ui2.MediaDatabase;
import com.cynedor.ui2.MediaObject;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The video catalogue database.
 */
public class EpisodeDatabase extends MediaDatabase {

	/** Opens the video catalogue named in the settings. */
	public EpisodeDatabase() {
		super();
	}

	public EpisodeDatabase(String path, boolean create) {
		super(path, create);
	}

	public EpisodeDatabase(String title, String subtitle) {
		super(com.cynedor.cache.MainFrame.thirdKind, title, subtitle);
	}

	@Override
	protected MediaObject createRecord() {
		return new VideoObject();
	}

	/** @return the column names of a video record */
	public static String[] getDefinition() {
		return VideoObject.getDefinition();
	}

	/** removes the seasons of the video and their episodes, before they are stored again */
	public void deleteSeasons(long videoKey) throws SQLException {
		// Episodes are deleted first because their subquery finds the seasons by VIDEO_ID. Once
		// the seasons are gone, those episodes would no longer match.
		String[] deletes = { "DELETE FROM EPISODES WHERE " + EpisodeObject.DISK_ID_SQL_NAME
				+ " IN (SELECT ID FROM SEASONS WHERE VIDEO_ID = ?)", "DELETE FROM SEASONS WHERE VIDEO_ID = ?" };
		for (int i = 0; i < deletes.length; i++) {
			PreparedStatement p = prepareStatement(deletes[i]);
			// Both statements take the video key as their only parameter.
			p.setLong(1, videoKey);
			p.executeUpdate();
			p.close();
		}
	}

	public Vector findVideos(String column, String value) { return findByColumn(column, value); }

	public static String sqlString(String s) { return formatText(s); }

	public static String sqlInt(int value) { return formatInt(value); }

	public static String sqlLong(long value) { return formatLong(value); }
}
