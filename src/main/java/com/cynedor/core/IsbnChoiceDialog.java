/*
 * Offers the candidate strings for an ISBN, which is shown as the title, in a single-selection
 * list with the first entry preselected. The dialog starts as cancelled. Only the OK button with a
 * selected entry stores that entry for getChosen and clears the flag; any other action disposes
 * the dialog unchanged.
 */
package com.cynedor.core;

import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.ButtonDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lets the user pick one of several possible group prefixes for an ISBN.
 */
public class IsbnChoiceDialog extends ButtonDialog implements ActionListener
{
	JButton defaultButton;
	private JList choiceList;
	private String chosen;

	public IsbnChoiceDialog( BaseFrame owner, String isbn, Vector choices )
	{
		super( owner, isbn, true );
		buildLayout( choices );
	}

	public IsbnChoiceDialog( BaseDialog owner, String isbn, Vector choices )
	{
		super( owner, isbn, true );
		buildLayout( choices );
	}

	private void buildLayout( Vector choices )
	{
		choiceList = new JList( choices );
		choiceList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		// With no choices this selects nothing, so OK then leaves the dialog cancelled.
		choiceList.setSelectedIndex( 0 );
		getContentPane().add( new JScrollPane( choiceList ), "Center" );
		defaultButton = okButton;
		okButton.addActionListener( this );
		helpButton.addActionListener( this );
		cancelled = true;
		centerOnOwner( 300, 250 );
	}

	@Override
	public void setVisible( boolean visible )
	{
		if( visible )
			new PageFocusWorker( this ).start();
		super.setVisible( visible );
	}

	public String getChosen()
	{
		// Null unless OK closed the dialog with an entry selected.
		return chosen;
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		if( event.getSource() == okButton && choiceList.getSelectedValue() != null )
		{
			chosen = (String) choiceList.getSelectedValue();
			cancelled = false;
		}
		dispose();
	}
}
