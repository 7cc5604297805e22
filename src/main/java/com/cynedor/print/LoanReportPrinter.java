/*
 * Prints a report with one page per item from a Host, covering all rows, the selected rows or the
 * attached rows depending on a list mode read from settings. run() turns the margin settings into
 * a PageFormat, works out the printable origin and size, then hands itself to the PrinterJob and
 * reports the outcome to listeners. The job calls print() back for each page index; that draws a
 * dated title, the item's fields, each loan with an overdue marker when past due, and a loan
 * count. print() keeps currentPage, pageStart and lastPageIndex between calls so that a repeated
 * page index redraws the same item, and a currentPage of -1 marks that the last item has been
 * printed.
 */
package com.cynedor.print;

import com.cynedor.core.DateParser;
import com.cynedor.core.ErrorReporter;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.TaskEvent;
import com.cynedor.ui2.Book;
import com.cynedor.ui2.Host;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.AppContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class LoanReportPrinter extends PrintJobBase implements Printable {

	private Host items;
	/**
	 * Top of the next line to draw; text baselines sit at cursorY plus the font ascent.
	 */
	private int cursorY;
	private int leftMargin;
	private Font bodyFont;
	private FontMetrics bodyMetrics;
	private int bodyAscent;
	private int bodyLineHeight;
	private Font labelFont;
	private FontMetrics labelMetrics;
	private int labelAscent;
	private int labelLineHeight;
	private Font titleFont;
	private FontMetrics titleMetrics;
	private int titleAscent;
	private int titleLineHeight;
	/**
	 * 1 prints every row, 2 the selected rows, 3 the attached rows.
	 */
	private int listMode;

	public LoanReportPrinter(PrinterJob job, Host items) {
		super(job);
		this.job.setJobName(strings[8]);
		this.items = items;
	}

	@Override
	public void run() {
		PageFormat pf = job.defaultPage();
		listMode = settings.getInt(strings[12], 1);
		paper = pf.getPaper();
		// Margin settings are multiplied by 72 to convert inches into the 1/72-inch units that
		// Paper and PageFormat use.
		double topMargin = settings.getDouble(strings[1]) * 72;
		double bottomMargin = settings.getDouble(strings[22]) * 72;
		// This local shadows the leftMargin field, which print() sets from imageX instead.
		double leftMargin = settings.getDouble(strings[13]) * 72;
		double rightMargin = settings.getDouble(strings[6]) * 72;
		imageWidth = paper.getWidth() - (leftMargin + rightMargin);
		imageHeight = paper.getHeight() - (topMargin + bottomMargin);
		paper.setImageableArea(leftMargin, topMargin, imageWidth, imageHeight);
		pf.setPaper(paper);
		if (settings.getBoolean(strings[21])) {
			pf.setOrientation(PageFormat.PORTRAIT);
		} else {
			pf.setOrientation(PageFormat.LANDSCAPE);
		}
		// validatePage may shrink the imageable area to what the printer supports, so the paper is
		// read back before the origin is computed.
		pf = job.validatePage(pf);
		paper = pf.getPaper();
		// This flag is read under a different settings key from the orientation flag above.
		if (settings.getBoolean(strings[20])) {
			imageX = paper.getImageableX();
			imageY = paper.getImageableY();
			imageWidth = paper.getImageableWidth();
			imageHeight = paper.getImageableHeight();
			// A printable origin below the configured minimum offset is raised to that minimum.
			if (paper.getImageableX() < settings.getDouble(strings[16]) * 72) {
				imageX = settings.getDouble(strings[16]) * 72;
			}
			if (paper.getImageableY() < settings.getDouble(strings[0]) * 72) {
				imageY = settings.getDouble(strings[0]) * 72;
			}
		} else {
			// rotated page: the paper's axes are swapped
			imageX = paper.getImageableY();
			// Paper coordinates stay in portrait, so here the minimum under key 0 raises imageX
			// and the one under key 16 raises imageY.
			imageY = paper.getImageableX();
			imageWidth = paper.getImageableHeight();
			imageHeight = paper.getImageableWidth();
			if (paper.getImageableY() < settings.getDouble(strings[0]) * 72) {
				imageX = settings.getDouble(strings[0]) * 72;
			}
			if (paper.getImageableX() < settings.getDouble(strings[16]) * 72) {
				imageY = settings.getDouble(strings[16]) * 72;
			}
		}
		LogConfig.rootLogger.debug(strings[4] + imageX);
		LogConfig.rootLogger.debug(strings[10] + imageY);
		LogConfig.rootLogger.debug(strings[14] + imageWidth);
		LogConfig.rootLogger.debug(strings[19] + imageHeight);
		if (isStopped())
			return;
		// Starting both counters at 0 makes the first print() call begin with the first item.
		pageStart = 0;
		currentPage = 0;
		if (isStopped())
			return;
		try {
			job.setPrintable(this, pf);
			job.print();
		} catch (PrinterAbortException e) {
			//do nothing
		} catch (PrinterException e) {
			// Listeners get a cancelled event spanning 0 to 100 that carries the printer's
			// message, and the job is then cancelled.
			LogConfig.rootLogger.debug(e, e);
			TaskEvent event = new TaskEvent(this);
			event.setCancelled(true);
			event.setStartOffset(0);
			event.setEndOffset(100);
			event.setMessage(e.getMessage());
			notifyEvent(event);
			job.cancel();
		}
		// A final event at 100 is always sent after printing, flagged cancelled if the job was;
		// after a PrinterException listeners receive both events.
		if (listeners.size() > 0) {
			TaskEvent event = new TaskEvent(this);
			event.setCancelled(job.isCancelled());
			event.setStartOffset(100);
			event.setEndOffset(100);
			for (int j = 0; j < listeners.size(); j++) {
				SelectionListener l = (SelectionListener) listeners.elementAt(j);
				l.itemRemoved(event);
			}
		}
	}

	@Override
	public int print(Graphics graphics, PageFormat pf, int itemIndex) {
		if (isStopped())
			return Printable.NO_SUCH_PAGE;
		LogConfig.rootLogger.debug(strings[17] + itemIndex);
		if (listeners.size() > 0) {
			TaskEvent event = new TaskEvent(this);
			// Progress is reported as the one-based page number.
			event.setStartOffset(itemIndex + 1);
			event.setEndOffset(100);
			fireEvent(event);
		}
		// a page requested again starts over at the first item of that page
		if (lastPageIndex != itemIndex) {
			// A currentPage of -1 means the previous page held the last item.
			if (currentPage == -1)
				return Printable.NO_SUCH_PAGE; //we've reached the end so shortcut this print
			lastPageIndex = itemIndex;
			pageStart = currentPage;
		} else {
			currentPage = pageStart;
		}
		cursorY = (int) imageY;
		leftMargin = (int) imageX;
		Graphics2D g2 = (Graphics2D) graphics;
		bodyFont = settings.getFont(strings[9]);
		g2.setFont(bodyFont);
		bodyMetrics = g2.getFontMetrics();
		// Line height is max ascent plus max descent; for example, ascent 12 and descent 3 give
		// 15.
		bodyLineHeight = bodyMetrics.getMaxAscent() + bodyMetrics.getMaxDescent();
		bodyAscent = bodyMetrics.getMaxAscent();
		// Labels use the bold body font at the same size, and the title uses the bold body font 4
		// points larger.
		labelFont = new Font(bodyFont.getFamily(), Font.BOLD, bodyFont.getSize());
		g2.setFont(labelFont);
		labelMetrics = g2.getFontMetrics();
		labelLineHeight = labelMetrics.getMaxAscent() + labelMetrics.getMaxDescent();
		labelAscent = labelMetrics.getMaxAscent();
		titleFont = new Font(bodyFont.getFamily(), Font.BOLD, bodyFont.getSize() + 4);
		g2.setFont(titleFont);
		titleMetrics = g2.getFontMetrics();
		titleLineHeight = titleMetrics.getMaxAscent() + titleMetrics.getMaxDescent();
		titleAscent = titleMetrics.getMaxAscent();
		if (isStopped())
			return Printable.NO_SUCH_PAGE;
		int itemCount = items.getRowCount();
		int currentItemIndex = currentPage;
		int[] selectedRows = null;
		// In modes 2 and 3, currentItemIndex indexes into selectedRows and is not a row number
		// itself.
		if (listMode == 2) {
			itemCount = items.getSelectedRowCount();
			selectedRows = items.getSelectedRows();
		}
		if (listMode == 3) {
			itemCount = items.countAttached();
			selectedRows = items.attachedRows();
		}
		AffineTransform savedAf = g2.getTransform();
		FontMetrics fm = g2.getFontMetrics();
		try {
			Book item = null;
			// With any listMode other than 1, 2 or 3, selectedRows stays null, so the lookup
			// throws and the catch ends the job.
			if (listMode == 1)
				item = items.getItem(currentItemIndex);
			else
				item = items.getItem(selectedRows[currentItemIndex]);
			LogConfig.rootLogger.debug(strings[18] + item.getRowIdText() + strings[7] + currentItemIndex);
			Vector children = AppContext.getInstance().getMediaObjects(item.getRowId());
			g2.setTransform(new AffineTransform(savedAf));
			Object[] args = new Object[1];
			args[0] = "";
			// The current date, formatted with a pattern from the string table, fills the title
			// template.
			SimpleDateFormat sdf = new SimpleDateFormat(strings[2]);
			args[0] = sdf.format(new Date());
			String text = null;
			text = settings.format(strings[15], args);
			g2.setFont(titleFont);
			// Centres the title; for a 468-point width and a 200-point string, the offset is 134.
			int offset = (int) ((imageWidth - titleMetrics.stringWidth(text)) / 2);
			g2.drawString(text, leftMargin + offset, cursorY + titleAscent);
			// The title takes two title line heights, which leaves a blank line below it.
			cursorY = cursorY + titleLineHeight * 2;
			g2.setFont(labelFont);
			// Blank fields return a height of 0, so they take no vertical space.
			int h = drawTextLine(g2, item.getFullTitle());
			cursorY += h;
			g2.setFont(bodyFont);
			h = drawTextLine(g2, item.getFormat());
			cursorY += h;
			h = drawTextLine(g2, item.getCondition());
			cursorY += h;
			h = drawTextLine(g2, item.getLanguage());
			cursorY += h;
			h = drawTextLine(g2, item.getDescription());
			cursorY += h;
			h = drawTextLine(g2, item.getPublisher());
			cursorY += h;
			h = drawTextLine(g2, item.getAuthor());
			cursorY += h;
			h = drawTextLine(g2, item.getIsbn());
			cursorY += h;
			int count = 0;
			if (null != children)
				count = children.size();
			Object[] loanDates = new Object[2];
			loanDates[0] = "";
			loanDates[1] = "";
			Date today = new Date();
			for (int loanCtr = 0; loanCtr < count; loanCtr++) {
				// Each loan begins with a blank line, then its short title, then a line with the
				// loan-out and due dates.
				cursorY += bodyLineHeight;
				MediaObject child = (MediaObject) children.elementAt(loanCtr);
				text = child.getShortItemTitle();
				g2.drawString(text, leftMargin, cursorY + bodyAscent);
				if (null != child.getLoanDueDate()) {
					// compareTo is positive only when today is after the due date, and then the
					// overdue text is drawn in red after the title.
					if (today.compareTo(child.getLoanDueDate()) > 0) {
						int width = bodyMetrics.stringWidth(text + " ");
						Color c = g2.getColor();
						g2.setColor(Color.red);
						String overdueText = settings.getString(strings[3]);
						g2.drawString(overdueText, leftMargin + width, cursorY + bodyAscent);
						// The previous colour is restored so later lines are not drawn in red.
						g2.setColor(c);
					}
				}
				cursorY += bodyLineHeight;
				loanDates[0] = child.getLoanOutDateStr();
				loanDates[1] = child.getLoanDueDateStr();
				text = settings.format(strings[5], loanDates);
				h = drawTextLine(g2, text);
				cursorY += h;
			}
			//display count of loans
			Object[] countTemplate = new Object[1];
			countTemplate[0] = count + "";
			String countMessage = settings.format(strings[11], countTemplate);
			cursorY += bodyLineHeight;
			h = drawTextLine(g2, countMessage);
			cursorY += h;
			currentItemIndex++;
		}catch (Exception e){
			ErrorReporter.report(strings[23], e);
			job.cancel();
			currentPage = -1;
			return Printable.NO_SUCH_PAGE;
		}
		// The last item's page still exists; the -1 makes the next new page index return
		// NO_SUCH_PAGE.
		if (currentItemIndex >= itemCount) {
			currentPage = -1;
			return Printable.PAGE_EXISTS;
		}
		// The next page index starts with the following item.
		currentPage = currentItemIndex;
		return Printable.PAGE_EXISTS;
	}

	/**
	 * Draws one line at the left margin in the current font without moving cursorY; it returns the
	 * line height for the caller to add, or 0 for blank text.
	 */
	public int drawTextLine(Graphics2D g2, String text) {
		if (DateParser.isBlank(text))
			return 0;
		FontMetrics fm = g2.getFontMetrics();
		int lineHeight = fm.getMaxAscent() + fm.getMaxDescent();
		int lineAscent = fm.getMaxAscent();
		g2.drawString(text, leftMargin, cursorY + lineAscent);
		return lineHeight;
	}

	/**
	 * Holds the job name, settings keys, format patterns and log prefixes, all looked up by fixed
	 * index.
	 */
	private static final String[] strings;
	// Decodes the string table from two packed parts; each chunk is followed by the length of the next
	// and is XOR-masked with the part's key and a position-dependent value.
	static {
		String[] decoded = new String[24];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 16;
		int pos = -1;
		int key = 61;
		boolean lastPart = false;
		for (;;) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 17;
					break;
				case 2:
					mask = 1;
					break;
				case 3:
					mask = 95;
					break;
				case 4:
					mask = 42;
					break;
				case 5:
					mask = 121;
					break;
				default:
					mask = 104;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			// Each decoded chunk is interned and stored in the next slot, so table indexes follow
			// chunk order.
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// The second part restarts at chunk length 16 with key 29, and lastPart stops the loop
			// once its chunks run out.
			packed = "";
			packedLength = packed.length();
			chunkLength = 16;
			pos = -1;
			key = 29;
			lastPart = true;
		}
		strings = decoded;
	}
}
