package com.cynedor.ui2;

import com.cynedor.core.Settings;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.layout.DialogController;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Wizard dialog that writes a file: a page naming it and a page showing the
 * file's folder, name, size and flags (FileInfoPanel), shown by a
 * <code>DialogController</code>.
 */
public class FileSettings extends FileListDialog {
	/**
	 * Built before the constructor body runs; it sets changed on this dialog.
	 */
	protected final NamePanel namePanel = new NamePanel();
	/**
	 * True once another name was chosen.
	 */
	protected boolean changed;

	public FileSettings(final BaseFrame owner) {
		super(owner, "");
		controller = new DialogController(this, "");
		controller.addPage("name", namePanel);
		controller.addPage("info", new FileInfoPanel(this));
		// Run after every page is added, so the buttons reflect the whole page list.
		controller.refreshButtons();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(controller, BorderLayout.CENTER);
		// Packed last, once all content is in place, so the size fits it.
		pack();
	}//FileSettings

	/**
	 * True once another name was chosen.
	 */
	static boolean hasChanges(final FileSettings dialog) {
		return dialog.changed;
	}//hasChanges

	/**
	 * The wizard controller of the dialog.
	 */
	static DialogController getView(final FileSettings dialog) { return dialog.controller; }
	/**
	 * These accessors all return the same controller.
	 */
	static DialogController setupHost(final FileSettings dialog) { return dialog.controller; }
	static DialogController refreshHost(final FileSettings dialog) { return dialog.controller; }
	static DialogController previousCard(final FileSettings dialog) { return dialog.controller; }

	/**
	 * The settings store of the texts and values of the pages.
	 */
	public static Settings categorySettings() { return Settings.getInstance(); }
	/**
	 * All of these return the same shared store from Settings.getInstance.
	 */
	public static Settings folderSettings() { return categorySettings(); }
	public static Settings fileNameSettings() { return categorySettings(); }
	public static Settings countSettings() { return categorySettings(); }
	public static Settings flagSettings() { return categorySettings(); }
	public static Settings flagTexts() { return categorySettings(); }
	public static Settings sizeTexts() { return categorySettings(); }
	public static Settings changeTexts() { return categorySettings(); }

	/**
	 * The page naming the file: names can be typed or picked.
	 */
	class NamePanel extends JPanel implements ActionListener {
		final JComboBox nameBox = new JComboBox();

		NamePanel() {
			super(new BorderLayout());
			// Editable, so a name can be typed as well as picked.
			nameBox.setEditable(true);
			nameBox.addActionListener(this);
			add(nameBox, BorderLayout.NORTH);
		}

		public void actionPerformed(final ActionEvent event) {
			// Nothing shown resets this flag, so it stays true for the rest of the dialog's life.
			changed = true;
		}
	}//NamePanel
}//FileSettings
