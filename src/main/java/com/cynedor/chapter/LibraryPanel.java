package com.cynedor.chapter;

import com.cynedor.core.Settings;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.MediaDatabase;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The list view of the book catalogue: every book of the catalogue, the
 * chapters of the selected book below it (edited in the chapter table, with
 * copy and paste of rows) and the summary of the listed books.
 */
class LibraryPanel extends JPanel implements ListSelectionListener, ActionListener {

	private final MainFrame frame;
	private final BookFields fields = new BookFields();
	private final JTable table = new JTable(fields);
	private final JTabbedPane tabs = new JTabbedPane();
	// the tabs of the volumes above the chapter table, which shows the volume of the selected tab
	private final JPanel volumes = new JPanel(new BorderLayout());
	private final ChapterPanel2 chapters;
	private final JButton summaryButton = new JButton("Summary");
	private final JSplitPane split;
	private BookObject book;

	LibraryPanel(MainFrame frame) {
		super(new BorderLayout());
		this.frame = frame;
		chapters = new ChapterPanel2(frame, tabs, 0);
		// This first tab is never removed. Selecting a book drops only the tabs from index 1 on.
		tabs.addTab("Chapters", new JPanel(new BorderLayout()));
		// The selected tab's index picks the volume that the chapter table shows.
		tabs.addChangeListener(e -> chapters.showVolume(tabs.getSelectedIndex()));
		volumes.add(tabs, BorderLayout.NORTH);
		volumes.add(chapters, BorderLayout.CENTER);
		// Single selection keeps the chapter table tied to one book at a time.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(this);
		split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), volumes);
		add(split, BorderLayout.CENTER);
		summaryButton.addActionListener(this);
		JPanel buttons = new JPanel();
		buttons.add(summaryButton);
		add(buttons, BorderLayout.SOUTH);
	}

	/** load the books before the panel is shown */
	void prepare() {
		// Clearing fires valueChanged with no row, which leaves the chapter table untouched.
		table.clearSelection();
		refresh();
	}

	/** read the books of the catalogue again */
	void refresh() {
		MediaDatabase store = (MediaDatabase) AppContext.currentStore();
		// With no open store the list is shown empty.
		fields.setItems(store == null ? new Vector() : store.findMatches(new Vector()));
		fields.fireTableDataChanged();
	}

	/** 0 shows the chapters of the selected book below the list, any other mode the list alone */
	void setViewMode(int mode) {
		volumes.setVisible(mode == 0);
		// Resetting the split moves the divider to fit the part just shown or hidden.
		split.resetToPreferredSizes();
	}

	@Override
	public void requestFocus() {
		table.requestFocus();
	}

	/** @return false while a chapter cell is being edited; changed chapters are stored if the user says so */
	boolean confirmClose() {
		// An edit that cannot be finished keeps the current book in place.
		if (!chapters.stopEditing())
			return false;
		// Chapters that fail validation are not offered for saving, and closing still goes ahead.
		if (!chapters.validateInput())
			return true;
		Settings settings = Settings.getInstance();
		if (Dialogs.confirmYesNo(this, settings.getText("chapters.save", "Save the changed chapters?"), frame.getTitle())) {
			try {
				((ChapterStore) AppContext.currentStore()).storeChapters(book.getRowKey(), chapters.getItems());
			} catch (SQLException e) {
				// A failed store is only reported. Closing goes ahead and the changes are dropped.
				Dialogs.showError(this, null, e.getMessage(), frame.getTitle());
			}
		}
		return true;
	}

	/** drop the changes of the chapter table */
	void close() {
		chapters.setReadOnly(true);
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Events sent while the selection is still moving are skipped, so each change is handled
		// once.
		if (e.getValueIsAdjusting())
			return;
		int row = table.getSelectedRow();
		if (row != -1 && confirmClose()) {
			close();
			book = (BookObject) fields.getMediaObject(row);
			// Drops the volume tabs of the previous book.
			while (tabs.getTabCount() > 1)
				tabs.removeTabAt(1);
			chapters.showBookChapters(book, 1);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		new BookSummaryDialog(frame, fields.getItems()).setVisible(true);
	}
}
