package com.cynedor.ui2;

import com.cynedor.core.Settings;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.EscapeDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.ui.layout.ButtonBar;
import com.cynedor.ui.layout.DialogController;

import java.awt.BorderLayout;

/**
 * Wizard dialog that imports the records of a file into a catalogue: a
 * page choosing the file and its format, a page running the import and a page
 * with its statistics, shown by a <code>DialogController</code>. The pages keep
 * the progress panel, its cancel button and the counts in the fields of this
 * dialog.
 */
public class ImportWizard extends EscapeDialog {
	/**
	 * The page choosing the file read.
	 */
	protected ImportFilePanel filePage;
	protected ProgressPanel progressPanel;
	protected LocalizedButton cancelButton;
	protected final Statistics statistics = new Statistics();
	/**
	 * The catalogue the records are imported into.
	 */
	final MediaDatabase store;

	public ImportWizard(final BaseFrame owner, final MediaDatabase store) {
		super(owner, "", true);
		this.store = store;
		controller = new DialogController(this, "");
		// Kept in a field as well as added, so the dialog can reach the file page directly.
		filePage = new ImportFilePanel(this);
		controller.addPage("file", filePage);
		controller.addPage("import", new StatusPanel3(this));
		controller.addPage("statistics", new StatusPanel(this));
		// Every type key of the file page is set in the controller store before the buttons are
		// refreshed.
		for (String key : ImportFilePanel.typeKeys())
			controller.getStore().set(key, Integer.valueOf(0)); // type 0: the CSV file StatusWorker reads
		// Run after every page is added, so the buttons reflect the whole page list.
		controller.refreshButtons();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(controller, BorderLayout.CENTER);
		pack();
	}//ImportWizard

	/**
	 * True when the wizard was closed by its finish button.
	 */
	public boolean isAccepted() {
		return controller.getButtonBar().isFinished();
	}//isAccepted

	public boolean isConfirmed() {
		// The same test as isAccepted.
		return isAccepted();
	}//isConfirmed

	public ButtonBar getButtonBar() {
		return controller.getButtonBar();
	}//getButtonBar

	/**
	 * The counts of the import: the records imported and the lines read.
	 */
	static class Statistics {
		int itemCount;
		int pageCount;

		public int getItemCount() {
			return itemCount;
		}//getItemCount

		public int getPageCount() {
			return pageCount;
		}//getPageCount
	}//Statistics

	// the settings store, under the names the pages use
	public static Settings getSettings() { return Settings.getInstance(); }
	/**
	 * All of these return the same shared store from Settings.getInstance.
	 */
	public static Settings getMessages() { return getSettings(); }
	public static Settings getStrings() { return getSettings(); }
	public static Settings getPrefix() { return getSettings(); }
	public static Settings getSeparators() { return getSettings(); }
	public static Settings getLocalizer() { return getSettings(); }
	public static Settings getBundle() { return getSettings(); }
	public static Settings getLabels() { return getSettings(); }
	public static Settings getPaths() { return getSettings(); }
	public static Settings getFallbackPaths() { return getSettings(); }
	public static Settings getPreferences() { return getSettings(); }
	public static Settings titleResources() { return getSettings(); }

	/**
	 * The wizard controller of the dialog.
	 */
	static DialogController getContext(final ImportWizard wizard) { return wizard.controller; }
	/**
	 * These accessors all return the same controller.
	 */
	static DialogController getController(final ImportWizard wizard) { return wizard.controller; }
	static DialogController getPage(final ImportWizard wizard) { return wizard.controller; }
	static DialogController getHelpFrame(final ImportWizard wizard) { return wizard.controller; }

	// the dialog as the parent of the messages and choosers of the pages
	static ImportWizard getDialogOwner(final ImportWizard wizard) { return wizard; }
	/**
	 * All of these return the wizard itself.
	 */
	static ImportWizard getFrame(final ImportWizard wizard) { return wizard; }
	static ImportWizard getWindow(final ImportWizard wizard) { return wizard; }
	static ImportWizard getParentComponent(final ImportWizard wizard) { return wizard; }

	/**
	 * The cancel button is null until a page sets it here.
	 */
	static void setCancelButton(final ImportWizard wizard, final LocalizedButton button) { wizard.cancelButton = button; }
	static LocalizedButton getCancelButton(final ImportWizard wizard) { return wizard.cancelButton; }
}//ImportWizard
