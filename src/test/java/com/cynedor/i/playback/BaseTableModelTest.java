package com.cynedor.i.playback;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/** The album table's status column (54, as AlbumTableModel declares it) reads and writes the album's status. */
public class BaseTableModelTest {

	@Test
	public void theStatusColumnWritesTheAlbumsStatus() {
		AlbumObject album = new AlbumObject();
		Vector rows = new Vector();
		rows.add(album);
		BaseTableModel table = new BaseTableModel() {
			// The column count only has to reach column 54.
			public int getColumnCount() { return 91; }
			public int getColumnWidth(int column) { return -1; }
			public String getColumnName2(int column) { return null; }
		};
		table.setRows(rows);
		// The write goes through to the album object held in the rows vector.
		table.setValueAt("lent", 0, 54);
		assertEquals("lent", album.getStatus());
		assertEquals("lent", table.getValueAt(0, 54));
	}
}
