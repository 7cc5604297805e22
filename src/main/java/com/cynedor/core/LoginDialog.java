/*
 * Modal dialog that collects a user name and password under a message line: the caller shows it,
 * the call blocks until OK or Cancel hides it, then the caller reads isConfirmed and the two
 * fields. Enter in either field presses OK through the default button.
 */
package com.cynedor.core;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for a user name and password for a web site.
 */
public class LoginDialog extends JDialog implements ActionListener
{
	private JTextField userField = new JTextField(20);
	private JPasswordField passwordField = new JPasswordField(20);
	private JButton okButton = new JButton("OK");
	private JButton cancelButton = new JButton("Cancel");
	/**
	 * False until OK is pressed; closing the window by its frame leaves the last value unchanged.
	 */
	private boolean confirmed;

	public LoginDialog(Frame owner, String message)
	{
		super(owner, true);
		JPanel fields = new JPanel(new GridLayout(2, 2));
		fields.add(new JLabel("User"));
		fields.add(userField);
		fields.add(new JLabel("Password"));
		fields.add(passwordField);
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getContentPane().add(new JLabel(message), BorderLayout.NORTH);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(owner);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Both buttons share this listener, so the event source tells them apart.
		confirmed = e.getSource() == okButton;
		// Hiding ends the modal show call, returning control to the caller.
		setVisible(false);
	}

	public boolean isConfirmed()
	{
		return confirmed;
	}

	public String getUserName()
	{
		return userField.getText();
	}

	public char[] getPassword()
	{
		return passwordField.getPassword();
	}
}
