/*
 * Prints loan slips for the rows selected in a host list. `run` sets up the page from margin and
 * orientation settings, hands this object to the `PrinterJob`, and then tells listeners the job
 * has ended. The `print` callback draws one selected book per page: the print date, a configured
 * heading, the title, and then every item returned for that book with its key, loan-out date and
 * due-date line. After the items come the item total and the overdue count. A book whose items
 * overflow the page carries on onto the next page, tracked through the inherited fields `nextRow`,
 * `currentItem`, `pageStartRow`, `pageStartItem` and `lastPage`. These let the printer call
 * `print` again for the same page index and get the same output, and `nextRow` set to -1 marks
 * that no pages remain.
 */
package com.cynedor.print;

import com.cynedor.ui.TaskEvent;
import com.cynedor.ui.SelectionListener;
import com.cynedor.core.LogConfig;
import com.cynedor.core.ErrorReporter;
import com.cynedor.core.DateParser;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Book;
import com.cynedor.ui2.Host;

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

/**
 * Takes shared job state (`printerJob`, `settings`, `listeners`, page geometry and pagination
 * fields) from `PrintJobBase` and is itself the `Printable` that `run` passes to the job.
 */
public class LoanSlipPrinter extends PrintJobBase implements Printable {

    /**
     * Supplies the selected row count, the selected row indexes and the book for each row.
     */
    private Host loanSheet;
    /**
     * Top of the next text line in points, relative to the page origin computed in `run`; each
     * draw call adds the height it used.
     */
    private int cursorY;
    private int textX;
    private Font font;
    /**
     * These three are refreshed at the start of every `print` call from the configured font.
     */
    private FontMetrics fontMetrics;
    private int lineHeight;
    private int ascent;

    public LoanSlipPrinter(PrinterJob job, Host itemList) {
        super(job);
        // The job name comes from the lookup table, not from the book being printed.
        printerJob.setJobName(lookupStrings[22]);
        this.loanSheet = itemList;
    }

    @Override
    public void run() {
        PageFormat p = printerJob.defaultPage();
        paper = p.getPaper();
        // Margin settings are in inches; multiplying by 72 gives the points used by
        // `java.awt.print`, so 0.5 becomes 36.0.
        double dLeftMargin = settings.getDouble(lookupStrings[4]) * 72.0d;
        double dRightMargin = settings.getDouble(lookupStrings[9]) * 72.0d;
        double dTopMargin = settings.getDouble(lookupStrings[25])* 72.0d;
        double dBottomMargin = settings.getDouble(lookupStrings[24]) * 72.0d;
        // The printable size is the paper minus both margins, for example 612 - (36 + 36) = 540
        // points wide.
        pageWidth = paper.getWidth() - (dLeftMargin + dRightMargin);
        pageHeight = paper.getHeight() - (dTopMargin + dBottomMargin);
        paper.setImageableArea(dLeftMargin, dTopMargin, pageWidth, pageHeight);
        p.setPaper(paper);
        if (settings.getBoolean(lookupStrings[27])) {
            p.setOrientation(PageFormat.PORTRAIT);
        } else {
            p.setOrientation(PageFormat.LANDSCAPE);
        }
        // `validatePage` may shrink the imageable area to what the printer supports, so the
        // geometry below is read back from the validated paper.
        PageFormat validPage = printerJob.validatePage(p);
        paper = validPage.getPaper();
        // When this flag is false, x/y and width/height are swapped so the origin and size match
        // the rotated page. In both branches the origin is pushed out to a configured minimum
        // offset when the printer's imageable origin lies closer to the edge.
        if (settings.getBoolean(lookupStrings[12])) {
            originX = paper.getImageableX();
            originY = paper.getImageableY();
            pageWidth = paper.getImageableWidth();
            pageHeight = paper.getImageableHeight();
            // fix page position
            if (paper.getImageableX() < settings.getDouble(lookupStrings[20]) * 72.0d) {
                originX = settings.getDouble(lookupStrings[20]) * 72.0d;
            }
            if (paper.getImageableY() < settings.getDouble(lookupStrings[7]) * 72.0d) {
                originY = settings.getDouble(lookupStrings[7]) * 72.0d;
            }
        } else {
            // Swap the horizontal and vertical axes
            originX = paper.getImageableY();
            originY = paper.getImageableX();
            pageWidth = paper.getImageableHeight();
            pageHeight = paper.getImageableWidth();
            // fix page position
            if (paper.getImageableY() < settings.getDouble(lookupStrings[7]) * 72.0d) {
                originX = settings.getDouble(lookupStrings[7]) * 72.0d;
            }
            if (paper.getImageableX() < settings.getDouble(lookupStrings[20]) * 72.0d) {
                originY = settings.getDouble(lookupStrings[20]) * 72.0d;
            }
        }
        LogConfig.rootLogger.debug(lookupStrings[26] + originX);
        LogConfig.rootLogger.debug(lookupStrings[0] + originY);
        LogConfig.rootLogger.debug(lookupStrings[15] + pageWidth);
        LogConfig.rootLogger.debug(lookupStrings[18] + pageHeight);

        if (isJobStopped())
            return;

        // Pagination starts from the first selected row on every run.
        pageStartRow = 0;
        nextRow = 0;
        if (isJobStopped())
            return;
        try {
            // `print()` blocks while the job calls back into `print(Graphics, PageFormat, int)`
            // once or more per page.
            printerJob.setPrintable(this, validPage);
            printerJob.print();
        } catch (PrinterAbortException paEx) {
            // Print job cancelled
        } catch (PrinterException pex) {
            LogConfig.rootLogger.debug(pex, pex);
            // Other printer failures send a full-range (0 to 100) error event with the exception
            // message and cancel the job.
            TaskEvent endEvent = new TaskEvent(this);
            endEvent.setCancelled(true);
            endEvent.setStartOffset(0);
            endEvent.setEndOffset(100);
            endEvent.setMessage(pex.getMessage());
            fireError(endEvent);
            printerJob.cancel();
        }
        // Every listener gets a closing event at offset 100, flagged cancelled if the job was
        // cancelled by any path.
        if (listeners.size() > 0) {
            TaskEvent finEvent = new TaskEvent(this);
            finEvent.setCancelled(printerJob.isCancelled());
            finEvent.setStartOffset(100);
            finEvent.setEndOffset(100);
            for (int i = 0; i < listeners.size(); ++i) {
                SelectionListener listener = (SelectionListener) listeners.elementAt(i);
                listener.itemRemoved(finEvent);
            }
        }
    }

    /**
     * Filled once by the static block below; every key, label and format pattern in this class is
     * an index into it.
     */
    private static final String lookupStrings[];

    // Decodes the encoded lookup strings
    static {
        String[] tmpStrings = new String[31];
        int tmpStringsInit = 0;
        String tmpStringsXZ = "";
        int tmpStringsLen = tmpStringsXZ.length();
        int tmpStringsChunk = 6;
        int tmpStringsPos = -1;
        int tmpStringsKey = 126;
        boolean tmpStringsSecondPart = false;
        // Each token is XORed character by character with the key combined with a mask chosen by
        // position modulo 7, then interned into the next slot. The length of the following token
        // is read from the character after it. A second pass repeats this with a different key and
        // then stops.
        while (true) {
            String tmpStringsToken = tmpStringsXZ.substring(++tmpStringsPos, tmpStringsPos + tmpStringsChunk);
            char[] tmpStringsArray = tmpStringsToken.toCharArray();
            int tmpStringsCharPos = 0;
            do {
                int tmpStringsMask;
                switch (tmpStringsCharPos % 7) {
                    case 0:
                        tmpStringsMask = 35;
                        break;
                    case 1:
                        tmpStringsMask = 3;
                        break;
                    case 2:
                        tmpStringsMask = 80;
                        break;
                    case 3:
                        tmpStringsMask = 84;
                        break;
                    case 4:
                        tmpStringsMask = 107;
                        break;
                    case 5:
                        tmpStringsMask = 87;
                        break;
                    default:
                        tmpStringsMask = 35;
                        break;
                }
                tmpStringsArray[tmpStringsCharPos] = (char) (tmpStringsArray[tmpStringsCharPos] ^ (tmpStringsKey ^ tmpStringsMask));
                tmpStringsCharPos++;
            } while (tmpStringsCharPos < tmpStringsArray.length);
            tmpStrings[tmpStringsInit++] = new String(tmpStringsArray).intern();
            if ((tmpStringsPos += tmpStringsChunk) < tmpStringsLen) {
                tmpStringsChunk = tmpStringsXZ.charAt(tmpStringsPos);
                continue;
            }
            if (tmpStringsSecondPart) {
                break;
            }
            // Switch to the second block of encoded strings
            tmpStringsXZ = "";
            tmpStringsLen = tmpStringsXZ.length();
            tmpStringsChunk = 22;
            tmpStringsPos = -1;
            tmpStringsKey = 65;
            tmpStringsSecondPart = true;
        }
        lookupStrings = tmpStrings;
    }

    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        if (isJobStopped())
            return(NO_SUCH_PAGE);
        // Each call reports page progress to listeners as `pageIndex + 1` out of 100.
        LogConfig.rootLogger.debug(lookupStrings[3] + pageIndex);
        if (listeners.size() > 0) {
            TaskEvent event = new TaskEvent(this);
            event.setStartOffset(pageIndex + 1);
            event.setEndOffset(100);
            fireProgress(event);
        }
        // Java printing may call `print` several times for one page index. A repeat call rewinds
        // to the row and item saved when that page began, so it draws the same content.
        if (lastPage == pageIndex) {
            nextRow     = pageStartRow;
            currentItem = pageStartItem;
        } else {
            // A new page index after the last row has been printed ends the job.
            if (nextRow == -1) {
                return(NO_SUCH_PAGE);
            }
        	lastPage = pageIndex;
        	pageStartRow = nextRow;
        	pageStartItem = currentItem;
        }

        // Uses the origin computed in `run`, not the `PageFormat`'s imageable origin.
        cursorY = (int)originY;		// convert floating point to integer
        textX = (int)originX;
        Graphics2D g2 = (Graphics2D)g;
        font = settings.getFont(lookupStrings[2]);
        g2.setFont(font);
        fontMetrics = g2.getFontMetrics();
        // Line height is max ascent plus max descent. Text is drawn at `cursorY + ascent`, so
        // `cursorY` is the top of the line.
        lineHeight = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();
        ascent = fontMetrics.getMaxAscent();

        if (isJobStopped())
            return(NO_SUCH_PAGE);

        // Pages after the first start two lines lower.
        if (pageIndex > 0) {
            cursorY += lineHeight * 2;
        }

        int selectedRows = loanSheet.getSelectedRowCount();
        int[] selectedRowCursor = loanSheet.getSelectedRows();
        int row = nextRow;  // Row from last complete page printed
        AffineTransform tx = g2.getTransform();
        g2.getFontMetrics();
        // Any exception in this block, for example a row beyond the selected indexes, is reported,
        // cancels the job and ends printing.
        try {
            // `row` indexes the selected-row array, not the list itself, so only selected rows are
            // printed.
            Book xBook = loanSheet.getItem(selectedRowCursor[row]);
            LogConfig.rootLogger.debug(lookupStrings[19]
                + xBook.getRowIdText() + lookupStrings[5] + row);
            Vector xLoanItems = AppContext.getInstance().getMediaObjects(xBook.getRowId());
            // Drawing starts from a fresh copy of the transform the page was given.
            g2.setTransform(new AffineTransform(tx));  // Reset to a copy of the original transform

            Object format[] = new Object[1];
            SimpleDateFormat datefmt = new SimpleDateFormat(lookupStrings[29]);
            String printDate = datefmt.format(new Date());
            g2.setFont(font);
            cursorY += drawCenteredText(g2, printDate);
            cursorY += lineHeight;
            cursorY += drawLeftText(g2, settings.getString(lookupStrings[16]));
            cursorY += drawLeftText(g2, xBook.getFullTitle());
            
            int  xRecords = 0;
            if (null != xLoanItems) {
            	xRecords = xLoanItems.size();
            }
            int itemCount = 0;
            Date now = new Date();
            int xOverdueItems = 0;
            // The loop resumes at `currentItem`, which is greater than zero only on continuation
            // pages of the same book.
            for (itemCount = currentItem; itemCount < xRecords; ++itemCount) {
            	// new page when this item and the totals below it may not fit; the next page goes on with this item
            	if (itemCount > currentItem && cursorY + lineHeight * 9 > pf.getImageableY() + pf.getImageableHeight()) {
            		currentItem = itemCount;
            		nextRow = row;
            		return(PAGE_EXISTS);
            	}
            	cursorY += lineHeight;
                MediaObject xMediaItem = (MediaObject)xLoanItems.elementAt(itemCount);
                String titleAndContributor[] = xMediaItem.getTitleAndContributor();
                try {	
                	format[0] = titleAndContributor[0];
                	cursorY += drawLeftText(g2, settings.format(lookupStrings[21], format));
                	format[0] = titleAndContributor[1];
                	// The contributor line is drawn only when the second field is not empty.
                	if (!DateParser.isNullOrEmpty(format[0])) {
                		cursorY += drawLeftText(g2, settings.format(lookupStrings[23], format));
                	}                	
                } catch(Exception ex) {
                	throw ex ;
                }

                format[0] = xMediaItem.getRowKeyStr();
                cursorY += drawLeftText(g2, settings.format(lookupStrings[14], format));
                format[0] = xMediaItem.getLoanOutDateStr();
                cursorY += drawLeftText(g2, settings.format(lookupStrings[10], format));

                // Indicate if overdue
                format[0] = xMediaItem.getLoanDueDateStr();
                String dueDateMsg = settings.format(lookupStrings[8], format);
                // An item is overdue when the current time is after its due date. It then gets the
                // alternate message and counts toward the total below; items with no due date are
                // never overdue.
                if (null != xMediaItem.getLoanDueDate()) {
                	if (now.compareTo(xMediaItem.getLoanDueDate() ) > 0) {
                		dueDateMsg = settings.format(lookupStrings[13], format);
                		xOverdueItems ++;
                	}
                }
                cursorY += drawLeftText(g2, dueDateMsg);
            }	// end loan for loop
            // The book is finished, so the next book starts from its first item.
            currentItem = 0;
            // count the overdue items printed on the earlier pages of this row
            for (itemCount = 0; itemCount < pageStartItem; ++itemCount) {
                Date dueDate = ((MediaObject)xLoanItems.elementAt(itemCount)).getLoanDueDate();
                if (null != dueDate && now.compareTo(dueDate) > 0)
                    xOverdueItems ++;
            }
            try {
            	// The total covers every item of the book, not only those on this page.
            	format[0] = "" + xRecords;
            	cursorY += lineHeight;
            	cursorY += drawLeftText(g2, settings.format(lookupStrings[30], format));
            } catch (Exception ex) {
            	throw ex ;
            }
            // print message indicating how many items are overdue
            if (xOverdueItems > 0) {
            	format[0] = "" + xOverdueItems;
            	cursorY += drawLeftText(g2, settings.format(lookupStrings[28], format));
            }
            // Advanced only when the whole book fits, so a partial page leaves `row` pointing at
            // the same book.
            row++;
        } catch(Exception ex) {
            ErrorReporter.report(lookupStrings[1], ex);
            printerJob.cancel();
            nextRow = -1;
            return(NO_SUCH_PAGE);
        }
        // The last selected row is done; optional notes and the end dot are added below it.
        if (row >= selectedRows) {
            // All selected rows printed
            if (settings.getBoolean(lookupStrings[6])) {
                cursorY += lineHeight;
                String notes = settings.getString(lookupStrings[17]);
                int notePos = -1;
                // Notes are split on newline and each piece is centered. Text after the last
                // newline is printed only if not blank, so "A\nB" prints A then B.
                while((notePos = notes.indexOf("\n")) != -1) {
                    String noteLine = notes.substring(0, notePos);
                    notes = notes.substring(notePos + 1);
                    cursorY += drawCenteredText(g2, noteLine);
                }
                if (!DateParser.isBlank(notes)) {
                    cursorY += drawCenteredText(g2, notes);
                }
            }
            // Mark the end of the printed area with a white dot
            double pinPosY = settings.getDouble(lookupStrings[11]) * 72.0d;
            if (pinPosY != 0.0d) {
                cursorY += pinPosY;
                g2.setColor(Color.white);
                g2.draw3DRect(textX, cursorY, 1, 1, false);
            }
            // The next new page index will see -1 and return `NO_SUCH_PAGE`.
            nextRow = -1;
            return(PAGE_EXISTS);
        }
        // The next page starts with the following selected row.
        nextRow = row;
        return(PAGE_EXISTS);
    }

    // Draws the text at the left edge; returns the line height or zero
    public int drawLeftText(Graphics2D g2, String msg) {
        String textData = msg;
        if (DateParser.isBlank(textData)) {
            return(0);
        }
        FontMetrics fm = g2.getFontMetrics ();
        int lineHeight = fm.getMaxAscent() + fm.getMaxDescent();
        int ascent = fm.getMaxAscent();
        g2.drawString(msg, textX, cursorY + ascent);
        return(lineHeight);
    }

    public int drawCenteredText(Graphics2D g2, String msg) {
        String textData = msg;
        if (DateParser.isBlank(textData)) {
            return(0);
        }
        FontMetrics fm = g2.getFontMetrics ();
        int lineHeight = fm.getMaxAscent() + fm.getMaxDescent();
        int ascent = fm.getMaxAscent();
        double labelWidth = fm.stringWidth(msg);
        // Centers within the page width relative to `textX`. With `pageWidth` 540 and a label 100
        // wide the offset is (540 - 100) / 2 = 220. A label wider than the page gives a negative
        // offset.
        int xOffset = (int)((pageWidth - labelWidth) / 2);
        g2.drawString(msg, textX + xOffset, cursorY + ascent);
        return(lineHeight);
    }
}
