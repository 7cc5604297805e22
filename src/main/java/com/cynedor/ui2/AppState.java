package com.cynedor.ui2;

import com.cynedor.core.Settings;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.SelectableList;
import com.cynedor.ui.layout.DialogController;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;

/**
 * Wizard dialog that runs over a set of records: a page choosing the records
 * (all of them, the results shown, the selected results, or a list) and a page
 * with the counts of the run and the folder it writes to, shown by a
 * <code>DialogController</code>. The pages keep their controls and counts in
 * the fields of this dialog.
 */
public class AppState extends FileListDialog {
	/**
	 * Record counts of the choices: all records, the results shown, the selected results.
	 */
	protected int firstCount;
	protected int secondCount;
	protected int thirdCount;
	/**
	 * Counts of the run: entries of the list, found, not found, done.
	 */
	protected int itemCount;
	protected int hitCount;
	protected int missCount;
	protected int totalCount;
	/**
	 * The list starts with an empty model. It is shown only through listScroll, so the page places
	 * the scroll pane, not the bare list.
	 */
	protected SelectableList list = new SelectableList(new DefaultListModel());
	protected JScrollPane listScroll = new JScrollPane(list);
	/**
	 * The folder the run writes to, once chosen.
	 */
	protected FileChooser folder;

	/**
	 * The controller is created before the pages because each page is built with this dialog. The
	 * pages are shown in the order added: choice, then summary. The buttons are refreshed once
	 * both pages exist, and pack runs last so the size fits the controller.
	 */
	public AppState(final BaseFrame owner) {
		super(owner, "");
		controller = new DialogController(this, "");
		controller.addPage("choice", new ChoicePanel(this));
		controller.addPage("summary", new StatsPanel2(this));
		controller.refreshButtons();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(controller, BorderLayout.CENTER);
		pack();
	}//AppState

	/**
	 * The view of the list of entries.
	 */
	public Component getItemList() {
		// This is the scroll pane around the list, not the SelectableList itself.
		return listScroll;
	}//getItemList

	/**
	 * The wizard controller of the dialog.
	 */
	static DialogController getPage(final AppState dialog) {
		return dialog.controller;
	}//getPage

	/**
	 * Each of these returns the same controller as getPage.
	 */
	static DialogController setupHost(final AppState dialog) { return dialog.controller; }
	static DialogController refreshHost(final AppState dialog) { return dialog.controller; }
	static DialogController fourthChoiceHost(final AppState dialog) { return dialog.controller; }
	static DialogController applyHost(final AppState dialog) { return dialog.controller; }

	/**
	 * The main frame that opened the dialog.
	 */
	static AppContext getSessionOf(final AppState dialog) {
		// The owner must be an AppContext. The constructor accepts any BaseFrame, and another
		// owner makes this cast throw ClassCastException.
		return (AppContext) dialog.getOwner();
	}//getSessionOf

	/**
	 * The settings store of the texts, choices and values of the pages.
	 */
	public static Settings getSettings() { return Settings.getInstance(); }
	/**
	 * Every accessor below returns the one shared Settings instance, so a value stored under one
	 * name is read back under all of them.
	 */
	public static Settings getInstance() { return getSettings(); }
	public static Settings getResources() { return getSettings(); }
	public static Settings getStore() { return getSettings(); }
	public static Settings getUiSettings() { return getSettings(); }
	public static Settings getDimensions() { return getSettings(); }
	public static Settings getRangeSettings() { return getSettings(); }
	public static Settings getCurrentSettings() { return getSettings(); }
	public static Settings getStepSettings() { return getSettings(); }
	public static Settings firstChoiceTexts() { return getSettings(); }
	public static Settings firstChoiceState() { return getSettings(); }
	public static Settings firstChoiceFormats() { return getSettings(); }
	public static Settings secondChoiceTexts() { return getSettings(); }
	public static Settings secondChoiceState() { return getSettings(); }
	public static Settings secondChoiceFormats() { return getSettings(); }
	public static Settings thirdChoiceTexts() { return getSettings(); }
	public static Settings thirdChoiceState() { return getSettings(); }
	public static Settings thirdChoiceFormats() { return getSettings(); }
	public static Settings fourthChoiceTexts() { return getSettings(); }
	public static Settings fourthChoiceState() { return getSettings(); }
}//AppState
