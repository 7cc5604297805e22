package com.cynedor.ui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** A label built without text paints its empty box. */
public class CenteredLabelTest {

	@Test
	public void labelWithoutTextPaints() {
		CenteredLabel label = new CenteredLabel();
		label.setSize(300, 30);
		Graphics2D g = new BufferedImage(300, 30, BufferedImage.TYPE_INT_RGB).createGraphics();
		label.paint(g);
		g.dispose();
	}
}
