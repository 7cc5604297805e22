package com.cynedor.ui2;

import com.cynedor.core.Settings;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.CheckBox;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.ListItem;
import com.cynedor.ui.MessagePanel;
import com.cynedor.ui.SelectableList;
import com.cynedor.ui.layout.DialogController;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;

/**
 * Wizard dialog that sets up the library from a list of sources (paths or book codes):
 * a source list page and a behaviour page, shown by a <code>DialogController</code>.
 * The pages keep their controls in the fields of this dialog.
 */
public class LibraryDialog extends FileListDialog {
	protected EditMenuField pathField;
	protected SelectableList sourceList;
	protected Vector<ListItem> sourceItems;
	protected JScrollPane listScroll;
	protected FileChooser chooser;
	protected CheckBox checkBox;
	/**
	 * Hint line below the pages.
	 */
	protected MessagePanel status = new MessagePanel();
	/**
	 * True when the entered text is taken as a book code.
	 */
	protected boolean isbnMode;
	/**
	 * The lookup of the listed codes (ReaderView2): the sites to look them up on,
	 * the sounds that tell the result, and the counts of the run.
	 */
	protected PropertyIndex source;
	protected com.cynedor.sound.SoundPlayer soundPlayer = new com.cynedor.sound.SoundPlayer();
	protected int total;
	protected int unchanged;
	protected int bytesAdded;
	protected int pending;
	protected int missing;
	protected int conflicts;
	protected int failures;

	public LibraryDialog(final BaseFrame owner) {
		super(owner, "");
		controller = new DialogController(this, "");
		controller.addPage("sources", new SourceListPanel(this));
		controller.addPage("behavior", new BehaviorPanel(this));
		// Created before the lookup page is built from this dialog.
		source = new PropertyIndex(getSettings().getString("lookup.sites", ""));
		controller.addPage("lookup", new ReaderView2(this));
		// Run after every page is added, so the buttons reflect the whole page list.
		controller.refreshButtons();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(controller, BorderLayout.CENTER);
		// The hint line sits below the pages.
		getContentPane().add(status, BorderLayout.SOUTH);
		pack();
	}//LibraryDialog

	public void setSession(final Object session) {
	}//setSession

	public FileListDialog getParentWindow() {
		return this;
	}//getParentWindow

	/**
	 * Load the book codes of a list file into the list of this dialog
	 * (FileListDialog.openFile, on the list and field of the source page).
	 */
	public void addSource(final String source) {
		// openFile works on these inherited fields, so they are pointed at the source page's
		// controls before it runs.
		path = source;
		panel = sourceList;
		scrollPane = listScroll;
		buttonPanel = pathField;
		openFile(source);
	}//addSource

	/**
	 * Add a source path to the given list unless it is blank or already listed,
	 * and select it.
	 */
	public void addSource(final SelectableList list, final String source) {
		// Null, empty or whitespace-only sources are ignored.
		if (source == null || source.trim().length() == 0)
			return;
		// path records the source even when it is already listed.
		path = source;
		final DefaultListModel model = (DefaultListModel) list.getModel();
		final ListItem item = new ListItem(source, 0);
		// Relies on ListItem equality; a duplicate is not added again.
		if (!model.contains(item))
			model.addElement(item);
		// Selected and scrolled into view whether it was new or already listed.
		list.setSelectedIndex(model.indexOf(item));
		list.ensureIndexIsVisible(model.indexOf(item));
	}//addSource

	/**
	 * Put the last opened source back into the entry field.
	 */
	public void showRecent() {
		// With no source opened yet the field keeps its text; focus still moves to it.
		if (path != null)
			pathField.setText(path);
		pathField.requestFocus();
	}//showRecent

	/**
	 * True when at least one source is listed.
	 */
	public boolean isComplete() {
		// A null model counts as empty.
		return listModel != null && listModel.size() > 0;
	}//isComplete

	public boolean isReadyToSave() {
		// The same test as isComplete.
		return isComplete();
	}//isReadyToSave

	public boolean wasAccepted() {
		return controller.getButtonBar().isFinished();
	}//wasAccepted

	// the settings store, under the names the pages use
	public static Settings getSettings() { return Settings.getInstance(); }
	/**
	 * All of these return the same shared store from Settings.getInstance.
	 */
	public static Settings getPrefs() { return getSettings(); }
	public static Settings getStore() { return getSettings(); }
	public static Settings getFormatter() { return getSettings(); }
	public static Settings getCodeFormatter() { return getSettings(); }
	public static Settings getOpenLabels() { return getSettings(); }
	public static Settings getRecentLabels() { return getSettings(); }
	public static Settings getBrowseLabels() { return getSettings(); }
	public static Settings getRemoveLabels() { return getSettings(); }
	public static Settings getSourceLabels() { return getSettings(); }
	public static Settings getLocalLabels() { return getSettings(); }
	public static Settings getNetLabels() { return getSettings(); }
	public static Settings getZipLabels() { return getSettings(); }
	public static Settings getDirLabels() { return getSettings(); }
	public static Settings getDiscLabels() { return getSettings(); }
	public static Settings getTextLabels() { return getSettings(); }
	public static Settings getTitleLabels() { return getSettings(); }
	public static Settings getPageLabels() { return getSettings(); }
	public static Settings getHelpLabels() { return getSettings(); }
	public static Settings getErrorLabels() { return getSettings(); }
	public static Settings getWarnLabels() { return getSettings(); }
	public static Settings getChooserLabels() { return getSettings(); }
	public static Settings getFilterLabels() { return getSettings(); }
	public static Settings getRemoveChooserLabels() { return getSettings(); }
	public static Settings getFileLabels() { return getSettings(); }
	public static Settings getBlankHintPrefs() { return getSettings(); }
	public static Settings getInvalidHintPrefs() { return getSettings(); }
	public static Settings getDuplicatePrefs() { return getSettings(); }
	public static Settings getDuplicateHintPrefs() { return getSettings(); }
	public static Settings getAddedHintPrefs() { return getSettings(); }

	/**
	 * The wizard controller of the dialog.
	 */
	public static DialogController getPage(final LibraryDialog dialog) {
		return dialog.controller;
	}//getPage

	/**
	 * These accessors all return the same controller as getPage.
	 */
	public static DialogController getPanelFor(final LibraryDialog dialog) {
		return dialog.controller;
	}//getPanelFor

	public static DialogController getPanel(final LibraryDialog dialog) {
		return dialog.controller;
	}//getPanel

	public static DialogController helperFor(final LibraryDialog dialog) {
		return dialog.controller;
	}//helperFor

	/**
	 * The main frame that opened the library dialog of the given session.
	 */
	public static AppContext getContext(final Object session) {
		return AppContext.getCurrent();
	}//getContext
}//LibraryDialog
