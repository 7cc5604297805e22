package com.cynedor.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynedor.chapter.BookObject;
import com.cynedor.episode.VideoObject;
import com.cynedor.i.playback.AlbumObject;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Records of the catalogue stores on a temporary H2 file database. The stores
 * themselves extend bookmarks.DatabaseManager, whose string table fails at
 * class load, so the records are driven on a connection opened the way
 * DatabaseManager opens a local file, as the stores do with theirs.
 */
public class MediaObjectTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Connection connection;

	@Before
	public void open() throws Exception {
		connection = DriverManager.getConnection("jdbc:h2:" + new File(folder.getRoot(), "catalogue").getAbsolutePath());
		MediaObject.createTables(connection);
	}

	@After
	public void close() throws SQLException {
		connection.close();
	}

	@Test
	public void bookAddFindUpdateDelete() throws Exception {
		MediaObject.createTables(connection); // the schema runs again on an existing file

		BookObject book = new BookObject();
		book.setTitle("  The Long Road  ");
		book.setAuthor("Ann Smith");
		book.setYear(1999);
		long key = book.insert(connection);
		assertTrue(key > 0);
		assertEquals(key, book.getRowKey());

		BookObject found = new BookObject();
		assertTrue(found.load(connection, key));
		assertEquals("The Long Road", found.getTitle());
		assertEquals("Ann Smith", found.getAuthor());
		assertEquals(1999, found.getYear());
		assertEquals(1, found.getCopies()); // column default
		assertNull(found.getPublisher());

		found.setAuthor("Ann Jones");
		found.setPublisher("");
		assertTrue(found.update(connection));
		BookObject again = new BookObject();
		assertTrue(again.load(connection, key));
		assertEquals("Ann Jones", again.getAuthor());
		assertNull(again.getPublisher());

		assertTrue(again.delete(connection));
		assertEquals(-1, again.getRowKey());
		assertFalse(new BookObject().load(connection, key));
		assertFalse(found.delete(connection)); // already gone
		assertFalse(found.update(connection));
	}

	@Test
	public void albumAndVideoValuesSurviveTheRoundTrip() throws Exception {
		Date out = new Date(1700000000000L);
		Date due = new Date(1701000000000L);
		AlbumObject album = new AlbumObject();
		album.setTitle("Blue");
		album.setArtist("The Band");
		album.setLoan(out, due);
		long albumKey = album.insert(connection);
		AlbumObject a = new AlbumObject();
		assertTrue(a.load(connection, albumKey));
		assertEquals("The Band", a.getArtist());
		assertEquals(new java.sql.Date(due.getTime()).toString(), new java.sql.Date(a.getLoanDueDate().getTime()).toString());
		assertEquals("Blue", a.getTitleAndContributor()[0]);
		assertEquals("The Band", a.getTitleAndContributor()[1]);

		VideoObject video = new VideoObject();
		video.setTitle("Film");
		video.setItemValue(12.5);
		video.setSource("http://example.org/film");
		long videoKey = video.insert(connection);
		VideoObject v = new VideoObject();
		assertTrue(v.load(connection, videoKey));
		assertEquals(12.5, v.getItemValue(), 0.0);
		assertEquals(0.0, v.getListPrice(), 0.0);
		assertEquals(1, v.getDiskCount());
		assertEquals("http://example.org/film", v.getSource());
		assertFalse(new AlbumObject().load(connection, videoKey + 1000));
	}

	@Test
	public void citations() {
		BookObject book = new BookObject();
		book.setTitle("Rivers");
		book.setAuthor("Lee, K.");
		book.setPublisher("North Press");
		book.setYear(2001);
		assertEquals("Lee, K. (2001). Rivers. North Press.", book.getCitationAPA()[0]);
		assertEquals("(Lee, K., 2001)", book.getCitationAPA()[1]);
		assertEquals("Lee, K. Rivers. North Press, 2001.", book.getCitationMLA()[0]);
		book.setYear(0);
		assertEquals("(Lee, K., n.d.)", book.getCitationAPA()[1]);
	}
}
