package com.cynedor.ui2;

import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.ListItem;
import com.cynedor.ui.ProgressBar;
import com.cynedor.ui.SelectableList;
import com.cynedor.ui.layout.DialogController;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.EventListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;

/**
 * Wizard dialog that updates many records at once: a page with the list of book
 * codes (typed, or loaded from a file), a page choosing the field to change and
 * its new value, a page running the update and a summary, shown by a
 * <code>DialogController</code>. The pages keep their controls and counts in the
 * fields of this dialog.
 */
public class AppFrame extends FileListDialog {
	protected EditMenuField pathField;
	protected DefaultListModel<ListItem> pathModel;
	protected SelectableList<ListItem> pathList;
	protected JScrollPane listScroll;
	protected DefaultListCellRenderer cellRenderer = new DefaultListCellRenderer();
	protected FileChooser fileChooser;
	/**
	 * True when entered text is resolved to a book code.
	 */
	protected boolean isbnMode;

	/**
	 * The records to update and the widget holding the new value.
	 */
	protected SelectableList bookList = new SelectableList(new DefaultListModel());
	protected EventListener listHandler;
	protected SelectableList entryList;
	protected OptionBase currentOption;
	protected PropertyIndex source;
	protected ProgressBar progressBar = new ProgressBar();
	/**
	 * 0 while the update has not run.
	 */
	protected int state;
	protected int openCount;
	protected int queuedCount;
	protected int rangeCount;
	protected int updatedCount;
	protected int unchangedCount;
	protected int skippedCount;

	public AppFrame(final BaseFrame owner) {
		super(owner, "");
		controller = new DialogController(this, "");
		controller.addPage("list", new PathPanel(this));
		controller.addPage("choice", new ViewChoicePanel(this));
		controller.addPage("update", new PageSettingsPanel(this));
		controller.addPage("summary", new SummaryPanel(this));
		controller.refreshButtons();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(controller, BorderLayout.CENTER);
		// Packed after the controller is added, so the size fits its pages.
		pack();
	}//AppFrame

	/**
	 * The defaults the new values start from.
	 */
	public void setModel(final Object model) {
	}//setModel

	public FileListDialog getDialog() {
		return this;
	}//getDialog

	public Window getWindow() {
		return this;
	}//getWindow

	/**
	 * Load the code list of the first page from a file, in the background.
	 */
	public void openPath(final String path) {
		this.path = path;
		// The inherited targets are pointed at the first page's list, scroll pane and field before
		// the load starts.
		panel = pathList;
		scrollPane = listScroll;
		buttonPanel = pathField;
		openFile(path);
	}//openPath

	/**
	 * Write the entries of the given list to a file, one a line.
	 */
	public void updatePath(final SelectableList list, final String path) {
		// The path is kept only when the save succeeds, so a failed save leaves the previous one.
		if (saveLines(list, path))
			this.path = path;
	}//updatePath

	public void clearPath() {
		pathModel.clear();
		pathField.setText("");
		pathField.requestFocus();
	}//clearPath

	public boolean isEditable() {
		return editable;
	}//isEditable

	public boolean isPathEditable() {
		// The code list can change only while the dialog is editable and the update has not run.
		return editable && state == 0;
	}//isPathEditable

	public boolean allowsEditing() {
		return state == 0;
	}//allowsEditing

	public boolean canFinish() {
		// Finish needs at least one record to update.
		return bookList != null && bookList.getModel().getSize() > 0;
	}//canFinish

	public boolean isConfirmed() {
		return controller.getButtonBar().isFinished();
	}//isConfirmed

	/**
	 * Read an amount typed with a comma or a point as decimal separator; 0 if it is no number.
	 */
	public double parseAmount(final String text) {
		try {
			// Commas become points after trimming, so " 12,5 " reads as 12.5, but "1.234,5"
			// becomes "1.234.5" and reads as 0.
			return Double.parseDouble(text.trim().replace(',', '.'));
		} catch (Exception e) {
			// Any failure, including null text, gives 0, so a bad entry can't be told from a typed
			// 0.
			return 0;
		}
	}//parseAmount

	/**
	 * The wizard controller of the dialog.
	 */
	static DialogController getWizard(final AppFrame frame) {
		return frame.controller;
	}//getWizard

	/**
	 * The main frame that opened the dialog.
	 */
	static AppContext getSession(final AppFrame frame) {
		// The owner must be an AppContext, or the cast throws ClassCastException.
		return (AppContext) frame.getOwner();
	}//getSession
}//AppFrame
