package com.cynedor.chapter;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

/**
 * Chapter rows on the clipboard: as chapter objects for the chapter table,
 * and as comma separated text (one line per chapter) for other programs.
 */
class ChapterTransferable implements Transferable {

	private final Vector chapters = new Vector();
	private final DataFlavor chapterFlavor;

	ChapterTransferable(ChapterPanel2 panel) {
		chapterFlavor = new DataFlavor(ChapterObject.class, "chapter");
	}

	void add(ChapterObject chapter) {
		chapters.addElement(chapter);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { chapterFlavor, DataFlavor.stringFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return chapterFlavor.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (chapterFlavor.equals(flavor))
			return chapters.elements();
		if (DataFlavor.stringFlavor.equals(flavor))
			return toCsv();
		throw new UnsupportedFlavorException(flavor);
	}

	// one line per chapter, in the comma separated form of the chapter
	private String toCsv() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < chapters.size(); i++)
			text.append(chapters.elementAt(i)).append('\n');
		return text.toString();
	}
}
