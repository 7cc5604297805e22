package com.cynedor.episode;

import com.cynedor.ui2.FieldColumns;

/**
 * The columns of the video table: one row per video, one column per field of
 * the video record. Used by the video lists and by the options pages that
 * choose, copy and cite the video fields.
 */
public class VideoFields extends FieldColumns
{
	public VideoFields()
	{
		// Passes a copy of the video column names, so the table cannot alter VideoObject's own
		// array.
		super(VideoObject.getDefinition());
	}

	/** @return the record column shown in the table column */
	@Override
	public String getColumnName(int column)
	{
		return getColumnName2(column);
	}
}
