/*
 * Stand-in for com.idautomation.linear.BarCode from the IDAutomation linear barcode library, a commercial
 * library that no package registry serves. Only the members the print code and ui2.Book call are here;
 * the bars are drawn for real by handing the data on to zxing core (com.google.zxing:core).
 */
package com.idautomation.linear;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class BarCode {

	// symbology numbers as the library numbers them (0 = Code 39, 13 = Code 128)
	private static final BarcodeFormat[] FORMATS = {
		BarcodeFormat.CODE_39, BarcodeFormat.CODE_39, BarcodeFormat.ITF, null, BarcodeFormat.CODABAR, null,
		BarcodeFormat.UPC_A, null, null, BarcodeFormat.CODE_93, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
		BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_93, null, null, BarcodeFormat.CODE_128
	};
	private static final double PIXELS_PER_CM = 38;
	private static final double X_DIMENSION_CM = 0.03;
	private static final double BAR_HEIGHT_CM = 1;

	private String dataToEncode = "";
	private int symbologyID = 0;
	private double leftMarginCM = 0.3;
	private double topMarginCM = 0.2;
	private double textMarginCM = 0.1;
	private final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 10);

	public String getDataToEncode() {
		return dataToEncode;
	}

	public void setDataToEncode(String data) {
		dataToEncode = data;
	}

	public int getSymbologyID() {
		return symbologyID;
	}

	public void setSymbologyID(int id) {
		symbologyID = id;
	}

	public void setLeftMarginCM(double cm) {
		leftMarginCM = cm;
	}

	public void setTopMarginCM(double cm) {
		topMarginCM = cm;
	}

	public void setTextMarginCM(double cm) {
		textMarginCM = cm;
	}

	// the size of the drawn code: margins, bars and the text line under them
	public Dimension getPreferredSize() {
		Graphics probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
		FontMetrics metrics = probe.getFontMetrics(font);
		probe.dispose();
		BitMatrix bars = encode();
		int module = pixels(X_DIMENSION_CM) > 0 ? pixels(X_DIMENSION_CM) : 1;
		return new Dimension(2 * pixels(leftMarginCM) + bars.getWidth() * module,
				pixels(topMarginCM) + pixels(BAR_HEIGHT_CM) + pixels(textMarginCM) + metrics.getHeight());
	}

	// draws the bars and the human readable text, black on white
	public void paint(Graphics g) {
		BitMatrix bars = encode();
		int module = pixels(X_DIMENSION_CM) > 0 ? pixels(X_DIMENSION_CM) : 1;
		g.setFont(font);
		FontMetrics metrics = g.getFontMetrics();
		Dimension size = getPreferredSize();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, size.width, size.height);
		g.setColor(Color.BLACK);
		int left = pixels(leftMarginCM);
		int top = pixels(topMarginCM);
		int height = pixels(BAR_HEIGHT_CM);
		for (int x = 0; x < bars.getWidth(); x++)
			if (bars.get(x, 0))
				g.fillRect(left + x * module, top, module, height);
		int textX = left + (bars.getWidth() * module - metrics.stringWidth(dataToEncode)) / 2;
		g.drawString(dataToEncode, textX, top + height + pixels(textMarginCM) + metrics.getAscent());
	}

	private BitMatrix encode() {
		// Symbology numbers that map to null throw here, though the real library draws those
		// symbologies.
		BarcodeFormat format = symbologyID >= 0 && symbologyID < FORMATS.length ? FORMATS[symbologyID] : null;
		if (format == null)
			throw new IllegalArgumentException("symbology not supported: " + symbologyID);
		try {
			return new MultiFormatWriter().encode(dataToEncode, format, 0, 1, Map.of(EncodeHintType.MARGIN, 0));
		}
		catch (WriterException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	private static int pixels(double cm) {
		return (int) Math.round(cm * PIXELS_PER_CM);
	}
}
