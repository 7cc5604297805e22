package com.cynedor.ui;

import com.cynedor.ui.layout.DialogController;
import java.awt.event.KeyEvent;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Dialog with a key binding for the Escape key.
 */
public class EscapeDialog extends BaseDialog {

	protected DialogController controller;

	public EscapeDialog(BaseFrame owner, String title, boolean modal) {
		super(owner, title, modal);
		this.installEscapeKey();
	}

	private void installEscapeKey() {
		OwnerActionListener actionListener = new OwnerActionListener(this);
		this.getRootPane().registerKeyboardAction(actionListener,
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}


	/**
	 * Query the controller whether the dialog may be closed
	 * 
	 * @return ok true for okay to close, false if not
	 */
	public boolean canClose() {
		 return    controller.getButtonBar().isFinished();
	}


}
