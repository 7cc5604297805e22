package com.cynedor.core;

import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.EditMenuField;

/**
 * A dialog asking for one line of text; the input field gets the focus once the dialog shows.
 */
public class InputDialog extends ButtonDialog
{
	EditMenuField inputField;

	public InputDialog( BaseFrame owner, String title )
	{
		super( owner, title, true );
		inputField = new EditMenuField();
		getContentPane().add( inputField, "Center" );
	}

	@Override
	public void setVisible( boolean visible )
	{
		// The focus task starts first because a modal setVisible(true) does not return until the
		// dialog closes.
		if( visible )
			new FocusDelayTask( this ).start();
		// Packing here sizes the dialog to the input field every time it is shown.
		pack();
		super.setVisible( visible );
	}
}
