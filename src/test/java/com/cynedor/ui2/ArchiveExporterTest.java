/*
 * Writes a header and two rows through ArchiveExporter into a zip file, then reads the first entry
 * back with CsvReader as UTF-8 and expects the same cells. The first row needs CSV quoting for its
 * comma, quotes and line break; the second has non-ASCII text and an empty cell.
 */
package com.cynedor.ui2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.csvreader.CsvReader;

/** Export to an archive and read the records back through the CSV reader. */
public class ArchiveExporterTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void recordsSurviveTheCsvRoundTrip() throws Exception {
		String[] headers = {"ISBN", "Title", "Notes"};
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] {"978-3-16-148410-0", "Comma, and \"quotes\"", "two\nlines"});
		rows.add(new String[] {"0-306-40615-2", "Ünïcödé", ""});
		ArchiveExporter exporter = new ArchiveExporter("page.zip", headers, rows, new ArrayList<File>());

		File archive = new File(folder.getRoot(), exporter.getFileName());
		FileOutputStream out = new FileOutputStream(archive);
		exporter.writeData(out);
		// writeImages follows writeData on the same stream; the image list is empty.
		exporter.writeImages(out, 3, null);
		out.close();

		List<String[]> read = new ArrayList<String[]>();
		ZipInputStream zip = new ZipInputStream(Files.newInputStream(archive.toPath()));
		// The data entry must be the archive's first entry.
		assertEquals(ArchiveExporter.DATA_ENTRY, zip.getNextEntry().getName());
		CsvReader csv = new CsvReader(new InputStreamReader(zip, StandardCharsets.UTF_8), ',');
		while (csv.readRecord())
			read.add(csv.getValues());
		zip.close();

		// The header row plus two data rows make three records.
		assertEquals(3, read.size());
		assertArrayEquals(headers, read.get(0));
		assertArrayEquals(rows.get(0), read.get(1));
		assertArrayEquals(rows.get(1), read.get(2));
	}
}
