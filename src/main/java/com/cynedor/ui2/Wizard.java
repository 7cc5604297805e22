package com.cynedor.ui2;

import com.cynedor.core.Settings;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.EscapeDialog;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.ProgressBar;
import com.cynedor.ui.layout.ButtonBar;
import com.cynedor.ui.layout.DialogController;

import java.awt.BorderLayout;

import javax.swing.ListModel;

/**
 * Wizard dialog that writes the given items to a file: a page choosing the file,
 * a page confirming what is written where, and a page running the task, shown by
 * a <code>DialogController</code>.
 */
public class Wizard extends EscapeDialog {
	/**
	 * File chooser of the path page, made when first needed.
	 */
	protected FileChooser chooser;
	protected ProgressBar progressBar;
	/**
	 * The items to write.
	 */
	protected ListModel items;
	/**
	 * The page choosing the file written.
	 */
	protected FilePathPanel pathPage;

	/**
	 * The dialog is modal with an empty title. The items model is kept by reference, so TaskWorker
	 * reads its current size.
	 */
	public Wizard(final BaseFrame owner, final ListModel items) {
		super(owner, "", true);
		this.items = items;
		controller = new DialogController(this, "");
		// pathPage is kept in a field because TaskWorker reads the file name from its path field.
		pathPage = new FilePathPanel(this);
		controller.addPage("path", pathPage);
		controller.addPage("properties", new FilePropertiesPanel(this));
		controller.addPage("task", new TaskPanel(this));
		// The buttons are refreshed once all three pages are added.
		controller.refreshButtons();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(controller, BorderLayout.CENTER);
		// pack sizes the dialog to the preferred size of the controller and its pages.
		pack();
	}//Wizard

	public ButtonBar getButtonBar() {
		return controller.getButtonBar();
	}//getButtonBar

	// the settings store, under the names the pages use
	public static Settings buttonResources() { return Settings.getInstance(); }
	/**
	 * Every one of these returns the same Settings instance. The names only separate the pages'
	 * uses, so a change through one is seen through all.
	 */
	public static Settings chooserResources() { return Settings.getInstance(); }
	public static Settings folderPromptResources() { return Settings.getInstance(); }
	public static Settings folderTitleResources() { return Settings.getInstance(); }
	public static Settings getDirectoryPreferences() { return Settings.getInstance(); }
	public static Settings getErrorTitles() { return Settings.getInstance(); }
	public static Settings getFilePreferences() { return Settings.getInstance(); }
	public static Settings getFolderPreferences() { return Settings.getInstance(); }
	public static Settings getMessages() { return Settings.getInstance(); }
	public static Settings getSizePreferences() { return Settings.getInstance(); }
	public static Settings getTitles() { return Settings.getInstance(); }
	public static Settings invalidPathResources() { return Settings.getInstance(); }
	public static Settings invalidTitleResources() { return Settings.getInstance(); }
	public static Settings overwritePromptResources() { return Settings.getInstance(); }
	public static Settings overwriteTitleResources() { return Settings.getInstance(); }
	public static Settings pathResources() { return Settings.getInstance(); }
	public static Settings readPreferences() { return Settings.getInstance(); }
	public static Settings writePreferences() { return Settings.getInstance(); }

	public static ListModel getItems(final Wizard wizard) { return wizard.items; }

	// the dialog as the parent of the messages and choosers of the pages
	public static Wizard getDialogOwner(final Wizard wizard) { return wizard; }
	/**
	 * All of these return the dialog itself as the parent.
	 */
	public static Wizard getConfirmParent(final Wizard wizard) { return wizard; }
	public static Wizard getMessageParent(final Wizard wizard) { return wizard; }
	public static Wizard getFrame(final Wizard wizard) { return wizard; }

	/**
	 * The wizard controller of the dialog.
	 */
	public static DialogController getNavigator(final Wizard wizard) { return wizard.controller; }
	/**
	 * Both of these return the same controller as getNavigator.
	 */
	public static DialogController getSettingsHost(final Wizard wizard) { return wizard.controller; }
	public static DialogController getHelpFrame(final Wizard wizard) { return wizard.controller; }
}//Wizard
