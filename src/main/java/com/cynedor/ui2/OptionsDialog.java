/*
 * Runs a wizard of three pages (filter, entries and options) that the constructor registers with a
 * DialogController in that order, each page getting this dialog. The pages share state through the
 * dialog's protected fields: the checkbox and the total, selected and filtered counts. Editing is
 * allowed only while totalCount is above zero. After the wizard ends, wasAccepted reports whether
 * its button bar reached the finished state. The static accessors give the pages the shared
 * Settings object and this dialog's controller under several names.
 */
package com.cynedor.ui2;

import com.cynedor.core.Settings;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.CheckBox;
import com.cynedor.ui.EscapeDialog;
import com.cynedor.ui.layout.DialogController;

import java.awt.BorderLayout;

/**
 * Wizard dialog that applies options to a choice of catalogue items (all, selected
 * or filtered): a page choosing the items, a page of entries and an options page,
 * shown by a <code>DialogController</code>. The pages keep their state in the
 * fields of this dialog.
 */
public class OptionsDialog extends EscapeDialog {
	protected CheckBox checkBox;
	/**
	 * Number of catalogue items; canEdit and its two aliases test it, so 0 or a negative count
	 * disables editing.
	 */
	protected int totalCount;
	protected int selectedCount;
	protected int filteredCount;

	public OptionsDialog(final BaseFrame owner) {
		super(owner, "", true);
		// The controller must exist before the pages are added and before it is placed in the
		// content pane below.
		controller = new DialogController(this, "");
		controller.addPage("filter", new FilterPanel(this));
		controller.addPage("entries", new EntryListPanel2(this));
		controller.addPage("options", new OptionsPanel3(this));
		// Called once all three pages are registered, so the buttons are set for the full page
		// list.
		controller.refreshButtons();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(controller, BorderLayout.CENTER);
		// Packed after the controller is added, so the size fits the controller's preferred size.
		pack();
	}//OptionsDialog

	public void setSession(final Object session) {
	}//setSession

	public boolean wasAccepted() {
		// Reads the button bar's finished flag, so it is meaningful only once the user has left
		// the wizard.
		return controller.getButtonBar().isFinished();
	}//wasAccepted

	/**
	 * True when the catalogue has items to work on.
	 */
	public boolean canEdit() {
		// For example, 0 items gives false and 3 items gives true.
		return totalCount > 0;
	}//canEdit

	public boolean isEditable() {
		// Alias of canEdit; changing canEdit changes this and allowsEditing too.
		return canEdit();
	}//isEditable

	public boolean allowsEditing() {
		return canEdit();
	}//allowsEditing

	// the settings store, under the names the pages use
	public static Settings getLabels() { return Settings.getInstance(); }
	/**
	 * Each of these accessors calls Settings.getInstance() and nothing else, so they differ only
	 * in name.
	 */
	public static Settings getValues() { return Settings.getInstance(); }
	public static Settings getLidStore() { return Settings.getInstance(); }
	public static Settings getLidLabels() { return Settings.getInstance(); }
	public static Settings getDefaultLabels() { return Settings.getInstance(); }
	public static Settings getUidStore() { return Settings.getInstance(); }
	public static Settings getUidLabels() { return Settings.getInstance(); }
	public static Settings getUidDefaults() { return Settings.getInstance(); }
	public static Settings getWriteStore() { return Settings.getInstance(); }
	public static Settings getRemoveStore() { return Settings.getInstance(); }
	public static Settings getFirstOptionResources() { return Settings.getInstance(); }
	public static Settings getFirstOptionPrefs() { return Settings.getInstance(); }
	public static Settings getSecondOptionResources() { return Settings.getInstance(); }
	public static Settings getSecondOptionPrefs() { return Settings.getInstance(); }
	public static Settings getThirdOptionResources() { return Settings.getInstance(); }
	public static Settings getThirdOptionPrefs() { return Settings.getInstance(); }
	public static Settings getFourthOptionResources() { return Settings.getInstance(); }
	public static Settings getFourthOptionPrefs() { return Settings.getInstance(); }
	public static Settings getDefaultPrefs() { return Settings.getInstance(); }
	public static Settings getTotalFormatter() { return Settings.getInstance(); }
	public static Settings getSelectedFormatter() { return Settings.getInstance(); }
	public static Settings getFilteredFormatter() { return Settings.getInstance(); }

	/**
	 * The wizard controller of the dialog.
	 */
	public static DialogController getWizard(final OptionsDialog dialog) { return dialog.controller; }
	/**
	 * Like getWizard, each of these returns the same controller field of the given dialog.
	 */
	public static DialogController getDialog(final OptionsDialog dialog) { return dialog.controller; }
	public static DialogController getPage(final OptionsDialog dialog) { return dialog.controller; }
	public static DialogController getPanel(final OptionsDialog dialog) { return dialog.controller; }
	public static DialogController getStoreOwner(final OptionsDialog dialog) { return dialog.controller; }
	public static DialogController getStoreHost(final OptionsDialog dialog) { return dialog.controller; }
	public static DialogController getStoreParent(final OptionsDialog dialog) { return dialog.controller; }
	public static DialogController getResultPage(final OptionsDialog dialog) { return dialog.controller; }
	public static DialogController getSourcePage(final OptionsDialog dialog) { return dialog.controller; }
	public static DialogController getPanelOwner(final OptionsDialog dialog) { return dialog.controller; }
	public static DialogController getPanelHost(final OptionsDialog dialog) { return dialog.controller; }

	/**
	 * The main frame that opened the dialog.
	 */
	public static AppContext getApplication(final OptionsDialog dialog) { return (AppContext) dialog.getOwner(); }
}//OptionsDialog
