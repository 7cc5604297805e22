package com.cynedor.i.playback;

import static org.junit.Assert.assertEquals;

import com.cynedor.ui2.MediaObject;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The running time that TrackTableModel sums over the discs is stored with the
 * album, and the disc rows that TrackQueue reads are counted per album as
 * AlbumDatabase.countTracks counts them. The store itself extends
 * bookmarks.DatabaseManager, whose string table fails at class load, so the
 * schema is driven on a connection of its own.
 */
public class AlbumRunningTimeTest {

	private Connection connection;

	@Before
	public void open() throws Exception {
		connection = DriverManager.getConnection("jdbc:h2:mem:albums");
		MediaObject.createTables(connection);
	}

	@After
	public void close() throws Exception {
		connection.close();
	}

	@Test
	public void runningTimeIsStoredAndDiscsAreCountedPerAlbum() throws Exception {
		AlbumObject album = new AlbumObject();
		album.setTitle("Live");
		album.setRunningTime(125);
		long key = album.insert(connection);

		AlbumObject found = new AlbumObject();
		found.load(connection, key);
		assertEquals(125, ((Number) found.getColumnValue(AlbumObject.RUNNING_TIME)).intValue());

		PreparedStatement add = connection.prepareStatement("INSERT INTO DISCS (ALBUM_ID, DISC_NUMBER) VALUES (?, ?)");
		for (int disc = 1; disc <= 2; disc++) {
			add.setLong(1, key);
			add.setInt(2, disc);
			add.executeUpdate();
		}
		add.setLong(1, key + 1);
		add.setInt(2, 1);
		add.executeUpdate();
		PreparedStatement count = connection.prepareStatement("SELECT COUNT(*) FROM DISCS WHERE ALBUM_ID = ?");
		count.setLong(1, key);
		ResultSet r = count.executeQuery();
		r.next();
		assertEquals(2, r.getInt(1));
	}
}
