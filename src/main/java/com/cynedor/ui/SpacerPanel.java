package com.cynedor.ui;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/** Row filler of a form: empty, or holding a translated label.
 */
public class SpacerPanel extends JPanel {

	public SpacerPanel() {
		// No gaps, so an empty spacer adds no padding of its own.
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
	}

	public SpacerPanel(String text) {
		this();
		add(new LocalizedLabel(text));
	}
}
