package com.cynedor.episode;

import com.cynedor.ui2.CellValues;
import com.cynedor.ui2.MediaObject;

import java.util.Vector;

/**
 * The columns of the video table: one row per video, one column per field of
 * the video record. Used by the video lists and by the options pages that
 * choose, copy and cite the video fields.
 */
public class VideoFields extends CellValues
{
	private final String[] columns = VideoObject.getDefinition();

	public VideoFields()
	{
		items = new Vector();
	}

	@Override
	public int getColumnIndex(String columnName)
	{
		for(int i = 0; i < columns.length; i++)
		{
			if(columns[i].equalsIgnoreCase(columnName))
				return i;
		}
		return -1;
	}

	@Override
	public String describe(int documentIndex)
	{
		MediaObject video = getMediaObject(documentIndex);
		return video == null ? "" : video.getShortItemTitle();
	}

	@Override
	public String[] getColumnNames()
	{
		return columns;
	}

	@Override
	public Object getCell(int row, int column)
	{
		MediaObject video = getMediaObject(row);
		return video == null ? null : video.getFormattedColumnValue(columns[column]);
	}

	@Override
	public int getColumnWidth(int column)
	{
		return 100;
	}

	@Override
	public String getColumnName2(int column)
	{
		return columns[column];
	}

	/** @return the record column shown in the table column */
	@Override
	public String getColumnName(int column)
	{
		return columns[column];
	}

	@Override
	public int getRowCount()
	{
		return items == null ? 0 : items.size();
	}

	@Override
	public int getColumnCount()
	{
		return columns.length;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		return getCell(row, column);
	}
}
