/*
 * Draws one tree node on the Canvas as a circle in the node's colour, outlined, filled, and ringed
 * in black when expanded, then centres its title in black using a font picked by the circle's
 * pixel radius. A static table of ten plain fonts, sized 1 to 10, is built once at class load and
 * shared by every painter. MathUtil.useDirectDraw, which the panel sets while dragging, suppresses
 * the label.
 */
package com.cynedor.tree;

import com.cynedor.geometry.Canvas;
import com.cynedor.geometry.MathUtil;
import com.cynedor.geometry.NodeGeometry;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class LabelNodePainter implements NodePainter
{
	/**
	 * Indexed by pixel radius clamped to 9, so entry k has point size k+1.
	 */
	private static Font fonts[];

	public LabelNodePainter()
	{
	}

	@Override
	public void draw(Canvas canvas, BookNode booknode, RadialTreePanel panel)
	{
		NodeGeometry shape = booknode.getShape();
		canvas.setColor(shape.color);
		String as[] = BookNode.getStrings();
		// A break leaves the block early, skipping the fill, only when BookNode.getStrings() is
		// null; otherwise control falls through to the fill.
		label0:
		{
			if(MathUtil.useDirectDraw)
			{
				canvas.drawCircle(shape.screenX, shape.screenY, shape.screenRadius);
				if(as == null)
					break label0;
			}
			if(shape.outlineOnly)
			{
				canvas.drawCircle(shape.screenX, shape.screenY, shape.screenRadius);
				if(as == null)
					break label0;
			}
			canvas.drawCircle(shape.screenX, shape.screenY, shape.screenRadius);
			canvas.fillCircle(shape.screenX, shape.screenY, shape.screenRadius);
			if(booknode.isExpanded())
			{
				canvas.setColor(Color.black);
				canvas.drawCircle(shape.screenX, shape.screenY, shape.screenRadius);
			}
		}
		// Labels are only drawn while the tree is not being dragged.
		if(!MathUtil.useDirectDraw)
		{
			Graphics g = canvas.getGraphics();
			g.setColor(Color.black);
			// The pixel radius picks the font: radius 5 uses fonts[5] (size 6), radius 40 clamps
			// to fonts[9] (size 10), and below 3 no label is drawn.
			int i = canvas.toPixels(shape.screenRadius);
			if(i >= 3)
			{
				int k = Math.min(fonts.length - 1, i);
				g.setFont(fonts[k]);
				FontMetrics fontmetrics = g.getFontMetrics();
				// Half of height plus descent is added to the centre y so the baseline drops below
				// the centre, while l / 2 centres the text horizontally.
				int j = fontmetrics.getHeight() + fontmetrics.getMaxDescent();
				int l = fontmetrics.stringWidth(booknode.getTitle());
				g.drawString(booknode.getTitle(), canvas.toScreenX(shape.screenX) - l / 2, canvas.toScreenY(shape.screenY) + j / 2);
			}
		}
	}

	public static Font getLargestFont()
	{
		return fonts[9];
	}

	public static void setFonts(Font font)
	{
		String as[] = BookNode.getStrings();
		int i = 0;
		do
		{
			// With a string table set, only fonts[0] is replaced; otherwise all ten slots get the
			// same font.
			if(i >= 10)
				return;
			fonts[i] = font;
			i++;
			if(as != null)
				return;
		} while(true);
	}

	// Decodes the encoded font name and builds one font per point size from 1 to 10.
	static 
	{
		char ac[] = "".toCharArray();
		int i = 0;
		do
		{
			int key;
			switch(i % 7)
			{
			case 0:
				key = 37;
				break;
			case 1:
				key = 40;
				break;
			case 2:
				key = 126;
				break;
			case 3:
				key = 69;
				break;
			case 4:
				key = 38;
				break;
			case 5:
				key = 126;
				break;
			default:
				key = 41;
				break;
			}
			// The key cycles with period 7 and is combined with 66.
			ac[i] = (char)(ac[i] ^ (66 ^ key));
			i++;
		} while(i < ac.length);

		String s = new String(ac).intern();
		fonts = new Font[10];
		for(int k = 0; k < 10; k++)
			fonts[k] = new Font(s, 0, k + 1);

	}
}
