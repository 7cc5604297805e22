package com.cynedor.cache;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * General page of the server dialog: the catalogue and the server's control port.
 */
class GeneralPage extends JPanel {


	GeneralPage(SettingsDialog owner) {
		// One row for the catalogue path, then one for the host.
		setLayout(new GridLayout(2, 1));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(new JLabel(owner.path));
		add(new JLabel(owner.host));
	}
}
