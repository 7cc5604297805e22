package com.cynedor.ui2;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

/**
 * Table rows on the clipboard: as row objects for the table they came from,
 * and as comma separated text (one line per row, in the row's own comma
 * separated form) for other programs. The chapter, track and episode tables
 * each put theirs there.
 */
public class RowTransferable implements Transferable {

	private final Vector rows = new Vector();
	private final DataFlavor rowFlavor;

	protected RowTransferable(Class rowClass, String name) {
		// The flavor is bound to the row class, so only a table asking for that class gets the row
		// objects.
		rowFlavor = new DataFlavor(rowClass, name);
	}

	public void add(Object row) {
		rows.addElement(row);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// The row flavor comes first, so a receiver that knows it can take the objects rather than
		// the text.
		return new DataFlavor[] { rowFlavor, DataFlavor.stringFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return rowFlavor.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (rowFlavor.equals(flavor))
			return rows.elements();
		if (!DataFlavor.stringFlavor.equals(flavor))
			throw new UnsupportedFlavorException(flavor);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < rows.size(); i++)
			text.append(rows.elementAt(i)).append('\n');
		return text.toString();
	}
}
