/*
 * Shows the tracks of one album as an editable table, split into discs that are held as TrackQueue
 * objects, with a title field, three spinners, two buttons and a right-click menu. The constructor
 * builds the widgets. showAlbum loads an album into a TrackTableModel. From then on, every spinner
 * change is written straight into the queue at currentDisc, while the title text is written only
 * by commitText, when the disc changes or the queues are read. Cut, copy and paste move
 * TrackObject rows through the system clipboard, either as a Java object flavor or as
 * comma-separated text. Each button and menu action first ends any open cell edit. TrackTableModel
 * reaches the panel's widgets through the package-level static accessors at the end.
 */
package com.cynedor.i.playback;

import com.csvreader.CsvReader;
import com.cynedor.core.DateValue;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.CellEditorBase;
import com.cynedor.ui.DateSpinnerModel;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FocusAwareSpinner;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.ReaderTable;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui.FilePathEditor;
import com.cynedor.ui.FilePathRenderer;
import com.cynedor.ui2.Colors;
import com.cynedor.ui2.FilePathField;
import com.cynedor.ui2.MediaCache;
import com.cynedor.ui2.TabPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TrackTablePanel extends TabPanel implements ActionListener, ChangeListener, ClipboardOwner,
		MouseListener {
	/**
	 * The track queues.
	 */
	protected TrackQueue discs[] = null;
	/**
	 * 
	 * Index of the current track queue
	 * 
	 */
	protected int currentDisc = 0;

	/**
	 * Read once while the UI is built; positionPopup checks the popup's on-screen corner against
	 * this size.
	 */
	private Dimension screenSize;

	private Clipboard clipboard;

	/**
	 * Flavor built from the TrackObject class; pasteTracks tries it before plain text.
	 */
	private DataFlavor trackFlavor;
	/**
	 * Replaced by every buildTable call together with tabContainer, so a rebuilt table starts with
	 * an empty model until loadAlbum fills it.
	 */
	private TrackTableModel model;
	private EditMenuField titleField;

	/**
	 * Edits the running time of the current disc; stateChanged converts its DateValue to total
	 * minutes.
	 */
	private FocusAwareSpinner dateSpinner;
	/**
	 * Its value goes to the current queue's setStartTrack; TrackTableModel gets it through
	 * startTrackSpinner.
	 */
	private FocusAwareSpinner discSpinner;
	/**
	 * Its value goes to the current queue's setOffset; TrackTableModel gets it through
	 * offsetSpinner.
	 */
	private FocusAwareSpinner trackSpinner;

	private LocalizedButton splitButton, addDiscButton;
	private JPopupMenu popupMenu;
	private JMenuItem cutItem, copyItem, deleteItem, pasteItem, insertDiscItem, insertTrackItem, removeItem,
			splitItem;

	/**
	 * Row under the pointer at the last context-menu trigger; the insert, split and remove menu
	 * actions read it, and it is set to -1 when the row lies past the model's row count.
	 */
	private int selectedRowIndex;

	public TrackTablePanel(AppContext context, JTabbedPane tabPane, int i) {
		// The superclass constructor must run first, because buildUi reads the inherited settings,
		// enabled and table fields.
		super(context, tabPane, i);
		buildUi();
	}

	private void buildUi() {
		this.screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// A DataFlavor built from a Class uses the serialized-object MIME type, so only transfers
		// that declare TrackObject match it.
		this.trackFlavor = new DataFlavor((new TrackObject()).getClass(), strings[43]);
		this.buildTable(strings[46]);
		// The table built just above is wrapped here; showAlbum later swaps a rebuilt table into
		// the same scroll pane.
		this.scrollPane = new JScrollPane(this.tabContainer);
		this.scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
		this.scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		this.add(this.scrollPane, strings[38]);

		// Popup menu
		this.popupMenu = new JPopupMenu();
		// Every menu item and both buttons register this panel as listener, so actionPerformed
		// tells them apart by event source.
		this.cutItem = MainFrame.createMenuItem(strings[12], strings[37], null, this);
		this.popupMenu.add(this.cutItem);
		this.copyItem = MainFrame.createMenuItem(strings[13], strings[45], null, this);
		this.popupMenu.add(this.copyItem);
		this.pasteItem = MainFrame.createMenuItem(strings[27], strings[10], null, this);
		this.popupMenu.add(this.pasteItem);
		this.deleteItem = MainFrame.createMenuItem(strings[9], strings[40], null, this);
		this.popupMenu.add(this.deleteItem);
		this.popupMenu.addSeparator();
		this.insertDiscItem = MainFrame.createPlainMenuItem(strings[30], this);
		this.popupMenu.add(this.insertDiscItem);
		this.insertTrackItem = MainFrame.createPlainMenuItem(strings[2], this);
		this.popupMenu.add(this.insertTrackItem);
		this.removeItem = MainFrame.createPlainMenuItem(strings[5], this);
		this.popupMenu.add(this.removeItem);
		this.splitItem = MainFrame.createPlainMenuItem(strings[6], this);
		this.popupMenu.add(this.splitItem);

		// Field panels
		JPanel fieldPanel = new JPanel();
		LocalizedLabel titleLabel = new LocalizedLabel(strings[17]);
		fieldPanel.add(titleLabel);
		this.titleField = new EditMenuField(Colors.getDefault(), 255);
		this.titleField.setEditable(this.enabled);
		fieldPanel.add(this.titleField);
		LocalizedLabel durationLabel = new LocalizedLabel(strings[36]);
		fieldPanel.add(durationLabel);
		this.dateSpinner = new FocusAwareSpinner(new DateSpinnerModel());
		this.dateSpinner.setEditable(this.enabled);
		// The running-time spinner stays disabled whatever enabled is; only its editable flag
		// follows enabled.
		this.dateSpinner.setEnabled(false);
		this.dateSpinner.addChangeListener(this);
		fieldPanel.add(this.dateSpinner);

		JPanel discPanel = new JPanel();
		JLabel discLabel = new JLabel(settings.getText(strings[48]));
		discPanel.add(discLabel);
		this.discSpinner = new FocusAwareSpinner();
		((JSpinner.NumberEditor) this.discSpinner.getEditor()).getTextField().setColumns(3);
		this.discSpinner.setEnabled(this.enabled);
		this.discSpinner.addChangeListener(this);
		discPanel.add(this.discSpinner);
		JLabel trackLabel = new JLabel(settings.getText(strings[7]));
		discPanel.add(trackLabel);
		this.trackSpinner = new FocusAwareSpinner();
		((JSpinner.NumberEditor) this.trackSpinner.getEditor()).getTextField().setColumns(3);
		this.trackSpinner.setEnabled(this.enabled);
		this.trackSpinner.addChangeListener(this);
		discPanel.add(this.trackSpinner);

		// The label font setting is optional; when it is missing the Swing defaults stay.
		Font labelFont = settings.getFont(strings[19]);
		if (labelFont != null) {
			titleLabel.setFont(labelFont);
			this.titleField.setFont(labelFont);
			durationLabel.setFont(labelFont);
			this.dateSpinner.setFont(labelFont);
			discLabel.setFont(labelFont);
			this.discSpinner.setFont(labelFont);
			trackLabel.setFont(labelFont);
			this.trackSpinner.setFont(labelFont);
		}

		JPanel buttonPanel = new JPanel();
		this.splitButton = new LocalizedButton(settings.getText(strings[22]));
		this.splitButton.addActionListener(this);
		this.splitButton.setEnabled(this.enabled);
		buttonPanel.add(this.splitButton);
		this.addDiscButton = new LocalizedButton(settings.getText(strings[33]));
		this.addDiscButton.addActionListener(this);
		this.addDiscButton.setEnabled(this.enabled);
		buttonPanel.add(this.addDiscButton);

		JPanel controlPanel = new JPanel(new BorderLayout());
		controlPanel.add(fieldPanel, strings[16]);
		controlPanel.add(discPanel, strings[24]);
		controlPanel.add(buttonPanel, strings[26]);
		this.add(controlPanel, strings[11]);
	}

	/**
	 * Display the specified album
	 * 
	 * @param album
	 * @param trackQueueIndex
	 *            index used to build the table key
	 */
	public void showAlbum(AlbumObject album, int trackQueueIndex) {
		// Show tracks for selected album
		String panelKey = strings[47] + trackQueueIndex;
		// The table is rebuilt only when the queue index gives a new key, so switching between
		// albums of the same index keeps the existing table and its column layout.
		if (!panelKey.equals(this.tabContainer.getKey())) {
			this.buildTable(panelKey);
			this.scrollPane.setViewportView(this.tabContainer);
		}

		// Fields are cleared before loading, so values from the previous album never remain when
		// the new album leaves them unset.
		resetFields();

		// model is set by buildTable in the constructor, so this check only guards against a
		// failed build.
		if (this.model != null) {
			this.model.loadAlbum(album);
			// Select disc=0
			selectDisc(0);
		}
		if (this.tabContainer.getRowCount() > 0) {
			this.tabContainer.setRowSelectionInterval(0, 0);
		}
	}

	/**
	 * Commits the title text and returns the track queues.
	 */
	public TrackQueue[] getTracks() {
		// The title field is written into the current queue first, so the returned array includes
		// text typed but not yet committed.
		commitText();

		return this.discs;
	}

	public int getTrackCount() {
		// Adds the track counts of the discs in order; when ImageTransferable.getFlags() returns
		// non-null, only the first disc is counted. discs must be set before this is called.
		String flags[] = ImageTransferable.getFlags();
		int i = 0;
		String checkFlags[] = flags;
		for (int j = 0; j < this.discs.length; j++) {
			i += this.discs[j].getTrackCount();
			if (checkFlags != null) {
				break;
			}
		}

		return i;
	}

	/**
	 * Select specific disc in table.
	 * 
	 * @param disc
	 */
	public void selectDisc(int disc) {
		// The title is committed only on a real change of disc, so it is saved into the disc it
		// was typed for.
		if (disc != this.currentDisc) {
			commitText();
		}

		this.model.setCurrentDisc(disc);
		// The first row is selected so that row-based menu actions have a target after the switch.
		if (this.tabContainer.getRowCount() > 0) {
			this.tabContainer.setRowSelectionInterval(0, 0);
		}
	}

	/** Shows the tracks of the disc whose tab is selected. */
	void showDisc(int disc) {
		stopEditing(); // an open edit goes into the disc it was made in
		selectDisc(disc);
		// Forces a full repaint, because the model has switched to another disc's rows.
		this.model.fireTableDataChanged();
	}

	public boolean stopEditing() {
		// getEditingRow() is -1 when no cell is being edited. Every editor on this table must be a
		// CellEditorBase, or this cast fails.
		if (this.tabContainer.getEditingRow() != -1) {
			CellEditorBase cellEditor = (CellEditorBase) this.tabContainer.getCellEditor(this.tabContainer
					.getEditingRow(), this.tabContainer.getEditingColumn());
			cellEditor.stopCellEditing();
		}
		// Checked again because stopCellEditing may reject the value and leave the editor open;
		// callers treat false as a reason to cancel their action.
		if (this.tabContainer.getEditingRow() != -1) {
			return false;
		}
		return true;
	}

	public void unregister() {
		// Only refreshes the table; no listeners are removed here.
		this.tabContainer.refresh();
	}

	public void resetFields() {
		// Each field is reset and its changed flag then cleared, so that hasChanges does not count
		// the reset as a user edit.
		this.titleField.setText("");
		this.titleField.setChanged(false);
		this.dateSpinner.setValue(new DateValue());
		this.dateSpinner.setChanged(false);
		this.discSpinner.setValue(new Integer(0));
		this.discSpinner.setChanged(false);
		this.trackSpinner.setValue(new Integer(0));
		this.trackSpinner.setChanged(false);
	}

	public boolean hasChanges() {
		// Returns true when the model or any of the title, disc or track fields is marked changed.
		if ((!this.model.isModified()) && (!this.titleField.isChanged()) && (!this.discSpinner.isChanged())
				&& (!this.trackSpinner.isChanged())) {
			return false;
		}
		return true;
	}

	public void setEditable(boolean b) {
		// Sets the model's modified flag and every field's changed flag to b, so passing true
		// makes hasChanges return true.
		this.model.setModified(b);
		this.titleField.setChanged(b);
		this.dateSpinner.setChanged(b);
		this.discSpinner.setChanged(b);
		this.trackSpinner.setChanged(b);
	}

	private void commitText() {
		// Writes only the title; spinner values already reach the queue through stateChanged.
		// discs must hold an entry at currentDisc.
		this.discs[this.currentDisc].setTitle(this.titleField.getText());
	}

	public void buildTable(String key) {
		// A new model and table are made on each call; this panel is added as mouse listener to
		// each new table so the context menu keeps working.
		this.model = new TrackTableModel(this);
		this.tabContainer = new ReaderTable(this.model);
		this.tabContainer.setSelectionBackground(Colors.selectionBackground);
		this.tabContainer.getTableHeader().setReorderingAllowed(true);
		this.tabContainer.setAutoResizeMode(0);
		this.tabContainer.setKey(key);
		this.tabContainer.setSortingEnabled(true);
		this.tabContainer.refresh();
		this.tabContainer.addMouseListener(this);
		JPanel tempPanel = new JPanel();
		// A throwaway JPanel supplies the look-and-feel's default panel background, so the table
		// blends with the surrounding panel.
		Color background = tempPanel.getBackground();
		this.tabContainer.setBackground(background);

		// Both settings are read with the per-context key suffix, so column layout and redraw mode
		// are stored separately per suffix.
		this.tabContainer.setAutoRedraw(settings.getBoolean(strings[32] + settings.getKeySuffix(), true));
		this.tabContainer.restoreColumns(settings.getSetting(strings[31] + settings.getKeySuffix()));
		Font labelFont = settings.getFont(strings[41]);
		if (labelFont != null) {
			this.tabContainer.setTableFont(labelFont);
		}
		// Rows are kept at least 22 pixels high, so a small table font cannot shrink them further.
		if (this.tabContainer.getRowHeight() < 22) {
			this.tabContainer.setRowHeight(22);
		}
		this.tabContainer.setColumnFlags(0, 128L);
		addEditorTab(2, MediaCache.getNameLookup(), 5);
		addEditorTab(3, MediaCache.getNameLookup(), 6);
		addEditorTab(4, MediaCache.getNameLookup(), 7);
		addEditorTab(5, MediaCache.getNameLookup(), 8);
		addEditorTab(6, MediaCache.getNameLookup(), 9);
		addPanel(10, AppContext.getDatabaseManager().getList(16));
		this.tabContainer.setColumnFlags(11, 2L);
		this.tabContainer.setColumnFlags(12, 2L);
		this.tabContainer.setColumnFlags(13, 2L);
		this.tabContainer.setColumnFlags(14, 257L);
		this.tabContainer.setColumnFlags(15, 257L);
		this.tabContainer.setColumnFlags(9, 16L);

		// File path column: renderer and editor
		FilePathField filePathField = new FilePathField();
		// The renderer's field follows enabled, but the editor's field below is never editable.
		filePathField.setUseViewer(false);
		filePathField.setBorderless(true);
		filePathField.setEditable(this.enabled);
		FilePathRenderer cellRenderer = new FilePathRenderer(filePathField);
		this.tabContainer.setColumnRenderer(17, cellRenderer);

		// A second FilePathField is made because a Swing renderer component is reused for painting
		// every cell, so it cannot also be the live editor component.
		filePathField = new FilePathField();
		filePathField.setUseViewer(false);
		filePathField.setBorderless(true);
		filePathField.setEditable(false);
		FilePathEditor cellEditor = new FilePathEditor(filePathField);
		this.tabContainer.setColumnEditor(17, cellEditor);
	}

	public void copySelected() {
		String flags[] = ImageTransferable.getFlags();
		LogConfig.rootLogger.debug(strings[35]);
		// Nothing is put on the clipboard when no row is selected.
		int selectedRows[] = this.tabContainer.getSelectedRows();
		String checkFlags[] = flags;
		if (selectedRows.length == 0) {
			return;
		}

		TrackTransferable trackTransferable = new TrackTransferable(this);
		for (int i = 0; i < selectedRows.length; i++) {
			// Each copied track gets id -1 and takes model columns 1 to 19 in order; every one of
			// these values must be a String, or the cast throws.
			TrackObject track = new TrackObject(-1, (String) this.model.getValueAt(selectedRows[i], 1),
					(String) this.model.getValueAt(selectedRows[i], 2), (String) this.model.getValueAt(
							selectedRows[i], 3), (String) this.model.getValueAt(selectedRows[i], 4),
					(String) this.model.getValueAt(selectedRows[i], 5), (String) this.model.getValueAt(
							selectedRows[i], 6), (String) this.model.getValueAt(selectedRows[i], 7),
					(String) this.model.getValueAt(selectedRows[i], 8), (String) this.model.getValueAt(
							selectedRows[i], 9), (String) this.model.getValueAt(selectedRows[i], 10),
					(String) this.model.getValueAt(selectedRows[i], 11), (String) this.model.getValueAt(
							selectedRows[i], 12), (String) this.model.getValueAt(selectedRows[i], 13),
					(String) this.model.getValueAt(selectedRows[i], 14), (String) this.model.getValueAt(
							selectedRows[i], 15), (String) this.model.getValueAt(selectedRows[i], 16),
					(String) this.model.getValueAt(selectedRows[i], 17), (String) this.model.getValueAt(
							selectedRows[i], 18), (String) this.model.getValueAt(selectedRows[i], 19));
			trackTransferable.addTrack(track);
			// When ImageTransferable.getFlags() returns non-null, this loop stops after the first
			// selected row.
			if (checkFlags != null) {
				break;
			}
		}

		// This panel is passed as owner, so lostOwnership is called when another program replaces
		// the contents.
		this.clipboard.setContents(trackTransferable, this);
	}

	public void cutSelected() {
		LogConfig.rootLogger.debug(strings[3]);
		String flags[] = ImageTransferable.getFlags();
		int selectedRows[] = this.tabContainer.getSelectedRows();
		String checkFlags[] = flags;
		if (selectedRows.length == 0) {
			return;
		}
		TrackTransferable trackTransferable = new TrackTransferable(this);
		int i = 0;
		while (i < selectedRows.length) {
			TrackObject track = new TrackObject(-1, (String) this.model.getValueAt(selectedRows[i], 1),
					(String) this.model.getValueAt(selectedRows[i], 2), (String) this.model.getValueAt(
							selectedRows[i], 3), (String) this.model.getValueAt(selectedRows[i], 4),
					(String) this.model.getValueAt(selectedRows[i], 5), (String) this.model.getValueAt(
							selectedRows[i], 6), (String) this.model.getValueAt(selectedRows[i], 7),
					(String) this.model.getValueAt(selectedRows[i], 8), (String) this.model.getValueAt(
							selectedRows[i], 9), (String) this.model.getValueAt(selectedRows[i], 10),
					(String) this.model.getValueAt(selectedRows[i], 11), (String) this.model.getValueAt(
							selectedRows[i], 12), (String) this.model.getValueAt(selectedRows[i], 13),
					(String) this.model.getValueAt(selectedRows[i], 14), (String) this.model.getValueAt(
							selectedRows[i], 15), (String) this.model.getValueAt(selectedRows[i], 16),
					(String) this.model.getValueAt(selectedRows[i], 17), (String) this.model.getValueAt(
							selectedRows[i], 18), (String) this.model.getValueAt(selectedRows[i], 19));
			trackTransferable.addTrack(track);
			i++;
			if (checkFlags != null) {
				break;
			}
		}

		this.clipboard.setContents(trackTransferable, this);
		// Cut rows are cleared with fillRow(null, row) rather than removed, so the row count does
		// not change.
		for (int j = 0; j < selectedRows.length; j++) {
			this.model.fillRow(null, selectedRows[j]);
			if (checkFlags != null) {
				break;
			}
		}

		this.model.fireTableDataChanged();
	}

	public void pasteTracks() {
		String flags[] = ImageTransferable.getFlags();
		LogConfig.rootLogger.debug(strings[18]);
		// getContents returns null when the clipboard is empty; the selected rows are the paste
		// target, and nothing is pasted without one.
		Transferable transferable = this.clipboard.getContents(this);
		String checkFlags[] = flags;
		if (transferable == null) {
			LogConfig.rootLogger.debug(strings[44]);
			return;
		}
		int selectedRows[] = this.tabContainer.getSelectedRows();
		if (selectedRows.length == 0) {
			return;
		}
		// The object flavor is preferred over text, so tracks copied inside this panel keep their
		// full field values.
		boolean trackFlavorSupported = transferable.isDataFlavorSupported(this.trackFlavor);
		if (trackFlavorSupported) {
			LogConfig.rootLogger.debug(strings[15]);
			try {
				Enumeration enumeration = (Enumeration) transferable.getTransferData(this.trackFlavor);
				if (enumeration == null) {
					return;
				}
				int j = 0;
				int row = 0;
				while (enumeration.hasMoreElements()) {
					TrackObject track = (TrackObject) enumeration.nextElement();
					try {
						// Tracks fill the selected rows in order; selectedRows[j] throws once j
						// passes the selection. For example, with rows {3, 4} selected and three
						// tracks, the third track goes to row 5.
						row = selectedRows[j];
						this.model.fillRow(track, row);
					} catch (Exception e) {
						// More tracks than selected rows: append after the last one
						row++;
						this.model.setDiscEnabled(row);
						this.model.fillRow(track, row);
					}
					j++;
					if (checkFlags != null) {
						break;
					}
				}
			} catch (Exception ex) {
				LogConfig.rootLogger.debug(ex, ex);
			}
			this.model.fireTableDataChanged();
			return;
		}
		// Text is parsed as CSV, one track per non-empty record.
		boolean stringFlavorSupported = transferable.isDataFlavorSupported(DataFlavor.stringFlavor);
		if (stringFlavorSupported) {
			LogConfig.rootLogger.debug(strings[0]);
			try {
				String text = (String) transferable.getTransferData(DataFlavor.stringFlavor);
				LogConfig.rootLogger.debug(strings[29] + text);
				Vector vector = new Vector();
				CsvReader csvReader = CsvReader.parse(text);
				csvReader.setSkipEmptyRecords(true);
				while (csvReader.readRecord()) {
					// Each record must have exactly 19 columns; one wrong record stops the whole
					// paste, and no row has been filled at that point.
					String fields[] = new String[19];
					int columnCount = csvReader.getColumnCount();
					if (columnCount != fields.length) {
						LogConfig.rootLogger.debug(strings[21] + fields.length + strings[23] + columnCount
								+ strings[28]);
						return;
					}
					LogConfig.rootLogger.debug(strings[42] + columnCount + strings[25]);
					for (int col = 0; col < columnCount; col++) {
						fields[col] = csvReader.get(col);
						if (checkFlags != null) {
							break;
						}
					}

					// CSV column k becomes the track field that copySelected reads from model
					// column k+1, so text in the layout copied out of this table lines up.
					TrackObject track = new TrackObject(-1, fields[0], fields[1], fields[2], fields[3], fields[4],
							fields[5], fields[6], fields[7], fields[8], fields[9], fields[10], fields[11],
							fields[12], fields[13], fields[14], fields[15], fields[16], fields[17], fields[18]);
					vector.addElement(track);
					if (checkFlags != null) {
						LogConfig.rootLogger.debug(strings[21] + fields.length + strings[23] + columnCount
								+ strings[28]);
						return;
					}
				}
				// All records are parsed before any row is filled, so a bad record later in the
				// text leaves the table unchanged.
				csvReader.close();
				int j = 0;
				Enumeration enumeration = vector.elements();
				if (enumeration == null) {
					return;
				}
				int row = 0;
				while (enumeration.hasMoreElements()) {
					TrackObject track = (TrackObject) enumeration.nextElement();
					try {
						row = selectedRows[j];
						this.model.fillRow(track, row);
					} catch (Exception e) {
						// More tracks than selected rows: append after the last one
						row++;
						this.model.setDiscEnabled(row);
						this.model.fillRow(track, row);
					}
					j++;
					if (checkFlags != null) {
						break;
					}
				}
			} catch (Exception ex) {
				LogConfig.rootLogger.debug(ex, ex);
			}
			this.model.fireTableDataChanged();
			return;
		}
		LogConfig.rootLogger.debug(strings[34]);
	}

	public void deleteSelected() {
		String flags[] = ImageTransferable.getFlags();
		LogConfig.rootLogger.debug(strings[20]);
		int selectedRows[] = this.tabContainer.getSelectedRows();
		String checkFlags[] = flags;
		// Nothing happens with an empty selection or when every row is selected, so a disc always
		// keeps at least one row.
		if (selectedRows.length == 0 || selectedRows.length == this.tabContainer.getRowCount()) {
			return;
		}

		// Rows are first only flagged, so the selected indexes stay valid while later rows are
		// marked.
		for (int i = 0; i < selectedRows.length; i++) {
			this.model.getTrack(selectedRows[i]).flagAsDeleted();
			if (checkFlags != null) {
				break;
			}
		}

		for (int j = 0; j < this.model.getRowCount(); j++) {
			if (this.model.getTrack(j).isTrackDeleted()) {
				this.model.removeTrack(j);
				// Removing row j moves the next row into index j; the j-- makes the loop check
				// that index again. For example, with rows 1 and 2 flagged, row 2 becomes row 1
				// and is still removed.
				j--;
			}
			if (checkFlags != null) {
				break;
			}
		}

		this.model.fireTableDataChanged();
	}

	// methods for ActionListener
	public void actionPerformed(ActionEvent event) {
		String flags[] = ImageTransferable.getFlags();
		// Each action first ends any open cell edit; if the editor refuses its value, the action
		// is dropped.
		Component s = (Component) event.getSource();
		String checkFlags[] = flags;
		if (s == this.addDiscButton) {
			if (!stopEditing()) {
				return;
			}
			this.model.addDisc();
			if (checkFlags == null) {
				return;
			}
		}
		if (s == this.splitButton) {
			if (!stopEditing()) {
				return;
			}
			// The tab index minus the panel's tab offset gives the disc index; for example, with
			// the offset at 2 and tab 4 selected, disc 2 is passed.
			this.model.removeDisc(this.tabs.getSelectedIndex() - this.index);
			if (checkFlags == null) {
				return;
			}
		}
		if (s == this.cutItem) {
			if (!stopEditing()) {
				return;
			}
			cutSelected();
			if (checkFlags == null) {
				return;
			}
		}
		if (s == this.copyItem) {
			if (!stopEditing()) {
				return;
			}
			copySelected();
			if (checkFlags == null) {
				return;
			}
		}
		if (s == this.pasteItem) {
			if (!stopEditing()) {
				return;
			}
			pasteTracks();
			if (checkFlags == null) {
				return;
			}
		}
		if (s == this.deleteItem) {
			if (!stopEditing()) {
				return;
			}
			deleteSelected();
			if (checkFlags == null) {
				return;
			}
		}
		if (s == this.insertDiscItem) {
			if (!stopEditing()) {
				return;
			}
			// Uses the row from the last context-menu click; insertTrackItem below passes the row
			// after it.
			this.model.setDiscEnabled(this.selectedRowIndex);
			if (checkFlags == null) {
				return;
			}
		}
		if (s == this.insertTrackItem) {
			if (!stopEditing()) {
				return;
			}
			this.model.setDiscEnabled(this.selectedRowIndex + 1);
			if (checkFlags == null) {
				return;
			}
		}
		if (s == this.splitItem) {
			if (!stopEditing()) {
				return;
			}
			// Passes the selected disc and the row after the clicked one.
			this.model.splitDisc(this.tabs.getSelectedIndex() - this.index, this.selectedRowIndex + 1);
			if (checkFlags == null) {
				return;
			}
		}
		if (s == this.removeItem) {
			if (!stopEditing()) {
				return;
			}
			this.model.setStartTrack(this.selectedRowIndex);
		}
	}

	// methods for ChangeListener
	public void stateChanged(ChangeEvent event) {
		String flags[] = ImageTransferable.getFlags();
		// Spinner changes that happen before any queue is set are ignored.
		if (this.discs == null) {
			return;
		}
		TrackQueue queue = this.discs[this.currentDisc];
		if (event.getSource() == this.dateSpinner) {
			// The DateValue is stored as a count of minutes in the current queue.
			queue.setRunningTime(((DateValue) this.dateSpinner.getValue()).totalMinutes());
			if (flags == null) {
				return;
			}
		}
		if (event.getSource() == this.discSpinner) {
			queue.setStartTrack(((Integer) this.discSpinner.getValue()).intValue());
			if (flags == null) {
				return;
			}
		}
		if (event.getSource() == this.trackSpinner) {
			queue.setOffset(((Integer) this.trackSpinner.getValue()).intValue());
		}
	}

	// methods for MouseListener
	public void mouseClicked(MouseEvent event) {
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	public void mousePressed(MouseEvent event) {
		// The popup trigger is checked on both press and release, because platforms differ on
		// which of the two events carries it.
		if (event.isPopupTrigger()) {
			showContextMenu(event);
		}
	}

	public void mouseReleased(MouseEvent event) {
		if (event.isPopupTrigger()) {
			showContextMenu(event);
		}
	}

	private void showContextMenu(MouseEvent event) {
		LogConfig.rootLogger.debug(strings[14]);
		// The menu opens only when the database access mode is 0.
		if (AppContext.getDatabase().getAccessMode() != 0) {
			return;
		}
		int selectedColumn = this.tabContainer.convertColumnIndexToModel(this.tabContainer
				.columnAtPoint(event.getPoint()));
		// Only a click in the first model column opens the menu; the column is converted to the
		// model index, so it still works after columns are reordered.
		if (selectedColumn != 0) {
			return;
		}
		this.selectedRowIndex = this.tabContainer.rowAtPoint(event.getPoint());
		if (this.selectedRowIndex > this.model.getRowCount()) {
			this.selectedRowIndex = -1;
			return;
		}
		LogConfig.rootLogger.debug(strings[4] + this.selectedRowIndex);
		// An already selected row keeps the current multi-row selection; a click outside it
		// selects that single row.
		boolean rowSelected = this.tabContainer.isRowSelected(this.selectedRowIndex);
		if (!rowSelected) {
			this.tabContainer.setRowSelectionInterval(this.selectedRowIndex, this.selectedRowIndex);
		}
		positionPopup(event.getPoint());
	}

	private void positionPopup(Point p) {
		// The point is copied, so converting it to screen coordinates leaves p in table
		// coordinates for show().
		Point p1 = new Point(p);
		String flags[] = ImageTransferable.getFlags();
		SwingUtilities.convertPointToScreen(p1, this);
		String checkFlags[] = flags;
		Dimension d = this.popupMenu.getPreferredSize();
		// Keep the popup on screen
		if (p1.y + d.height > this.screenSize.height) {
			// Moves the menu back by its overflow plus 10 pixels. For example, with a corner at y
			// 900, a menu 200 high and a screen 1000 high, p.y moves up by 110.
			p.y -= (p1.y + d.height - this.screenSize.height) + 10;
		}
		if (p1.x + d.width > this.screenSize.width) {
			p.x -= (p1.x + d.width - this.screenSize.width) + 10;
		}
		TrackQueue queue = this.discs[this.currentDisc];
		// The remove item's text depends on whether the clicked row is the current queue's split
		// track.
		if (queue.getSplitTrack() == this.selectedRowIndex) {
			this.removeItem.setText(settings.getText(strings[8]));
			if (checkFlags != null) {
				this.removeItem.setText(settings.getText(strings[1]));
			}
		} else {
			this.removeItem.setText(settings.getText(strings[1]));
		}
		// Delete is disabled when every row is selected, matching the guard in deleteSelected.
		if (this.tabContainer.getRowCount() == this.tabContainer.getSelectedRowCount()) {
			this.deleteItem.setEnabled(false);
			if (checkFlags != null) {
				this.deleteItem.setEnabled(true);
			}
		} else {
			this.deleteItem.setEnabled(true);
		}
		// Updates the menu to the current look and feel before showing it, because it is not part
		// of the component tree while hidden.
		SwingUtilities.updateComponentTreeUI(this.popupMenu);
		this.popupMenu.show(this.tabContainer, p.x, p.y);
	}

	// the parts of the panel, for the TrackTableModel

	static JTabbedPane tabs(TrackTablePanel panel) {
		// These static accessors give TrackTableModel, in the same package, access to the panel's
		// widgets and inherited fields without making them public.
		return panel.tabs;
	}

	/** @return the index of the first disc tab */
	static int tabOffset(TrackTablePanel panel) {
		return panel.index;
	}

	static com.cynedor.core.Settings texts() {
		// Returns the shared Settings instance inherited by this panel.
		return settings;
	}

	static boolean isEditable(TrackTablePanel panel) {
		return panel.enabled;
	}

	static EditMenuField titleField(TrackTablePanel panel) {
		return panel.titleField;
	}

	static FocusAwareSpinner dateField(TrackTablePanel panel) {
		return panel.dateSpinner;
	}

	static FocusAwareSpinner startTrackSpinner(TrackTablePanel panel) {
		return panel.discSpinner;
	}

	static FocusAwareSpinner offsetSpinner(TrackTablePanel panel) {
		return panel.trackSpinner;
	}

	static LocalizedButton removeButton(TrackTablePanel panel) {
		return panel.splitButton;
	}

	static LocalizedButton addButton(TrackTablePanel panel) {
		return panel.addDiscButton;
	}

	// methods for ClipboardOwner
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		// Only logs; the panel keeps no clipboard state to clear.
		LogConfig.rootLogger.debug(strings[39]);
	}

	private final static String[] strings;
	// Decodes the string table: two blocks of length-prefixed chunks, each character XORed with a rotating key
	static {
		// Holds 49 entries, one for each index used through strings in this class.
		String[] decoded = new String[49];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first chunk has a fixed length; each later length is read from the character at the
		// end of the chunk before it.
		int chunkLength = 21;
		int keyPart = 2;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			// pos starts at -1 and the length character sits just before each chunk, so this
			// increment moves past it to the chunk's first character.
			pos++;
			char chars[] = data.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int key;
				// The key repeats every 7 characters and is XORed with the block's keyPart; for
				// example, at i = 8 the case is 1, so with keyPart 2 each character is XORed with
				// 14 ^ 2 = 12.
				switch (i % 7) {
				case 0:
					key = 86;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 85;
					break;
				case 4:
					key = 124;
					break;
				case 5:
					key = 90;
					break;
				default:
					key = 32;
					break;
				}
				chars[i] = (char) (chars[i] ^ (keyPart ^ key));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			// Moves pos to the next length character; when it reaches the end of the block, either
			// the second block starts or decoding ends.
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// The second block starts from position 0 with its own first length and keyPart, and
			// decoded entries keep going into the same array.
			data = "";
			dataLength = data.length();
			chunkLength = 14;
			keyPart = 126;
			lastBlock = true;
			pos = -1;
		}
		strings = decoded;
	}
}
