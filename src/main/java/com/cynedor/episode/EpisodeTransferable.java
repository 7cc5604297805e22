package com.cynedor.episode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

/**
 * Episode rows on the clipboard: as episode objects for the episode table,
 * and as comma separated text (one line per episode) for other programs.
 */
class EpisodeTransferable implements Transferable
{
	private final Vector episodes = new Vector();
	private final DataFlavor episodeFlavor = new DataFlavor(EpisodeObject.class, "episode");

	EpisodeTransferable(EpisodeTablePanel panel)
	{
	}

	void addEpisode(EpisodeObject episode)
	{
		episodes.addElement(episode);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] { episodeFlavor, DataFlavor.stringFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return episodeFlavor.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if(episodeFlavor.equals(flavor))
			return episodes.elements();
		if(!DataFlavor.stringFlavor.equals(flavor))
			throw new UnsupportedFlavorException(flavor);
		// one line per episode, in the comma separated form of the episode
		StringBuilder text = new StringBuilder();
		for(int i = 0; i < episodes.size(); i++)
			text.append(episodes.elementAt(i)).append('\n');
		return text.toString();
	}
}
