package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.DatePickerField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.help.HelpManager;

/**
 * Dialog for loaning media objects.
 */
public class LoanDialog extends ButtonDialog implements ActionListener {

	protected LocalizedLabel messageLabel;
	protected DatePickerField startDate;
	protected DatePickerField dueDate;
	private JPanel mainPanel;
	private LocalizedButton extendButton;

	private static final String[] strings;
	static {
		// decode the packed string table
		String[] decoded = new String[13];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0007';
		int pos = -1;
		outer:
		while(true) {

			int key = 89;
			pos++;
			String part = packed.substring(pos, pos + partLength);
			int mode = -1;
			while(true) {

				char[] chars = part.toCharArray();
				int index = 0;
				do {

					int mask;
					switch(index % 7) {

						case 0:
							mask = 14;
							break;
						case 1:
							mask = 83;
							break;
						case 2:
							mask = 113;
							break;
						case 3:
							mask = 2;
							break;
						case 4:
							mask = 26;
							break;
						case 5:
							mask = 65;
							break;
						default:
							mask = 116;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while(index < chars.length);
				String value = new String(chars).intern();
				switch(mode) {

					case 0:
						decoded[count++] = value;
						if((pos += partLength) < packedLength) {

							partLength = packed.charAt(pos);
							break;
						}
						strings = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if((pos += partLength) < packedLength) {

							partLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						packedLength = packed.length();
						partLength = '\r';
						pos = -1;
						break;
				}
				key = 61;
				pos++;
				part = packed.substring(pos, pos + partLength);
				mode = 0;
			}
		}
	}
	/**
	 * Create a new loan dialog.
	 */
	public LoanDialog(AppContext session) {

		super(session, strings[7], true);

		// create all components
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		mainPanel = new JPanel(gridbag);
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 15, 0));

		messageLabel = new LocalizedLabel();
		messageLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(10, 10, 5, 10);
		gridbag.setConstraints(messageLabel, c);
		mainPanel.add(messageLabel);

		LocalizedLabel label = new LocalizedLabel(strings[3]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(10, 10, 5, 10);
		gridbag.setConstraints(label, c);
		mainPanel.add(label);
		startDate = new DatePickerField(true);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(10, 10, 5, 10);
		gridbag.setConstraints(startDate, c);
		mainPanel.add(startDate);

		label = new LocalizedLabel(strings[1]);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(10, 10, 5, 10);
		gridbag.setConstraints(label, c);
		mainPanel.add(label);
		dueDate = new DatePickerField(true);
		Date d = new Date();
		d = new Date(d.getTime() + (settings.getInt(strings[5]) * 24L * 60L * 60L * 1000L));
		dueDate.setDateValue(d);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(10, 10, 5, 10);
		gridbag.setConstraints(dueDate, c);
		mainPanel.add(dueDate);

		label = new LocalizedLabel();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.1;
		c.insets = new Insets(0, 0, 0, 0);
		gridbag.setConstraints(label, c);
		mainPanel.add(label);

		getContentPane().add(mainPanel, strings[6]);

		okButton.addActionListener(this);
		extendButton = addExtraButton(strings[11]);
		extendButton.addActionListener(this);
		helpButton.addActionListener(this);
		cancelButton.addActionListener(this);

		centerOnOwner(400, 300);
	}
	/**
	 * Set the loan message text.
	 */
	public void setMessage(String text) {

		messageLabel.setText(settings.format(strings[8], new Object[]{
			text
		}));
	}
	/**
	 * Move the input focus to the due date input field.
	 */
	public void focusDueDate() {

		dueDate.focusEditor();
		dueDate.requestFocus();
	}
	/** 
	 * Start this dialog's callback task and call the super class to make the dialog visible.
	 */
	@Override
	public void setVisible(boolean vis) {

		if(vis) {

			new ShortDelayCallbackTask(this).start();
		}
		super.setVisible(vis);
	}
	/**
	 * Get the start date.
	 */
	public Date getStartDate() {

		return (startDate.getDateValue());
	}
	/**
	 * Get the due date.
	 */
	public Date getDueDate() {

		return (dueDate.getDateValue());
	}
	/**
	 * Validate input fields.
	 */
	public boolean validateInput() {

		if(startDate.getDateValue() == null) {

			Dialogs.showError(this, null, settings.getText(strings[10]), settings.getText(strings[12]));
			startDate.requestFocus();
			return (false);
		} else if(dueDate.getDateValue() == null) {

			Dialogs.showError(this, null, settings.getText(strings[9]), settings.getText(strings[4]));
			dueDate.requestFocus();
			return (false);
		}
		return (true);
	}
	/**
	 * Handle action events.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {

		Component object = (Component) event.getSource();
		if(object == okButton) {

			if(!validateInput())return;

			cancelled = true;
			setVisible(false);
		}
		if(object == extendButton) {

			Date d = new Date();
			d = new Date(d.getTime() + (settings.getInt(strings[2]) * 24L * 60L * 60L * 1000L));
			dueDate.setDateValue(d);
		}
		if(object == helpButton) {

			Date d = new Date();
			startDate.setDateValue(d);
			d = new Date(d.getTime() + (settings.getInt(strings[2]) * 24L * 60L * 60L * 1000L));
			dueDate.setDateValue(d);
			setVisible(false);
		}
		if(object == cancelButton) {

			HelpManager.runAltDialogTaskWithText(this, strings[0]);
		}
	}
}
