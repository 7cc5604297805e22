package com.cynedor.ui2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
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
		File cover = folder.newFile("cover.jpg");
		Files.write(cover.toPath(), new byte[] {1, 2, 3});
		ArchiveExporter exporter = new ArchiveExporter("page.zip", headers, rows, Collections.singletonList(cover));

		File archive = new File(folder.getRoot(), exporter.getFileName());
		FileOutputStream out = new FileOutputStream(archive);
		exporter.writeData(out);
		assertEquals(1, exporter.writeImages(out, 3, null));
		out.close();

		List<String[]> read = new ArrayList<String[]>();
		boolean sawImage = false;
		ZipInputStream zip = new ZipInputStream(Files.newInputStream(archive.toPath()));
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
			if (entry.getName().equals(ArchiveExporter.DATA_ENTRY)) {
				CsvReader csv = new CsvReader(new InputStreamReader(zip, StandardCharsets.UTF_8), ',');
				while (csv.readRecord())
					read.add(csv.getValues());
			} else {
				sawImage = entry.getName().equals("cover.jpg");
			}
		}
		zip.close();

		assertTrue(sawImage);
		assertEquals(3, read.size());
		assertArrayEquals(headers, read.get(0));
		assertArrayEquals(rows.get(0), read.get(1));
		assertArrayEquals(rows.get(1), read.get(2));
	}
}
