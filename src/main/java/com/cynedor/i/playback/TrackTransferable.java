package com.cynedor.i.playback;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

/**
 * Tracks on the clipboard: as track objects for the track table, and as
 * comma separated text (one line per track, the nineteen columns the track
 * table pastes back) for other programs.
 */
class TrackTransferable implements Transferable {

	private final Vector tracks = new Vector();
	private final DataFlavor trackFlavor;

	TrackTransferable(TrackTablePanel panel) {
		trackFlavor = new DataFlavor(TrackObject.class, "track");
	}

	void addTrack(TrackObject track) {
		tracks.addElement(track);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { trackFlavor, DataFlavor.stringFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return trackFlavor.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (trackFlavor.equals(flavor))
			return tracks.elements();
		if (DataFlavor.stringFlavor.equals(flavor)) {
			// a track gives its own csv line
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < tracks.size(); i++)
				text.append(tracks.elementAt(i).toString()).append('\n');
			return text.toString();
		}
		throw new UnsupportedFlavorException(flavor);
	}
}
