/*
 * A modal dialog that asks the user for a number of 3 to 8 digits and shows a read-only message
 * above the entry field. The class's static initializer fills a table of strings and loads the
 * shared settings, and every label, title, layout key and action command is taken from that table.
 * When a button is pressed, actionPerformed records its command and, for OK, runs checkInput,
 * which reports an error and keeps the dialog open on bad input. isAccepted and isCancelled later
 * read the recorded command, and getInputField returns the text that was typed.
 */
package com.cynedor.core;

import com.cynedor.help.HelpManager;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.LocalizedLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class IsbnPromptDialog extends ButtonDialog implements ActionListener
{
	/**
	 * The settings are shared by every instance and are loaded once, when the class is
	 * initialized, so they are ready before any constructor runs.
	 */
	private static Settings resources;
	private EditMenuField messageField;
	EditMenuField inputField;
	/**
	 * Holds the last action command. It stays null until a button is pressed, and isAccepted and
	 * isCancelled both read it.
	 */
	private String action;
	private JPanel panel;

	public IsbnPromptDialog( BaseFrame owner )
	{
		super( owner, IsbnPromptDialog.resources.getString(strings[5]), true );
		buildLayout();
	}

	public IsbnPromptDialog( BaseDialog owner )
	{
		super( owner, IsbnPromptDialog.resources.getString(strings[0]), true );
		buildLayout();
	}

	private void buildLayout()
	{
		centerOnOwner( 475, 200 );
		// create a gridbag layout
		GridBagLayout layout = new GridBagLayout();
		// The same constraints object is used for every component, so each block below sets every
		// field it depends on again; any field left unset would keep the previous component's
		// value.
		GridBagConstraints constraints = new GridBagConstraints();
		// create an editor panel
		panel = new JPanel(layout);
		// add a label to the panel
		LocalizedLabel infoLabel = new LocalizedLabel( strings[3] );
		infoLabel.setVerticalAlignment( SwingConstants.TOP );
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.0;
		constraints.insets = new Insets( 0, 10, 10, 10 );
		layout.setConstraints( infoLabel, constraints );
		panel.add( infoLabel, constraints );
		// add a label to the panel
		LocalizedLabel messageLabel = new LocalizedLabel( strings[4] );
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.insets = new Insets( 10, 10, 5, 10 );
		layout.setConstraints( messageLabel, constraints );
		panel.add( messageLabel, constraints );
		// add the message field to the panel
		messageField = new EditMenuField();
		messageField.setEditable( false );
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		// The fields get weightx 1.0 and the labels 0.0, so any extra width goes to the field
		// column.
		constraints.weightx = 1.0;
		constraints.gridheight = 1;
		constraints.insets = new Insets( 10, 10, 5, 10 );
		layout.setConstraints( messageField, constraints );
		panel.add( messageField );
		// add a label to the panel
		LocalizedLabel inputLabel = new LocalizedLabel( strings[15] );
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.insets = new Insets( 5, 10, 10, 10 );
		layout.setConstraints( inputLabel, constraints );
		panel.add( inputLabel, constraints );
		// add the input field to the panel
		inputField = new EditMenuField();
		inputField.setInputMode(1);
		// This limit of 8 matches the upper bound that checkInput enforces.
		inputField.setMaxLength(8);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 1.0;
		constraints.gridheight = 1;
		constraints.insets = new Insets( 5, 10, 10, 10 );
		layout.setConstraints( inputField, constraints );
		panel.add( inputField );
		getContentPane().add( panel,strings[14] );
		// add actions and listeners to the buttons
		okButton.setActionCommand(strings[10]);
		okButton.addActionListener( this );
		helpButton.setActionCommand(strings[11]);
		helpButton.addActionListener( this );
		cancelButton.setActionCommand(strings[16]);
		cancelButton.addActionListener( this );
	}

	@Override
	public void setVisible( boolean visible )
	{
		if( visible )
		{
			// The focus worker is started only when the dialog is being shown, while pack runs for
			// both showing and hiding.
			new MainFocusWorker( this ).start();
		}
		pack();
		super.setVisible( visible );
	}

	public String getInputField()
	{
		return inputField.getText();
	}

	public void setMessageField( String message )
	{
		messageField.setText(message);
	}

	public boolean checkInput()
	{
		// check for empty input
		String input = inputField.getText();
		// The checks run in the order blank, then numeric, then length, so each input gets only
		// the first error that applies and an empty string never reaches parseLong.
		if( DateParser.isBlank(input) )
		{
			Dialogs.showError(null, null, IsbnPromptDialog.resources.getString(strings[7]),
					IsbnPromptDialog.resources.getString(strings[6]));
			return false;
		}
		// try to parse the number
		try
		{
			Long.parseLong( input );
		}
		catch( NumberFormatException x )
		{
			Dialogs.showError(null, null, IsbnPromptDialog.resources.getString(strings[12]),
					IsbnPromptDialog.resources.getString(strings[8]));
			return false;
		}
		// make sure the input has between 3 and 8 characters
		if( input.length() < 3 || input.length() > 8 )
		{
			// For example, "12" parses but fails because its length is 2, while "00123" passes
			// because leading zeros count toward the length of 5.
			Dialogs.showError(null, null, IsbnPromptDialog.resources.getString(strings[12]),
					IsbnPromptDialog.resources.getString(strings[8]));
			return false;
		}
		return true;
	}

	@Override
	public boolean isCancelled()
	{
		// The blank check comes first so that equals is never called on a null action.
		return !DateParser.isBlank(action) && action.equals(strings[13]);
	}

	@Override
	public boolean isAccepted()
	{
		// Returns true when no command has been recorded yet, or when the recorded command matches
		// this table entry.
		return DateParser.isBlank(action) || action.equals(strings[2]);
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		// get the action performed
		boolean configured = BackgroundWorker.isConfigured();
		action = event.getActionCommand();
		// handle the action
		if( action.equals(strings[10]) )
		{
			// check the input
			if( !checkInput() )
				return;
			// dispose of the dialog
			dispose();
			// When not configured, the method returns right after disposing. Otherwise it falls
			// through to the later comparisons, which act only if the same command also matches
			// them.
			if(!configured)
			{
				return;
			}
		}
		if( action.equals(strings[11]) )
		{
			dispose();
			if(!configured)
			{
				return;
			}
		}
		if( action.equals(strings[1]) )
		{
			HelpManager.runAltDialogTaskWithText( this, strings[9]);
		}
	}

	/**
	 * Filled once by the static block below, and the code uses its entries only by fixed index.
	 */
	private static final String[] strings;
	static
	{
		String[] decoded = new String[17];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// This sets the length of the first chunk only; each later length is read from the data
		// character that comes just before its chunk.
		char chunkLength = '\u0013';
		int key = 80;
		boolean secondPart = false;
		// Starting at -1 makes the first pos++ land on index 0. For later chunks, the same
		// increment steps past the length character read at the end of the previous pass.
		int pos = -1;
		for (;;)
		{
			// each chunk is preceded by its length
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
				case 0:
					mask = 29;
					break;
				case 1:
					mask = 9;
					break;
				case 2:
					mask = 47;
					break;
				case 3:
					mask = 124;
					break;
				case 4:
					mask = 7;
					break;
				case 5:
					mask = 36;
					break;
				default:
					mask = 48;
					break;
				}
				// Each character is XORed with key ^ mask, and the mask depends on the character's
				// position modulo 7, so the same seven-step pattern restarts with every chunk.
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = (new String(chars)).intern();
			pos += chunkLength;
			if (pos < dataLength)
			{
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart)
			{
				break;
			}
			// continue with the second encoded block
			secondPart = true;
			data = "";
			dataLength = "".length();
			chunkLength = '\u0011';
			key = 65;
			pos = -1;
		}
		strings = decoded;
		resources = Settings.getInstance();
	}
}
