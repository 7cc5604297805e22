/*
 * Builds a dialog whose body is a DialogController holding four pages, keyed "export", "archive",
 * "summary" and "progress", and each page is given this dialog. The protected fields hold the
 * values those pages share through the dialog. The static helpers give the pages the Settings
 * store, the user's home folder, the dialog itself, its controller, its button bar or its owning
 * frame. The constructor creates the controller first, adds the pages, refreshes the buttons,
 * places the controller and packs last.
 */
package com.cynedor.ui2;

import com.cynedor.core.Settings;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.EscapeDialog;
import com.cynedor.ui.ProgressBar;
import com.cynedor.ui.layout.ButtonBar;
import com.cynedor.ui.layout.DialogController;

import java.awt.BorderLayout;
import java.io.File;

/**
 * Wizard dialog that copies a library: the export target, the backup archive to
 * read, a summary of the library and a progress page, shown by a
 * <code>DialogController</code>. The pages keep the chosen library and the state
 * of the copy in the fields of this dialog.
 * Not the configuration frame of the server (ui2.cache.ConfigurationFrame).
 */
public class ConfigurationFrame extends EscapeDialog {
	/**
	 * Protected, so pages in this package and subclasses can reach it; this class never assigns
	 * it, so it stays null unless they do.
	 */
	protected ProgressBar progressBar;
	/**
	 * Result of the copy, null while it has not run.
	 */
	protected Object result;
	/**
	 * Not set anywhere in this class, so the strings start as null and sourceType as 0 until a
	 * page or subclass writes them.
	 */
	protected String sourceName;
	protected String targetName;
	protected String sourceFile;
	protected int sourceType;
	protected String exportFile;
	protected String backupPath;

	/**
	 * Library details the pages fill in; like the fields above they start as null, with
	 * libraryType at 0.
	 */
	protected String libraryName;
	protected int libraryType;
	protected String libraryPath;
	protected String libraryHost;
	protected String libraryLogin;
	protected String libraryOptions;

	// shown on the summary page
	protected String name;
	/**
	 * Start as null and false; the summary page is the reader, so a value it shows comes from
	 * whatever an earlier page stored here.
	 */
	protected String detailText;
	protected boolean hasDetail;
	protected boolean flagged;
	protected boolean toggled;

	/**
	 * Each page receives this dialog, which is how pages read and write the shared fields and
	 * reach the controller through the static helpers.
	 */
	public ConfigurationFrame(final BaseFrame owner, final String title) {
		super(owner, title, true);
		// Assigned before any page is built, so a page that calls wizardOf or a similar helper
		// during its own construction gets the controller rather than null.
		controller = new DialogController(this, "");
		// The order of addPage calls matches the order of the keys, from "export" through
		// "progress".
		controller.addPage("export", new ExportPathPanel(this));
		controller.addPage("archive", new ZipPathPanel(this));
		controller.addPage("summary", new PrintSettingsPanel(this));
		controller.addPage("progress", new ProgressPanel(this));
		// Called once, after the last page is added, so the button state is worked out with all
		// four pages in place.
		controller.refreshButtons();
		// With BorderLayout.CENTER the controller takes all the space of the content pane.
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(controller, BorderLayout.CENTER);
		// Must come after the controller is added, since pack sizes the dialog to the preferred
		// size of its current contents.
		pack();
	}//ConfigurationFrame

	// the settings store, under the names the pages use
	public static Settings accessPreferences() { return Settings.getInstance(); }
	/**
	 * Every alias from here down returns the result of accessPreferences, so switching the store
	 * means editing that one method.
	 */
	public static Settings buttonLabels() { return accessPreferences(); }
	public static Settings chooserLabels() { return accessPreferences(); }
	public static Settings chooserTitles() { return accessPreferences(); }
	public static Settings chosenHostSettings() { return accessPreferences(); }
	public static Settings chosenLoginSettings() { return accessPreferences(); }
	public static Settings chosenNameSettings() { return accessPreferences(); }
	public static Settings chosenOptionsSettings() { return accessPreferences(); }
	public static Settings chosenPathSettings() { return accessPreferences(); }
	public static Settings chosenTypeSettings() { return accessPreferences(); }
	public static Settings directorySettings() { return accessPreferences(); }
	public static Settings errorMessages() { return accessPreferences(); }
	public static Settings errorTitles() { return accessPreferences(); }
	public static Settings getMessages() { return accessPreferences(); }
	public static Settings hostDefaults() { return accessPreferences(); }
	public static Settings hostSettings() { return accessPreferences(); }
	public static Settings hostStore() { return accessPreferences(); }
	public static Settings loginDefaults() { return accessPreferences(); }
	public static Settings loginSettings() { return accessPreferences(); }
	public static Settings loginStore() { return accessPreferences(); }
	public static Settings nameDefaults() { return accessPreferences(); }
	public static Settings nameSettings() { return accessPreferences(); }
	public static Settings nameStore() { return accessPreferences(); }
	public static Settings optionsDefaults() { return accessPreferences(); }
	public static Settings optionsSettings() { return accessPreferences(); }
	public static Settings optionsStore() { return accessPreferences(); }
	public static Settings pathDefaults() { return accessPreferences(); }
	public static Settings pathSettings() { return accessPreferences(); }
	public static Settings pathStore() { return accessPreferences(); }
	public static Settings sourceSettings() { return accessPreferences(); }
	public static Settings typeDefaults() { return accessPreferences(); }
	public static Settings typeSettings() { return accessPreferences(); }
	public static Settings typeStore() { return accessPreferences(); }
	public static Settings accessBrowseStrings() { return accessPreferences(); }
	public static Settings accessChooserStrings() { return accessPreferences(); }
	public static Settings accessChooserTitleStrings() { return accessPreferences(); }
	public static Settings accessDirectoryErrorStrings() { return accessPreferences(); }
	public static Settings accessDirectoryErrorTitleStrings() { return accessPreferences(); }
	public static Settings accessEntryNameStrings() { return accessPreferences(); }
	public static Settings accessInvalidBackupStrings() { return accessPreferences(); }
	public static Settings accessInvalidBackupTitleStrings() { return accessPreferences(); }
	public static Settings accessMissingFileStrings() { return accessPreferences(); }
	public static Settings accessMissingFileTitleStrings() { return accessPreferences(); }
	public static Settings accessReadErrorStrings() { return accessPreferences(); }
	public static Settings accessReadErrorTitleStrings() { return accessPreferences(); }

	/**
	 * Default folder of the archive chooser.
	 */
	public static File accessChooserDefaults() { return new File(System.getProperty("user.home")); }
	/**
	 * Each call builds a new File for the user.home system property, the same path as
	 * accessChooserDefaults.
	 */
	public static File accessBackupDefaults() { return accessChooserDefaults(); }

	// the dialog as the parent of the messages and choosers of the pages
	public static ConfigurationFrame getWindow(final ConfigurationFrame frame) { return frame; }
	/**
	 * Each returns its argument unchanged, so a null frame gives back null without error.
	 */
	public static ConfigurationFrame dialogParentOf(final ConfigurationFrame frame) { return frame; }
	public static ConfigurationFrame accessChooserParent(final ConfigurationFrame frame) { return frame; }
	public static ConfigurationFrame accessDirectoryErrorParent(final ConfigurationFrame frame) { return frame; }
	public static ConfigurationFrame accessInvalidBackupParent(final ConfigurationFrame frame) { return frame; }
	public static ConfigurationFrame accessMissingFileParent(final ConfigurationFrame frame) { return frame; }
	public static ConfigurationFrame accessReadErrorParent(final ConfigurationFrame frame) { return frame; }

	/**
	 * The wizard controller of the dialog.
	 */
	public static DialogController wizardOf(final ConfigurationFrame frame) { return frame.controller; }
	/**
	 * Each reads frame.controller, so passing a null frame throws NullPointerException.
	 */
	public static DialogController contextOf(final ConfigurationFrame frame) { return frame.controller; }
	public static DialogController controllerOf(final ConfigurationFrame frame) { return frame.controller; }
	public static DialogController getPage(final ConfigurationFrame frame) { return frame.controller; }
	public static DialogController accessWizard(final ConfigurationFrame frame) { return frame.controller; }
	/**
	 * Unlike the other helpers, this one also calls getButtonBar, so it fails if the controller
	 * field is still null.
	 */
	public static ButtonBar accessButtonBar(final ConfigurationFrame frame) { return frame.controller.getButtonBar(); }

	/**
	 * The main frame that opened the dialog.
	 */
	public static BaseFrame frameOf(final ConfigurationFrame frame) { return (BaseFrame) frame.getOwner(); }
}//ConfigurationFrame
