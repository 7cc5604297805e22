package com.cynedor.episode;

import java.util.Vector;

/**
 * The columns of the video list window: the fields of the video record, then
 * up to the window's site column (105, the last) the columns that the window
 * configures; the site column shows the site that each row is looked up at.
 */
class ItemRenderer extends VideoFields
{
	/**
	 * 105 is the last column index, so the model always has 106 columns, however many fields the
	 * record has.
	 */
	private static final int SITE_COLUMN = 105;
	private final VideoTablePanel owner;

	ItemRenderer(VideoTablePanel owner)
	{
		this.owner = owner;
	}

	/** the rows shown: the site column gets an editor for each row, and an edit in progress stops */
	@Override
	public void setRows(Vector rows)
	{
		// The owner's per-row editors are reset with the new rows before the model takes them.
		owner.resetEditors(rows);
		super.setRows(rows);
	}

	@Override
	public int getColumnCount()
	{
		return SITE_COLUMN + 1;
	}

	@Override
	public String getColumnName2(int column)
	{
		// Columns past the record's own get an empty name.
		return column < super.getColumnCount() ? super.getColumnName2(column) : "";
	}

	@Override
	public Object getCell(int row, int column)
	{
		// The site column is tested first, so it wins even over a record field at index 105. Other
		// extra columns give null.
		if(column == SITE_COLUMN)
			return owner.getSite(row);
		return column < super.getColumnCount() ? super.getCell(row, column) : null;
	}
}
