package com.cynedor.chapter;

import com.cynedor.core.Settings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The about window: the program, its version and licence state and the
 * system it runs on.
 */
class AboutDialog extends JDialog implements ActionListener {

	private final JTextArea text = new JTextArea(12, 40);

	AboutDialog(MainFrame owner) {
		super(owner, owner.getTitle(), false);
		text.setEditable(false);
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		JButton close = new JButton("OK");
		close.addActionListener(this);
		JPanel buttons = new JPanel();
		buttons.add(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/** fill in the current values */
	void refresh() {
		Settings settings = Settings.getInstance();
		StringBuilder s = new StringBuilder();
		if (settings != null) {
			s.append(settings.getName()).append(' ').append(settings.getVersion());
			s.append(' ').append(settings.getEdition()).append('\n');
			s.append(settings.getBuild()).append(' ').append(Settings.getBuildDate()).append('\n');
			s.append(settings.isRegistered() ? "registered" : "trial").append('\n');
		}
		s.append("Java ").append(System.getProperty("java.version")).append('\n');
		s.append(System.getProperty("os.name")).append(' ').append(System.getProperty("os.version"));
		text.setText(s.toString());
		text.setCaretPosition(0);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		setVisible(false);
	}
}
