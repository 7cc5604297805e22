/*
 * Lays out three radio buttons choosing where the library lives, then five path fields, in one
 * grid bag panel. The button and fields start from the open database connection and the settings.
 * Switching buttons runs enableFields, so only the fields of the chosen kind can be edited, and
 * getMode turns the selection back into the kind number 1, 2 or 3.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.core.Settings;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.RadioButton;
import com.cynedor.ui.layout.LabeledFieldPanel;

/**
 * The general page of the export dialog: where the library to export lives
 * (a library folder, a library file, or a server) and the folders the export
 * copies from.
 */
public class GeneralPanel extends LabeledFieldPanel implements ItemListener
{

	// the choices, by the connection kinds of the store: 1 folder, 2 server, 3 file
	protected RadioButton libraryChoice;
	protected RadioButton serverChoice;
	protected RadioButton locationChoice;

	protected EditMenuField libraryFolderField;
	protected EditMenuField installFolderField;
	protected EditMenuField libraryFileField;
	protected EditMenuField dataFolderField;
	protected EditMenuField serverFolderField;

	public GeneralPanel(MainFrame owner)
	{
		super("General", "");

		Settings settings = Settings.getInstance();
		DatabaseManager database = AppContext.getDatabase();
		// With no database open, the folder kind (1) is preselected and the library paths start
		// empty.
		int mode = database == null ? 1 : database.getMode();
		String install = settings.getInstallDirectory();

		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		panel.setLayout(layout);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(5, 10, 0, 10);

		ButtonGroup group = new ButtonGroup();
		// A mode other than 1, 2 or 3 leaves no button selected, and getMode then reports 1.
		libraryChoice = new RadioButton("Library folder", mode == 1);
		serverChoice = new RadioButton("Server", mode == 2);
		locationChoice = new RadioButton("Library file", mode == 3);
		RadioButton[] choices = { libraryChoice, serverChoice, locationChoice };
		for (int i = 0; i < choices.length; i++)
		{
			group.add(choices[i]);
			choices[i].addItemListener(this);
			constraints.gridx = 0;
			// Buttons fill rows 0 to 2 across the full width, and the fields start at row 3.
			constraints.gridy = i;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			layout.setConstraints(choices[i], constraints);
			panel.add(choices[i]);
		}

		libraryFolderField = addField(panel, layout, constraints, 3, "Library folder",
				database == null ? "" : database.getDirectory());
		installFolderField = addField(panel, layout, constraints, 4, "Program folder", install);
		libraryFileField = addField(panel, layout, constraints, 5, "Library file",
				database == null ? "" : database.getPath());
		dataFolderField = addField(panel, layout, constraints, 6, "Data folder", settings.getDataPath());
		// The server folder starts from the program folder path, the same as the install field.
		serverFolderField = addField(panel, layout, constraints, 7, "Server folder", install);

		// keep things at the top
		LocalizedLabel glueLabel = new LocalizedLabel();
		constraints.gridx = 0;
		constraints.gridy = 8;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weighty = 0.1;
		layout.setConstraints(glueLabel, constraints);
		panel.add(glueLabel);

		add(panel, BorderLayout.CENTER);
		// This must run after every button and field exists, because it reads the selection and
		// enables fields.
		enableFields();
		valid = true;
	}

	private static EditMenuField addField(JPanel panel, GridBagLayout layout, GridBagConstraints constraints,
			int row, String label, String text)
	{
		LocalizedLabel caption = new LocalizedLabel(label);
		// The constraints object is shared between calls, so each property used is set again here;
		// gridwidth must go back to 1 after the buttons and the previous field used REMAINDER.
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.gridwidth = 1;
		constraints.weightx = 0.0;
		layout.setConstraints(caption, constraints);
		panel.add(caption);

		EditMenuField field = new EditMenuField(25);
		field.setText(text);
		constraints.gridx = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		// The field takes the rest of the row and, with weightx above the caption's 0, gets all
		// extra width.
		constraints.weightx = 0.1;
		layout.setConstraints(field, constraints);
		panel.add(field);
		return field;
	}

	/**
	 * @return the chosen kind of library: 1 a library folder, 2 a server, 3 a library file
	 */
	public int getMode()
	{
		// The server button is checked first; when neither server nor file is selected, the folder
		// kind 1 is reported.
		if (serverChoice.isSelected())
			return 2;
		return locationChoice.isSelected() ? 3 : 1;
	}

	/**
	 * Only the folders of the chosen kind can be edited.
	 */
	private void enableFields()
	{
		int mode = getMode();
		// Mode 1 enables the library and program folders, mode 2 the data and server folders, and
		// mode 3 only the library file.
		libraryFolderField.setEnabled(mode == 1);
		installFolderField.setEnabled(mode == 1);
		libraryFileField.setEnabled(mode == 3);
		dataFolderField.setEnabled(mode == 2);
		serverFolderField.setEnabled(mode == 2);
	}

	@Override
	public void itemStateChanged(ItemEvent event)
	{
		// Both the deselect and select events of a switch recompute from the current selection, so
		// their order does not matter.
		enableFields();
	}
}
