/*
 * Paints a panel that shows one line of text centered on a filled background with a lowered 3D
 * border, drawn black and anti-aliased.
 */
package com.cynedor.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import com.cynedor.core.Settings;

/** Centered label
 *
 */
public class CenteredLabel extends JPanel {
	// localization helper
	private static Settings messages = Settings.getInstance();
	
	/// the text
	private String text;
	
	// the font
	private Font font;
	
	// the background color
	private Color background;
	
	// construction
	
	public CenteredLabel() {
		super();
		this.text = "";
		init();
	}
	
	public CenteredLabel(String text) {
		super();
		this.text = messages.getText(text);
		init();
	}
	
	private void init() {
		setPreferredSize(new Dimension(300, 30));
		background = Color.white;
	}
	
	// setters
	
	public void setBackground(Color background) {
		this.background = background;
		super.setBackground(background);
	}

	
	public void setFont(Font font) {
		this.font = font;
		// Repaints at once through getGraphics; before the panel is displayed that returns null,
		// so paint then draws nothing.
		paint(getGraphics());
	}
	
	// JPanel overrides
	
	public void paint(Graphics g) {
		if (g==null) return;
		Graphics2D g2 = (Graphics2D) g;
		// get width and height
		int width = getWidth();
		int height = getHeight();
		
		// background
		g2.setColor(background);
		g2.fillRect(0, 0, width, height); // background fill-color;
		g2.draw3DRect(0, 0, width-2, height-2, false);
		
		// foreground
		g2.setColor(Color.black);
		g2.setFont(font);
		int x = 0;
		int swidth = g2.getFontMetrics().stringWidth(text);
		// For example, a width of 300 and text 100 wide give x = 100; text wider than the panel
		// stays at x = 0.
		if (width>swidth)
			x = (width - swidth)/2;
		int y = (g2.getFontMetrics().getAscent() + g2.getFontMetrics().getDescent())/2 - g2.getFontMetrics().getAscent();
		// Baseline that centers the glyph box: height 30, ascent 12 and descent 4 give 16/2 - 12 =
		// -4, so y = 15 + 4 = 19.
		y = height/2 - y;
		g2.setRenderingHints(new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON));
		g2.drawString(text, x, y);

	}
}
