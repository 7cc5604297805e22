/*
 * Runs Importer twice onto server/data/books.db, whose folders do not exist yet: the first run
 * must create them and the second must overwrite the file, so the target ends with the two new
 * bytes, not the three old ones or all five.
 */
package com.cynedor.ui2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Importing a catalogue database replaces the server's copy, making its folder first. */
public class ImporterTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void importReplacesTheServerDatabase() throws Exception {
		File source = folder.newFile("books.db");
		Files.write(source.toPath(), new byte[] {7, 8, 9});
		File target = new File(folder.getRoot(), "server/data/books.db");

		Importer first = new Importer(source.getPath(), target.getPath());
		assertTrue(first.prepare());
		assertTrue(first.execute());
		Files.write(source.toPath(), new byte[] {4, 2});
		Importer second = new Importer(source.getPath(), target.getPath());
		assertTrue(second.prepare());
		assertTrue(second.execute());

		assertArrayEquals(new byte[] {4, 2}, Files.readAllBytes(target.toPath()));
	}
}
