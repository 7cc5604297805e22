package com.cynedor.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynedor.chapter.BookObject;
import com.cynedor.episode.VideoObject;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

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
		// The file lives in the test's temporary folder, so each test starts with an empty
		// database.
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
		// Surrounding spaces are trimmed on the way in; the title loads back as "The Long Road".
		book.setTitle("  The Long Road  ");
		book.setAuthor("Ann Smith");
		book.setYear(1999);
		long key = book.insert(connection);
		// insert returns the generated key and also keeps it on the object.
		assertTrue(key > 0);
		assertEquals(key, book.getRowKey());

		BookObject found = new BookObject();
		assertTrue(found.load(connection, key));
		assertEquals("The Long Road", found.getTitle());
		assertEquals("Ann Smith", found.getAuthor());
		assertEquals(1999, found.getYear());
		assertEquals(1, found.getCopies()); // column default
		// A publisher that was never set loads as null.
		assertNull(found.getPublisher());

		found.setAuthor("Ann Jones");
		// An empty publisher is stored as null, as the reload below shows.
		found.setPublisher("");
		assertTrue(found.update(connection));
		BookObject again = new BookObject();
		assertTrue(again.load(connection, key));
		assertEquals("Ann Jones", again.getAuthor());
		assertNull(again.getPublisher());

		assertTrue(again.delete(connection));
		// delete resets the row key to -1.
		assertEquals(-1, again.getRowKey());
		assertFalse(new BookObject().load(connection, key));
		// Deleting or updating a row that is already gone returns false instead of throwing.
		assertFalse(found.delete(connection)); // already gone
		assertFalse(found.update(connection));
	}

	@Test
	public void videoWithoutStatus() throws Exception {
		VideoObject video = new VideoObject();
		video.setTitle("Pilot");
		VideoObject found = new VideoObject();
		assertTrue(found.load(connection, video.insert(connection)));
		assertEquals(-1, found.getStatusID()); // the stored default is the statistics' "no status"
	}

	@Test
	public void exportedLoanDateImportsBack() throws Exception {
		BookObject lent = new BookObject();
		// A date set here must survive export as text and import back to an equal value.
		lent.setColumnValue(MediaObject.LOAN_OUT, new java.util.Date(1000000000000L));
		assertTrue(lent.insert(connection) > 0);
		BookObject found = new BookObject();
		assertTrue(found.load(connection, lent.getRowKey()));
		BookObject imported = new BookObject(); // as StatusWorker stores a line of the export
		imported.setColumnValue(MediaObject.LOAN_OUT, TaskWorker.columnText(found, MediaObject.LOAN_OUT));
		assertTrue(imported.insert(connection) > 0);
		assertTrue(imported.load(connection, imported.getRowKey()));
		assertEquals(found.getColumnValue(MediaObject.LOAN_OUT), imported.getColumnValue(MediaObject.LOAN_OUT));
	}

	@Test
	public void citations() {
		BookObject book = new BookObject();
		book.setTitle("Rivers");
		book.setAuthor("Lee, K.");
		book.setPublisher("North Press");
		book.setYear(2001);
		// APA form: author, year in brackets, title, publisher. Element 1 is the in-text citation.
		assertEquals("Lee, K. (2001). Rivers. North Press.", book.getCitationAPA()[0]);
		assertEquals("(Lee, K., 2001)", book.getCitationAPA()[1]);
		assertEquals("Lee, K. Rivers. North Press, 2001.", book.getCitationMLA()[0]);
		// Year 0 counts as no year and prints as "n.d.".
		book.setYear(0);
		assertEquals("(Lee, K., n.d.)", book.getCitationAPA()[1]);
	}
}
