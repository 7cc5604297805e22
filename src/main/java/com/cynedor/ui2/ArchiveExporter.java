package com.cynedor.ui2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.csvreader.CsvWriter;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.TaskEvent;

/**
 * Writes a page of records to a zip archive: the records as a CSV entry,
 * then the records' image files.
 */
public class ArchiveExporter
{
	/** name of the CSV entry in the archive */
	public static final String DATA_ENTRY = "records.csv";

	protected String fileName;
	protected String[] headers;
	protected List<String[]> rows;
	protected List<File> images;
	private ZipOutputStream zip;

	public ArchiveExporter(String fileName, String[] headers, List<String[]> rows, List<File> images)
	{
		this.fileName = fileName;
		this.headers = headers;
		this.rows = rows;
		this.images = images;
	}

	public String getFileName()
	{
		return fileName;
	}

	/** writes the records as the archive's CSV entry */
	public void writeData(FileOutputStream out) throws IOException
	{
		// The stream is kept in a field so writeImages can add entries to the same archive.
		// writeData therefore has to run first for the CSV entry to lead the archive.
		zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry(DATA_ENTRY));
		OutputStreamWriter writer = new OutputStreamWriter(zip, StandardCharsets.UTF_8);
		CsvWriter csv = new CsvWriter(writer, ',');
		csv.writeRecord(headers);
		for (String[] row : rows)
			csv.writeRecord(row);
		// Both the CsvWriter and the writer buffer text, so they are flushed before closeEntry or
		// the last rows would miss the entry. They are not closed, because closing them would
		// close the zip stream too.
		csv.flush();
		writer.flush();
		zip.closeEntry();
	}

	/**
	 * Adds the image files after the data and finishes the archive.
	 * @param imageType the image choice of the settings (the files given are written as they are)
	 * @return the number of images written
	 */
	public int writeImages(FileOutputStream out, int imageType, SelectionListener callback) throws IOException
	{
		// Without an earlier writeData the archive holds only the images.
		if (zip == null)
			zip = new ZipOutputStream(out);
		int count = 0;
		Set<String> names = new HashSet<String>();
		for (File image : images)
		{
			// A path that is missing or not a plain file is reported through itemAdded with its
			// path. It is then skipped and not counted.
			if (!image.isFile())
			{
				if (callback != null)
				{
					TaskEvent event = new TaskEvent(this);
					event.setMessage(image.getPath());
					callback.itemAdded(event);
				}
				continue;
			}
			String name = image.getName();
			// A repeated file name gets a number prefix. Three images named cover.jpg become
			// cover.jpg, 1_cover.jpg and 2_cover.jpg.
			for (int n = 1; !names.add(name); n++)
				name = n + "_" + image.getName();
			zip.putNextEntry(new ZipEntry(name));
			// Each image is read whole into memory before it is written.
			zip.write(Files.readAllBytes(image.toPath()));
			zip.closeEntry();
			count++;
		}
		// finish completes the archive but leaves the stream open; the caller closes it.
		zip.finish();
		return count;
	}
}
