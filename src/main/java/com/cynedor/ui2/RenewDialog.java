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
import com.cynedor.ui.LocalizedLabel;

/** 
 * Dialog for entering the start and end date of a renewal.
 */
public class RenewDialog extends ButtonDialog implements ActionListener {

	protected LocalizedLabel headerLabel;
	protected LocalizedLabel bodyLabel;
	protected DatePickerField startDate;
	protected DatePickerField endDate;
	protected String detail;
	protected String header;
	private JPanel mainPanel;

	private static final String[] strings;
	static {
		// decode the packed string table
		String[] decoded = new String[9];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0013';
		int pos = -1;
		outer:
		while(true) {

			int key = 102;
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
							mask = 122;
							break;
						case 1:
							mask = 60;
							break;
						case 2:
							mask = 63;
							break;
						case 3:
							mask = 36;
							break;
						case 4:
							mask = 15;
							break;
						case 5:
							mask = 28;
							break;
						default:
							mask = 77;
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
						partLength = '\u0006';
						pos = -1;
						break;
				}
				key = 64;
				pos++;
				part = packed.substring(pos, pos + partLength);
				mode = 0;
			}
		}
	}
	/**
	 * Create a new renew dialog.
	 */
	public RenewDialog(MainWindow parent) {

		super(parent, strings[6], true);

		// create all components
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		mainPanel = new JPanel(gridbag);

		{
			JPanel panel = new JPanel();
			GridBagLayout bag = new GridBagLayout();
			GridBagConstraints cc = new GridBagConstraints();
			panel.setLayout(bag);
			panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			headerLabel = new LocalizedLabel();
			headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
			headerLabel.setVerticalAlignment(SwingConstants.BOTTOM);
			bodyLabel = new LocalizedLabel();
			bodyLabel.setHorizontalAlignment(SwingConstants.CENTER);
			bodyLabel.setVerticalAlignment(SwingConstants.TOP);
			cc.anchor = GridBagConstraints.NORTHWEST;
			cc.gridx = 0;
			cc.gridy = 0;
			cc.gridwidth = GridBagConstraints.REMAINDER;
			cc.gridheight = 1;
			cc.fill = GridBagConstraints.BOTH;
			cc.weightx = 0.1;
			cc.weighty = 0.1;
			cc.insets = new Insets(0, 0, 0, 0);
			bag.setConstraints(headerLabel, cc);
			panel.add(headerLabel);
			cc.anchor = GridBagConstraints.NORTHWEST;
			cc.gridx = 0;
			cc.gridy = 1;
			cc.gridwidth = GridBagConstraints.REMAINDER;
			cc.gridheight = 1;
			cc.fill = GridBagConstraints.BOTH;
			cc.weightx = 0.1;
			cc.weighty = 0.1;
			cc.insets = new Insets(0, 0, 0, 0);
			bag.setConstraints(bodyLabel, cc);
			panel.add(bodyLabel);
			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.gridheight = 1;
			c.fill = GridBagConstraints.BOTH;
			c.weightx = 0.1;
			c.weighty = 0.1;
			c.insets = new Insets(10, 10, 10, 10);
			gridbag.setConstraints(panel, c);
			mainPanel.add(panel);
		}

		LocalizedLabel label = new LocalizedLabel(strings[1]);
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
		label = new LocalizedLabel(strings[8]);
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
		endDate = new DatePickerField(true);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(10, 10, 5, 10);
		gridbag.setConstraints(endDate, c);
		mainPanel.add(endDate);

		getContentPane().add(mainPanel, strings[7]);

		okButton.addActionListener(this);
		helpButton.addActionListener(this);
		cancelButton.addActionListener(this);

		centerOnOwner(400, 300);
	}
	/**
	 * Set the detail text shown in the body label.
	 */
	public void setDetail(String text) {

		detail = text;
	}
	/**
	 * Set the header text.
	 */
	public void setHeader(String text) {

		header = text;
	}
	/**
	 * Get the start date.
	 */
	public Date getStartDate() {

		return (startDate.getDateValue());
	}
	/**
	 * Set the start date.
	 */
	public void setStartDate(Date d) {

		startDate.setDateValue(d);
	}
	/**
	 * Get the end date.
	 */
	public Date getEndDate() {

		return (endDate.getDateValue());
	}
	/**
	 * Set the end date.
	 */
	public void setEndDate(Date d) {

		endDate.setDateValue(d);
	}
	/**
	 * Move the input focus to confirm button.
	 */
	public void focusConfirm() {

		okButton.requestFocus();
	}
	/** 
	 * Fill in the labels, start this dialog's task and call the super class to make the dialog visible.
	 */
	@Override
	public void setVisible(boolean vis) {

		if(vis) {

			headerLabel.setText(header);
			bodyLabel.setText(settings.format(strings[5], new Object[]{
				detail
			}));
			new ShortDelayTask(this).start();
		}
		super.setVisible(vis);
	}
	/**
	 * Validate input fields.
	 */
	public boolean validateInput() {

		if(startDate.getDateValue() == null) {

			Dialogs.showError(this, null, settings.getText(strings[2]), settings.getText(strings[3]));
			startDate.requestFocus();
			return (false);
		} else if(endDate.getDateValue() == null) {

			Dialogs.showError(this, null, settings.getText(strings[0]), settings.getText(strings[4]));
			endDate.requestFocus();
			return (false);
		}
		return (true);
	}
	/**
	 * Handle action events.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {

		Component source = (Component) event.getSource();
		if(source == okButton) {

			if(!validateInput()) {

				return;
			} else {

				cancelled = true;
				setVisible(false);
			}
		}
		if(source == helpButton) {

			cancelled = false;
			setVisible(false);
		}
	}
}
