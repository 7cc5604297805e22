package com.cynedor.ui2;

import com.cynedor.core.Settings;
import com.cynedor.sound.SoundPlayer;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.ProgressBar;
import com.cynedor.ui.SelectableList;
import com.cynedor.ui.layout.DialogController;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JPopupMenu;

/**
 * Import wizard: a page with a list of book codes (typed, loaded from or saved to
 * a file), a page that scans the files of the chosen source, and a summary page,
 * shown by a <code>DialogController</code>. The pages keep their controls and
 * counts in the fields of this dialog.
 */
public class ImportDialog extends FileListDialog {
	protected EditMenuField inputField;
	protected SelectableList list;
	protected String listPath;
	protected JPopupMenu popupMenu = new JPopupMenu();
	protected SoundPlayer soundPlayer = new SoundPlayer();
	protected FileChooser fileChooser;
	/**
	 * True when entered text is resolved to a book code.
	 */
	protected boolean resolveIsbns = true;

	/**
	 * The two lists each own a separate model.
	 */
	protected SelectableList sourceList = new SelectableList(new DefaultListModel());
	protected SelectableList itemList = new SelectableList(new DefaultListModel());
	protected DefaultListCellRenderer listRenderer = new DefaultListCellRenderer();
	protected File directory;
	protected String filePath;
	protected ProgressBar progressBar = new ProgressBar();
	/**
	 * Number of scans still running.
	 */
	protected int taskCount;
	protected int tocCount;
	protected int directoryCount;
	protected int onlineCount;
	/**
	 * Lines reported by the scan, shown on the summary page.
	 */
	protected Vector details = new Vector();

	public ImportDialog(final BaseFrame owner) {
		super(owner, "");
		// the code list starts as the default list file of the catalogue kind
		listPath = path;
		controller = new DialogController(this, "");
		controller.addPage("list", new PathListPanel(this));
		controller.addPage("files", new FileListPanel(this));
		controller.addPage("summary", new SummaryPage(this));
		// Run after every page is added, so the buttons reflect the whole page list.
		controller.refreshButtons();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(controller, BorderLayout.CENTER);
		// The progress bar sits below the pages.
		getContentPane().add(progressBar, BorderLayout.SOUTH);
		pack();
	}//ImportDialog

	public FileListDialog getFrame() {
		return this;
	}//getFrame

	public FileListDialog getWindow() {
		return this;
	}//getWindow

	/**
	 * Load the code list of the first page from a file, in the background.
	 */
	public void load(final String path) {
		listPath = path;
		// openFile reads these inherited fields, so they are pointed at this dialog's list and
		// field before it is called.
		panel = list;
		buttonPanel = inputField;
		openFile(path);
	}//load

	/**
	 * Fill the given list with the lines of a file.
	 */
	public void loadFile(final SelectableList target, final String path) {
		// A null path, or a file loadLines cannot read, leaves the list unchanged.
		if (path == null)
			return;
		final DefaultListModel model = loadLines(path);
		if (model != null)
			target.setModel(model);
	}//loadFile

	/**
	 * Write the entries of the given list to a file, one a line.
	 */
	public void save(final SelectableList source, final String path) {
		// listPath moves to the new file only when the write succeeded.
		if (saveLines(source, path))
			listPath = path;
	}//save

	public void clearList() {
		listModel.clear();
		inputField.setText("");
		// Focus goes back to the field so the next code can be typed at once.
		inputField.requestFocus();
	}//clearList

	/**
	 * Ask whether the running scan is to be stopped.
	 */
	public boolean confirmCancel() {
		// True means the user answered yes.
		return Dialogs.confirmYesNo(this, "", getTitle());
	}//confirmCancel

	public boolean isEditable() {
		return editable;
	}//isEditable

	public boolean isPageEditable() {
		// Pages can be edited only while no scan runs; taskCount must return to 0 after every
		// scan.
		return taskCount == 0;
	}//isPageEditable

	// the settings store, under the names the pages use
	public static Settings getPreferences() { return Settings.getInstance(); }
	/**
	 * All of these return the same shared store from Settings.getInstance.
	 */
	public static Settings labelSettings() { return getPreferences(); }
	public static Settings messageSettings() { return getPreferences(); }
	public static Settings titleSettings() { return getPreferences(); }
	public static Settings promptSettings() { return getPreferences(); }
	public static Settings addButtonSettings() { return getPreferences(); }
	public static Settings clearButtonSettings() { return getPreferences(); }
	public static Settings browseButtonSettings() { return getPreferences(); }
	public static Settings saveButtonSettings() { return getPreferences(); }
	public static Settings browseTitleSettings() { return getPreferences(); }
	public static Settings browseTextSettings() { return getPreferences(); }
	public static Settings saveTitleSettings() { return getPreferences(); }
	public static Settings saveTextSettings() { return getPreferences(); }
	public static Settings missingFileTitleSettings() { return getPreferences(); }
	public static Settings missingFileMessageSettings() { return getPreferences(); }
	public static Settings blankInputSettings() { return getPreferences(); }
	public static Settings unresolvedIsbnSettings() { return getPreferences(); }
	public static Settings invalidIsbnSettings() { return getPreferences(); }
	public static Settings rejectedIsbnSettings() { return getPreferences(); }
	public static Settings duplicateIsbnSettings() { return getPreferences(); }
	public static Settings addedIsbnSettings() { return getPreferences(); }

	/**
	 * The wizard controller of the dialog.
	 */
	public static DialogController getWizard(final ImportDialog dialog) {
		return dialog.controller;
	}//getWizard

	/**
	 * These accessors all return the same controller as getWizard.
	 */
	public static DialogController getNavigation(final ImportDialog dialog) {
		return dialog.controller;
	}//getNavigation

	public static DialogController getImportWizard(final ImportDialog dialog) {
		return dialog.controller;
	}//getImportWizard

	public static DialogController getTabPane(final ImportDialog dialog) {
		return dialog.controller;
	}//getTabPane

	/**
	 * The main frame that opened the dialog.
	 */
	public static AppContext getAppContext(final ImportDialog dialog) {
		// Throws ClassCastException unless the owner window is an AppContext.
		return (AppContext) dialog.getOwner();
	}//getAppContext

	public static AppContext getOwnerContext(final ImportDialog dialog) {
		return getAppContext(dialog);
	}//getOwnerContext

}//ImportDialog
