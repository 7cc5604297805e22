package com.cynedor.i.playback;

import com.cynedor.ui.BaseFrame;
import com.cynedor.ui2.AppContext;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * The albums of the catalogue in a table window: one row per album; the
 * status of an album is changed in its row, and the last column holds a
 * choice per row.
 */
class AlbumTableWindow extends BaseFrame {

	final JTable table;
	// the editors of the choice column, one per row, made when first edited
	TableCellEditor[] cellEditors;
	JComboBox[] comboBoxes;
	private final AlbumTableModel model;

	AlbumTableWindow(MainFrame frame) {
		super(frame.getTitle());
		model = new AlbumTableModel(this);
		table = new JTable(model) {
			@Override
			public TableCellEditor getCellEditor(int row, int column) {
				// Only model column 90 gets a per-row editor, and only when the arrays exist and
				// cover the row; every other cell gets the default editor.
				if (convertColumnIndexToModel(column) != 90 || cellEditors == null || row >= cellEditors.length)
					return super.getCellEditor(row, column);
				// Made on the first edit of the row and reused after. comboBoxes must be at least
				// as long as cellEditors.
				if (cellEditors[row] == null) {
					comboBoxes[row] = new JComboBox();
					comboBoxes[row].setEditable(true);
					cellEditors[row] = new DefaultCellEditor(comboBoxes[row]);
				}
				return cellEditors[row];
			}
		};
		// Columns keep their widths; the scroll pane scrolls sideways instead.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		pack();
	}

	/** fill the table with every album of the catalogue */
	void loadAlbums() {
		model.setRows(((AlbumDatabase) AppContext.currentStore()).findMatches(new Vector()));
	}

	/** load the albums again, after they have changed */
	void refresh(boolean quiet) {
		loadAlbums();
	}

	void activate() {
		toFront();
		table.requestFocus();
	}
}
