package com.cynedor.ui2;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.Settings;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.EscapeDialog;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.layout.DialogController;

import java.awt.BorderLayout;

/**
 * Wizard dialog that ends with the statistics of a run (StatsPanel), shown by a
 * <code>DialogController</code>. The page reads the counts, the running task and
 * the chosen file from the fields of this dialog.
 */
public class Application2 extends EscapeDialog {
	/**
	 * The seven counts shown on the statistics page.
	 */
	protected int firstStat;
	protected int secondStat;
	protected int thirdStat;
	protected int fourthStat;
	protected int fifthStat;
	protected int sixthStat;
	protected int seventhStat;
	/**
	 * The file chosen for the run, null if none was.
	 */
	protected FileChooser selection;
	/**
	 * The task of the run, stopped when the wizard is finished.
	 */
	protected ControlledWorker task;

	/**
	 * The only page is added before the buttons are refreshed, and pack runs after the controller
	 * is in the content pane.
	 */
	public Application2(final BaseFrame owner) {
		super(owner, "", true);
		controller = new DialogController(this, "");
		controller.addPage("statistics", new StatsPanel(this));
		controller.refreshButtons();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(controller, BorderLayout.CENTER);
		pack();
	}//Application2

	/**
	 * Returns this dialog itself.
	 */
	public Application2 getDialog() {
		return this;
	}//getDialog

	/**
	 * The wizard controller of the dialog.
	 */
	static DialogController getMainWindow(final Application2 dialog) {
		// The same controller the constructor created; there is one per dialog.
		return dialog.controller;
	}//getMainWindow

	// the settings store, under the names the page uses
	public static Settings getMessages() { return Settings.getInstance(); }
	/**
	 * These all return the same shared Settings instance as getMessages.
	 */
	public static Settings getPathStore() { return getMessages(); }
	public static Settings getOptions() { return getMessages(); }
	public static Settings getDisplayOptions() { return getMessages(); }
	public static Settings getWindowOptions() { return getMessages(); }
}//Application2
