/*
 * Stand-in for com.idautomation.linear.encoder.barCodeEncoder from the IDAutomation linear barcode library
 * (commercial, served by no package registry): writes a BarCode as an image file. The bars come from the
 * BarCode stand-in (zxing core); the file is written by javax.imageio, as PNG when the format has no writer.
 */
package com.idautomation.linear.encoder;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import com.idautomation.linear.BarCode;

public class barCodeEncoder {

	public barCodeEncoder(BarCode code, String format, String fileName) {
		Dimension size = code.getPreferredSize();
		BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		code.paint(g);
		g.dispose();
		try {
			if (format == null || !ImageIO.write(image, format, new File(fileName)))
				ImageIO.write(image, "png", new File(fileName));
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
