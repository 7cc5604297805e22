package com.cynedor.episode;

import com.cynedor.ui2.RowTransferable;

/** Episode rows on the clipboard: as episode objects for the episode table, and as text for other programs. */
class EpisodeTransferable extends RowTransferable
{
	/**
	 * The panel argument is not kept; rows are typed as EpisodeObject and labelled "episode".
	 */
	EpisodeTransferable(EpisodeTablePanel panel)
	{
		super(EpisodeObject.class, "episode");
	}

	void addEpisode(EpisodeObject episode)
	{
		add(episode);
	}
}
