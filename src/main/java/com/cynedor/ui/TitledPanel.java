/*
 * Gives a JPanel, with the default or a given layout, a titled border whose text is the title
 * translated through the shared Settings, falling back to the title itself.
 */
package com.cynedor.ui;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import com.cynedor.core.Settings;

/** Panel with a translated title on its border.
 */
public class TitledPanel extends JPanel {
	private static Settings messages = Settings.getInstance();

	public TitledPanel(String title) {
		super();
		setTitle(title);
	}

	public TitledPanel(LayoutManager layout, String title) {
		super(layout);
		setTitle(title);
	}

	private void setTitle(String title) {
		setBorder(new TitledBorder(messages.translate(title, title)));
	}
}
