package com.cynedor.episode;

import com.cynedor.ui.RowTableModel;
import com.cynedor.ui2.AppContext;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The episodes of the current season of a video, one row per episode: the
 * episode number, the title, ten actors, the crew, the music, the running
 * time, the rating, the flags, the comments, the media file and two user
 * fields. The seasons are the items of the panel, one tab each.
 */
public class EpisodeTableModel extends RowTableModel
{
	private final EpisodeTablePanel panel;
	private boolean modified;

	public EpisodeTableModel(EpisodeTablePanel panel)
	{
		this.panel = panel;
		panel.currentIndex = 0;
	}

	/** load the seasons of the video, an empty season for a new one */
	public void setVideo(VideoObject video)
	{
		modified = false;
		panel.currentIndex = 0;
		// A null video, or one whose row key is -1, loads no seasons and gets only the empty
		// season below.
		int seasons = video == null || video.getRowKey() == -1L ? 0 : video.getDiskCount();
		// drop the tabs of the seasons of the last video
		while(EpisodeTablePanel.tabs(panel).getTabCount() > EpisodeTablePanel.tabOffset(panel) + 1)
			EpisodeTablePanel.tabs(panel).removeTabAt(EpisodeTablePanel.tabs(panel).getTabCount() - 1);
		// There is always at least one slot, so index 0 and season() stay valid for a video with
		// no seasons.
		panel.items = new Column[Math.max(seasons, 1)];
		panel.items[0] = new Column();
		panel.items[0].setSeriesId(video == null ? -1L : video.getRowKey());
		EpisodeDatabase database = (EpisodeDatabase) AppContext.currentStore();
		// Seasons are numbered from 1 in the database. When there is at least one season, this
		// replaces the slot 0 entry made above.
		for(int i = 0; i < seasons; i++)
		{
			panel.items[i] = new Column();
			panel.items[i].setSeriesId(video.getRowKey());
			panel.items[i].loadFromDatabase(database, i + 1);
			// a tab for each season after the first
			if(i > 0)
				EpisodeTablePanel.tabs(panel).add(String.valueOf(i + 1), new JPanel(new BorderLayout()));
		}
		fireTableDataChanged();
	}

	/** show the episodes, the title and the numbers of the season */
	public void setSeason(int season)
	{
		panel.currentIndex = season;
		panel.showFields(season());
		fireTableDataChanged();
	}

	private Column season()
	{
		return panel.items[panel.currentIndex];
	}

	public EpisodeObject getEpisode(int row)
	{
		return season().getEpisode(row);
	}

	/** put the episode in the row, an empty one for null */
	public void setEpisode(EpisodeObject episode, int row)
	{
		season().setEpisode(episode == null ? new EpisodeObject() : episode, row);
		modified = true;
	}

	public void insertRowAt(int row)
	{
		season().addEpisodeAt(row);
		modified = true;
		fireTableDataChanged();
	}

	public void deleteRow(int row)
	{
		season().removeEpisode(row, true);
		modified = true;
	}

	/** empty the season */
	public void clearRows()
	{
		season().createEpisodes();
		modified = true;
		fireTableDataChanged();
	}

	/** toggles the row as the default episode of the season */
	public void setDefaultRow(int row)
	{
		// Picking the current default row again clears it to -1, which means no default.
		season().setYear(season().getYear() == row ? -1 : row);
		modified = true;
	}

	/** move the episodes from the row (1 = the first) on into a new season after the given one */
	public void moveRows(int index, int firstRow)
	{
		// A copy one slot longer, with a new empty season right after index. For example, items
		// [a, b, c] with index 1 become [a, b, new, c].
		Column[] seasons = new Column[panel.items.length + 1];
		for(int i = 0, j = 0; j < panel.items.length; i++, j++)
		{
			seasons[i] = panel.items[j];
			if(j == index)
				seasons[++i] = new Column();
		}
		Column source = seasons[index];
		Column target = seasons[index + 1];
		target.setSeriesId(source.getSeriesId());
		int count = source.getEpisodeCount();
		// The rows are copied before any are removed, so source rows keep their indices while
		// being copied. firstRow is 1-based.
		for(int i = firstRow - 1, to = 0; i < count; i++, to++)
			target.setEpisode(source.getEpisode(i), to);
		// Each removal shifts the later rows up, so removing at firstRow - 1 repeatedly takes them
		// all. For example, with count 5 and firstRow 3, three removals at index 2 drop rows 2, 3
		// and 4.
		for(int i = firstRow - 1; i < count; i++)
			source.removeEpisode(firstRow - 1, false);
		panel.items = seasons;
		// Tabs are labelled by position, so the added tab is appended and takes the new season
		// count as its label.
		EpisodeTablePanel.tabs(panel).add(String.valueOf(seasons.length), new JPanel(new BorderLayout()));
		modified = true;
		fireTableDataChanged();
	}

	/** move all episodes of the season into a new season after it */
	public void moveAllRows(int index)
	{
		moveRows(index, 1);
	}

	public boolean isModified()
	{
		return modified;
	}

	public void setModified(boolean modified)
	{
		this.modified = modified;
	}

	@Override
	public int getRowCount()
	{
		// No rows until a season list exists.
		if(panel.items == null || panel.items.length == 0)
			return 0;
		return season().getEpisodeCount();
	}

	@Override
	public int getColumnCount()
	{
		return 36;
	}

	@Override
	public int getColumnWidth(int column)
	{
		switch(column)
		{
			case 0: return 32;			// number
			case 27: return 32;			// running time
			case 28: return 32;			// rating
			case 29: case 30: return 5;	// favorite, playlist
			case 31: return 9;			// played count
			case 1: case 20: case 25: case 32: case 33: case 34: case 35: return 255;
			default: return 128;
		}
	}

	@Override
	public String getColumnName2(int column)
	{
		return getColumnName(column);
	}

	/** @return the text shown in the cell */
	@Override
	public Object getValueAt(int row, int column)
	{
		EpisodeObject e = getEpisode(row);
		// A row without an episode shows empty cells.
		if(e == null)
			return "";
		switch(column)
		{
			case 0: return e.getEpisodeNumberStr();
			case 1: return e.getTitle();
			case 2: return e.getActor1();
			case 3: return e.getActor2();
			case 4: return e.getActor3();
			case 5: return e.getActor4();
			case 6: return e.getActor5();
			case 7: return e.getActor6();
			case 8: return e.getActor7();
			case 9: return e.getActor8();
			case 10: return e.getActor9();
			case 11: return e.getActor10();
			case 12: return e.getProducer();
			case 13: return e.getDirector();
			case 14: return e.getWriter();
			case 15: return e.getScreenwriter();
			case 16: return e.getPhotographer();
			case 17: return e.getComposer();
			case 18: return e.getEditor();
			case 19: return e.getAuthor();
			case 20: return e.getBook();
			case 21: return e.getArtist();
			case 22: return e.getConductor();
			case 23: return e.getOrchestra();
			case 24: return e.getSoloist();
			case 25: return e.getWork();
			case 26: return e.getSongwriter();
			case 27: return e.getRunningTimeStr();
			case 28: return e.getMyRating();
			case 29: return e.getFavoriteStr();
			case 30: return e.getPlaylistStr();
			case 31: return e.getPlayedCountStr();
			case 32: return e.getMyComments();
			case 33: return e.getMediaURLStr();
			case 34: return e.getUser1();
			case 35: return e.getUser2();
			default: return "";
		}
	}

	/** the episode number is counted, every other cell is editable while the panel is */
	@Override
	public boolean isCellEditable(int row, int column)
	{
		return column != 0 && EpisodeTablePanel.isEditable(panel);
	}

	/** store the edited cell: the row gets an episode with the new value */
	@Override
	public void setValueAt(Object value, int row, int column)
	{
		// Every cell of the row is read back as text so the episode can be rebuilt with only the
		// edited cell changed.
		String[] v = new String[36];
		for(int i = 1; i < 36; i++)
			v[i] = (String) getValueAt(row, i);
		v[column] = value == null ? "" : value.toString();
		EpisodeObject old = getEpisode(row);
		// The episode number comes from the row position, row 0 being episode 1. v[0] is never
		// read.
		EpisodeObject e = new EpisodeObject(row + 1, v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11],
				v[12], v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23], v[24], v[25],
				v[26], v[27], v[28], v[29], v[30], v[31], v[32], v[33], v[34], v[35]);
		// The old IDs are kept so the rebuilt episode replaces the same stored episode.
		e.setEpisodeID(old.getEpisodeID());
		e.setDiskID(old.getDiskID());
		setEpisode(e, row);
		fireTableRowsUpdated(row, row);
	}
}
