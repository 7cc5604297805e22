package com.cynedor.print;

import com.cynedor.core.DateParser;
import com.cynedor.core.ErrorReporter;
import com.cynedor.core.IsbnTools;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.TaskEvent;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ResultsView;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * An implementation of Printable which runs as a background task to print spine
 * labels corresponding to the given media list.
 */
public class SpineLabelPrinter extends PrintJobBase implements Printable
{
	//=================================================================
	//	Instance variables
	//=================================================================
	/** The objects to be printed. */
	protected ResultsView mediaList;
	/** The printer options. */
	private boolean landscape;
	private int labelType;
	private int textMode;
	private boolean sequential;
	private Font font;
	private FontMetrics fontMetrics;
	private int lineHeight;
	private int ascent;
	private boolean uppercase;
	private boolean splitLines;
	private boolean showTemplate;
	private String templateText;
	/** Text used by this class, decoded when the class is loaded. */
	private static final String[] strings;
	//=================================================================
	//	Static initialization
	//=================================================================
	static
	{
		String[] decoded = new String[26];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = '\u0010';
		int key = 30;
		boolean lastBlock = false;
		int index = -1;
		// each segment is preceded by its length, the first length is given above
		while (true)
		{
			index++;
			char[] chars = data.substring(index, index + segmentLength).toCharArray();
			int pos = 0;
			do
			{
				int mask;
				switch (pos % 7)
				{
					case 0:
						mask = 2;
						break;
					case 1:
						mask = 60;
						break;
					case 2:
						mask = 54;
						break;
					case 3:
						mask = 23;
						break;
					case 4:
						mask = 56;
						break;
					case 5:
						mask = 52;
						break;
					default:
						mask = 101;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			}
			while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += segmentLength;
			if (index < dataLength)
			{
				segmentLength = data.charAt(index);
				continue;
			}
			if (lastBlock)
				break;
			// the remaining strings are stored in a second block with its own key
			data = "";
			dataLength = "".length();
			segmentLength = '\u000f';
			key = 64;
			lastBlock = true;
			index = -1;
		}
		strings = decoded;
	}
	//=================================================================
	//	Construction 
	//=================================================================
	/**
	 * Constructor.
	 * @param printerJob the printing instance which responds to print() calls.
	 * @param mediaList the items to be printed.
	 */
	public SpineLabelPrinter( PrinterJob printerJob, ResultsView mediaList )
	{
		super(printerJob);
		this.mediaList = mediaList;
		this.landscape = settings.getBoolean(strings[11],true);
		this.labelType = settings.getInt(strings[8],0);
		this.textMode = settings.getInt(strings[2],0);
		this.sequential = settings.getBoolean(strings[7],true);
		this.uppercase = settings.getBoolean(strings[12],true);
		this.splitLines = settings.getBoolean(strings[24],true);
		this.showTemplate = settings.getBoolean(strings[10],true);
		this.templateText = settings.getString(strings[13],(String)null);
	}
	//=================================================================
	//	Public methods
	//=================================================================
	/**
	 * Print records from cursor position to last record onto a form with
	 * the given form dimensions, label dimensions and label layout.
	 * <br/>
	 * The size of printer form is given by Java in points(72 per inch).
	 */
	@Override
	public void run()
	{
		// calculate unusable paper margins
		PageFormat pageFormat = printerJob.defaultPage();
		double xMargin = 0;
		double yMargin = 0;
		double xFudge = 0;
		double yFudge = 0;
		boolean hasMargins = true;
		switch (labelType)
		{
			case 0:
				xMargin = 13.5;
				yMargin = 36.0;
				xFudge  = 13.5;
				yFudge  = 36.0;
				break;
			case 1:
				xMargin = 22.14;
				yMargin = 36.36;
				xFudge  = 22.14;
				yFudge  = 36.36;
				break;
			case 2:
				xMargin = 22.5;
				yMargin = 45.0;
				xFudge  = 22.5;
				yFudge  = 45.0;
				break;
			case 3:
				xMargin = 14.1732;
				yMargin = 29.763792;
				xFudge  = 14.1732;
				yFudge  = 29.763792;
				break;
			case 6:
				xMargin = 18.0;
				yMargin = 65.2536;
				xFudge  = 18.0;
				yFudge  = 85.52159999999999;
				break;
			case 7:
				xMargin = 36.0;
				yMargin = 37.1232;
				xFudge  = 36.0;
				yFudge  = 37.1232;
				break;
			default:
				hasMargins = false;
		}
		// shrink the paper dimensions by the margins
		if (hasMargins)
		{
			paper = pageFormat.getPaper();
			imageableWidth = paper.getWidth() - (xMargin + xFudge);
			imageableHeight = paper.getHeight() - (yMargin + yFudge);
			paper.setImageableArea(xMargin, yMargin, imageableWidth, imageableHeight);
			if (landscape)
				pageFormat.setOrientation(PageFormat.PORTRAIT);
			else
				pageFormat.setOrientation(PageFormat.LANDSCAPE);
			pageFormat.setPaper(paper);
		}
		// custom-sized labels get a paper of their own
		switch (labelType)
		{
			case 4:
				paper = new Paper();
				paper.setSize(81.0,252.0);
				paper.setImageableArea(0.0,0.0,81.0,252.0);
				if (landscape)
					pageFormat.setOrientation(PageFormat.PORTRAIT);
				else
					pageFormat.setOrientation(PageFormat.LANDSCAPE);
				pageFormat.setPaper(paper);
				break;
			case 5:
				paper = new Paper();
				paper.setSize(72.0,108.0);
				paper.setImageableArea(0.0,0.0,72.0,108.0);
				if (landscape)
					pageFormat.setOrientation(PageFormat.PORTRAIT);
				else
					pageFormat.setOrientation(PageFormat.LANDSCAPE);
				pageFormat.setPaper(paper);
				break;
		}
		pageFormat = printerJob.validatePage(pageFormat);
		paper = pageFormat.getPaper();
		imageableX = paper.getImageableX();
		imageableY = paper.getImageableY();
		imageableWidth = paper.getImageableWidth();
		imageableHeight = paper.getImageableHeight();
		LogConfig.rootLogger.debug(strings[14] + imageableX);
		LogConfig.rootLogger.debug(strings[21] + imageableY);
		LogConfig.rootLogger.debug(strings[25] + imageableWidth);
		LogConfig.rootLogger.debug(strings[19] + imageableHeight);

		// first-check to see if user wants to stop print request
		if (isStopped()) return;
		// clear print progress indicators
		savedCursor = 0;
		cursor = 0;
		lastPage = -1;
		if (isStopped()) return;
		// print out the label pages
		try
		{
			printerJob.setPrintable(this, pageFormat);
			printerJob.print();
		}
		catch (PrinterAbortException ex)
		{
			// the user cancelled the print job; swallow this exception.
		}
		catch (PrinterException ex)
		{
			LogConfig.rootLogger.debug(ex,ex);
			TaskEvent evt = new TaskEvent(this);
			evt.setCancelled(true);
			evt.setStartOffset(0);
			evt.setEndOffset(100);
			evt.setMessage(ex.getMessage());
			notifyError(evt);
			printerJob.cancel();
		}
		// notify job was finished
		if (listeners.size() > 0)
		{
			TaskEvent evt = new TaskEvent(this);
			evt.setCancelled(printerJob.isCancelled());
			evt.setStartOffset(100);
			evt.setEndOffset(100);
			notifyProgress(evt);
		}
	}
	/**
	 * Return print status for the given page number.
	 * 
	 * @param g the object to print to.
	 * @param pageFormat the page dimensions and orientation.
	 * @param pageIndex the index of the page to print.
	 * @return integer NO_SUCH_PAGE if an attempt is requested to print a non-existent page such as
	 * when all media objects have been used, PAGE_EXISTS when page index actually identifies
	 * a page to be printed.
	 */
	@Override
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
		// run out of pages or user cancel
		if (isStopped()) return NO_SUCH_PAGE;
		LogConfig.rootLogger.debug(strings[0] + pageIndex); 
		// notify job is starting
		if (listeners.size() > 0)
		{
			TaskEvent evt = new TaskEvent(this);
			evt.setStartOffset(pageIndex + 1);
			evt.setEndOffset(100);
			notifyProgress(evt);
		}
		// for page requests to repeat, return the last index
		if (lastPage==pageIndex)
			cursor=savedCursor;
		// end loop
		else if (cursor==-1)
			return NO_SUCH_PAGE;
		else
		{
			lastPage = pageIndex;
			savedCursor = cursor;
		}
		// locate rectangular area of label paper inside the printer paper
		// and size of label on that paper.
		int numCols=0;
		int numRows=0;
		int x1=0,y1=0,writeWidth=0,writeHeight=0,deltaX=0,deltaY=0;
		int textOffsetY=0,textOffsetX=0, writeOffsetX=0, writeOffsetY=0;
		switch (labelType)
		{
			case 0:
				if (pageFormat.getOrientation()==PageFormat.PORTRAIT)
				{
					numCols=3;
					numRows=10;
					x1 = (int)imageableX;
					y1 = (int)imageableY;
					writeWidth=189;
					writeHeight=72;
					deltaX=14;
					deltaY=0;
					textOffsetX=5;
					textOffsetY=0;
					writeOffsetX=5;
					writeOffsetY=6;
				}
				else
				{
					numCols=10;
					numRows=3;
					x1 = (int)imageableY;
					y1 = (int)imageableX;
					writeWidth=72;
					writeHeight=189;
					deltaX=0;
					deltaY=14;
					textOffsetX=5;
					textOffsetY=0;
					writeOffsetX=5;
					writeOffsetY=110;
				}
				break;
			case 1:
				if (pageFormat.getOrientation()==PageFormat.PORTRAIT)
				{
					numCols=4;
					numRows=15;
					x1 = (int)imageableX;
					y1 = (int)imageableY;
					writeWidth=126;
					writeHeight=48;
					deltaX=22;
					deltaY=0;
					textOffsetX=5;
					textOffsetY=2;
					writeOffsetX=5;
					writeOffsetY=6;
				}
				else
				{
					numCols=15;
					numRows=4;
					x1 = (int)imageableY;
					y1 = (int)imageableX;
					writeWidth=48;
					writeHeight=126;
					deltaX=0;
					deltaY=22;
					textOffsetX=5;
					textOffsetY=2;
					writeOffsetX=5;
					writeOffsetY=6;
				}
				break;
			case 2:
				if (pageFormat.getOrientation()==PageFormat.PORTRAIT)
				{
					numCols=3;
					numRows=10;
					x1 = (int)imageableX;
					y1 = (int)imageableY;
					writeWidth=182;
					writeHeight=75;
					deltaX=7;
					deltaY=0;
					textOffsetX=5;
					textOffsetY=0;
					writeOffsetX=5;
					writeOffsetY=7;
				}
				else
				{
					numCols=10;
					numRows=3;
					x1 = (int)imageableY;
					y1 = (int)imageableX;
					writeWidth=75;
					writeHeight=182;
					deltaX=0;
					deltaY=7;
					textOffsetX=5;
					textOffsetY=0;
					writeOffsetX=5;
					writeOffsetY=7;
				}
				break;
			case 3:
				if (pageFormat.getOrientation()==PageFormat.PORTRAIT)
				{
					numCols=5;
					numRows=13;
					x1 = (int)imageableX;
					y1 = (int)imageableY;
					writeWidth=108;
					writeHeight=60;
					deltaX=7;
					deltaY=0;
					textOffsetX=5;
					textOffsetY=0;
					writeOffsetX=5;
					writeOffsetY=7;
				}
				else
				{
					numCols=13;
					numRows=5;
					x1 = (int)imageableY;
					y1 = (int)imageableX;
					writeWidth=60;
					writeHeight=108;
					deltaX=0;
					deltaY=7;
					textOffsetX=5;
					textOffsetY=0;
					writeOffsetX=5;
					writeOffsetY=7;
				}
				break;
			case 4:
				if (pageFormat.getOrientation()==PageFormat.PORTRAIT)
				{
					x1 = (int)imageableX;
					y1 = (int)imageableY;
					writeWidth=81;
					writeHeight=252;
					textOffsetX=0;
					textOffsetY=0;
					writeOffsetX=0;
					writeOffsetY=175;
				}
				else
				{
					x1 = (int)imageableY;
					y1 = (int)imageableX;
					writeWidth=252;
					writeHeight=81;
					textOffsetX=0;
					textOffsetY=-2;
					writeOffsetX=0;
					writeOffsetY=11;
				}
				numCols=1;
				numRows=1;
				break;
			case 5:
				if (pageFormat.getOrientation()==PageFormat.PORTRAIT)
				{
					x1 = (int)imageableX;
					y1 = (int)imageableY;
					writeWidth=72;
					writeHeight=108;
					textOffsetX=2;
					textOffsetY=0;
					writeOffsetX=2;
					writeOffsetY=36;
				}
				else
				{
					x1 = (int)imageableY;
					y1 = (int)imageableX;
					writeWidth=108;
					writeHeight=72;
					textOffsetX=0;
					textOffsetY=-6;
					writeOffsetX=0;
					writeOffsetY=9;
				}
				numCols=1;
				numRows=1;
				break;
			case 6:
				if (pageFormat.getOrientation()==PageFormat.PORTRAIT)
				{
					numCols=8;
					numRows=9;
					x1 = (int)imageableX;
					y1 = (int)imageableY;
					writeWidth=72;
					writeHeight=72;
					deltaX=0;
					deltaY=0;
					textOffsetX=5;
					textOffsetY=0;
					writeOffsetX=5;
					writeOffsetY=6;
				}
				else
				{
					numCols=9;
					numRows=8;
					Paper paper = pageFormat.getPaper();
					x1 = (int)(paper.getHeight() - (paper.getImageableY() + paper.getImageableHeight()));
					y1 = (int)(paper.getWidth() - (paper.getImageableX() + paper.getImageableWidth()));
					writeWidth=72;
					writeHeight=72;
					deltaX=0;
					deltaY=0;
					textOffsetX=5;
					textOffsetY=0;
					writeOffsetX=5;
					writeOffsetY=6;
				}
				break;
			case 7:
				if (pageFormat.getOrientation()==PageFormat.PORTRAIT)
				{
					numCols=5;
					numRows=10;
					x1 = (int)imageableX;
					y1 = (int)imageableY;
					writeWidth=108;
					writeHeight=72;
					deltaX=0;
					deltaY=0;
					textOffsetX=7;
					textOffsetY=0;
					writeOffsetX=5;
					writeOffsetY=6;
				}
				else
				{
					numCols=10;
					numRows=5;
					Paper paper = pageFormat.getPaper();
					x1 = (int)(paper.getHeight() - (paper.getImageableY() + paper.getImageableHeight()));
					y1 = (int)(paper.getWidth() - (paper.getImageableX() + paper.getImageableWidth()));
					writeWidth=72;
					writeHeight=108;
					deltaX=0;
					deltaY=0;
					textOffsetX=5;
					textOffsetY=0;
					writeOffsetX=5;
					writeOffsetY=6;
				}
				break;
		}
		// calculate number of media objects to consider. Units are either indices into
		// the media collection or indices into the selected rows.
		int maxMediaIndex = mediaList.getRowCount2();
		int i = cursor;
		int viewIndices[] = null;
		// normally, print objects out one after another
		if (!sequential)
		{
			viewIndices = mediaList.getSelectedIndices();
			maxMediaIndex = viewIndices.length;
		}
		// set font specified in the settings
		Graphics2D g2 = (Graphics2D) g;
		font = settings.getFont(strings[23]);
		g2.setFont(font);
		fontMetrics = g2.getFontMetrics();
		lineHeight = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();
		ascent = fontMetrics.getMaxAscent();
		LogConfig.rootLogger.debug(strings[6] + lineHeight); 
		LogConfig.rootLogger.debug(strings[1] + ascent); 
		// position media identifying strings on the labels of the form
		try {
			for (int row = 0; row < numRows; row++)
			{
				int col = 0;
				// quit if run out of media
				while (col < numCols && i < maxMediaIndex)
				{
					MediaObject object;
					if (sequential)
						object = mediaList.getItem(i);
					else 				
						object = mediaList.getItem(viewIndices[i]);
					String s = object.getSpineLabelObject(textMode);
					if (DateParser.isBlank(s))
					{
						// required identifier is absent, skip the item without using up a label
						if (textMode < 2)
						{
							LogConfig.rootLogger.debug(strings[16] + object.getRowKeyStr());
							i++;
							continue;
						}
					}
					LogConfig.rootLogger.debug(strings[9] + s + strings[17] + object.getRowKeyStr() + strings[15] + row + strings[18] + col); 
					// position of the template text
					int xw;
					int yw;
					if (textMode == 0)
					{
						s = IsbnTools.shortenIsbn(s,uppercase);
						// position and draw the string
						int xl = x1 + textOffsetX + writeWidth*col + deltaX*col;
						int yl = y1 + textOffsetY + writeHeight*row + deltaY*row + g.getFontMetrics().getAscent();
						xw = x1 + writeOffsetX + writeWidth*col + deltaX*col;
						yw = y1 + writeHeight*row + deltaY*row + writeHeight - writeOffsetY;
						LogConfig.rootLogger.debug(strings[22] + xl + "" + yl); 
						g2.drawString(s, xl, yl);
					}
					else if (textMode == 1)
					{
						// split the text into several lines
						String sa[] = IsbnTools.splitIsbnParts(s,splitLines);
						int xl = x1 + textOffsetX + writeWidth*col + deltaX*col;
						int yl = y1 + textOffsetY + writeHeight*row + deltaY*row + g.getFontMetrics().getAscent();
						int dY = (int) (g2.getFontMetrics().getHeight() * 0.8);
						xw = x1 + writeOffsetX + writeWidth*col + deltaX*col;
						yw = y1 + writeHeight*row + deltaY*row + writeHeight - writeOffsetY;
						for (int k=0; k<sa.length; k++)
						{
							LogConfig.rootLogger.debug(strings[4] + (k+1) + strings[3] + xl + "" + yl); 
							g2.drawString(sa[k], xl, yl);
							yl += dY;
						}
						// the template follows directly below the text
						if (!splitLines)
							yw = yl;
					}
					else
					{
						xw = x1 + writeOffsetX + writeWidth*col + deltaX*col;
						yw = y1 + writeHeight*row + deltaY*row + writeHeight - writeOffsetY;
					}
					if (showTemplate)
					{
						String template = object.expandTemplate(templateText);
						if (!DateParser.isBlank(template))
						{
							LogConfig.rootLogger.debug(strings[20] + xw + "" + yw); 
							g2.drawString(template, xw, yw);
						}
					}
					i++;
					col++;
				}
			}
		}
		catch (Exception ex)
		{
			ErrorReporter.report(strings[5], ex);
			printerJob.cancel();
			cursor=-1;
			return NO_SUCH_PAGE;
		}
		// drawn all labels?
		if (i >= maxMediaIndex)
		{
			cursor=-1;
			return PAGE_EXISTS;
		}
		// have some labels left
		// update cursor position and send back this page to the printer.
		cursor=i;
		return PAGE_EXISTS;
	}
}
