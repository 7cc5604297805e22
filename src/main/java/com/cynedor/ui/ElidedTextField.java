/*
 * Paints its own text, cut to fit the field's width with a suffix appended, instead of leaving the
 * text to the default painting. setFont stores the font metrics and a per-character width that
 * paintComponent relies on, so a font must be set before the first paint. paintComponent fills the
 * background, makes a coarse cut by estimated character count, then trims one character at a time
 * until the measured width fits, and can underline the full text span.
 */
package com.cynedor.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.text.BadLocationException;

/**
A text field which shortens its text to fit its width.
*/
class ElidedTextField extends EditMenuField {
    /**
     * Reused by getSize(size) on each paint, so no new Dimension is allocated.
     */
    private Dimension size=getSize();
    public ElidedTextField(ReaderTable table) {
        super();
        this.table = table;
    }

    public void setFont(Font font) {
        super.setFont(font);
        fontMetrics = getFontMetrics(font);
        // Per-character width estimate: the pixel width of strings4[0] divided by 26, using
        // integer division.
        charWidth = fontMetrics.stringWidth(strings4[0])/26;
    }
    public void setCaretLineVisible(boolean caretLineVisible) { this.caretLineVisible = caretLineVisible; }

    protected void paintComponent(Graphics g) {
        String[] temp = BaseFrame.getStartupArgs();

        try {
            if (g == null)		return;
            Graphics2D g2d = (Graphics2D) g;
            size = getSize(size);
            // fill background
            g2d.setColor(getBackground());
            g2d.fillRect(0, 0, size.width, size.height);

            Rectangle rect = null;
            // The first character's view position gives the x start; adding the ascent gives the
            // baseline y.
            rect = modelToView(0);
            int xoffset = rect.x;
            int yoffset = rect.y + fontMetrics.getAscent();

            g2d.setColor(getForeground());

            String text = getText();
            String newText = text;
            if(text != null && !text.equals("")) {
                String currentText = text;
                // Coarse cap before measuring: for example, width 200 and charWidth 8 give 25 * 3
                // = 75 characters kept.
                int maxCharactersCount = (size.width / charWidth) *3 ;
                if(currentText.length() > maxCharactersCount) {
                    currentText = currentText.substring(0, maxCharactersCount);
                    newText = currentText + strings4[1];
                }
                try {
                    // When getStartupArgs() returns null, drops one character per pass and appends
                    // strings4[2] until the string fits size.width; running out of characters
                    // throws, and the catch falls back to the first character.
                    do {
                        if(fontMetrics.stringWidth(newText) <= size.width) break;
                        currentText = currentText.substring(0,currentText.length()-1);
                        newText = currentText + strings4[2];
                    } while( temp == null);
                } catch( java.lang.StringIndexOutOfBoundsException k) {
                    newText=text.substring( 0, 1);
                }
                // If only the suffix is left, the first character is shown instead.
                if( newText.equals( strings4[2])) newText=text.substring( 0, 1);
            }

            // antialiased text
            g2d.setRenderingHints(new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON));
            g2d.drawString(newText, xoffset, yoffset);
            if(caretLineVisible == true) {
                // The underline spans from the first character to the view position just past the
                // last one, one pixel below the baseline.
                int lineWidth = modelToView(text.length()).x - rect.x;
                if(lineWidth != 0)
                    g2d.drawLine(xoffset, yoffset+1, xoffset+lineWidth, yoffset+1);
            }
        } catch (BadLocationException e) { }
    }
  private static final String[] strings4;

	static {
		String[] strings3 = new String[3];
		int i = 0;

		String s = "";
		int ii = s.length();
		char chunkLength = '\u001a';
		int k = -1;
		while (true) {
			k++;
			char ac[] = s.substring(k, k + chunkLength).toCharArray();
			int i1 = 0;
			do {
				switch(i1 % 7) {
	      case 0:
					ac[i1] ^= 40 ^ 121;
					break;

	      case 1:
					ac[i1] ^= 40 ^ 118;
					break;

	      case 2:
					ac[i1] ^= 40 ^ 38;
					break;

	      case 3:
					ac[i1] ^= 40 ^ 87;
					break;

	      case 4:
					ac[i1] ^= 40 ^ 33;
					break;

	      case 5:
					ac[i1] ^= 40 ^ 44;
					break;

	      default:
					ac[i1] ^= 40 ^ 104;
					break;
	      }
				i1++;
			} while (i1 < ac.length);

			String s2 = (new String(ac)).intern();
			strings3[i++] = s2;
			if((k += chunkLength) < ii) {
				chunkLength = s.charAt(k);
				continue;
			}
			break;
		}
		strings4 = strings3;
	}
  private FontMetrics fontMetrics;
    private boolean caretLineVisible;
    private int charWidth;
    final ReaderTable table;
}
