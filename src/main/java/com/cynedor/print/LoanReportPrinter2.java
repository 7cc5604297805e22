package com.cynedor.print;

import com.cynedor.core.DateParser;
import com.cynedor.core.ErrorReporter;
import com.cynedor.core.LogConfig;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Book;
import com.cynedor.ui2.MediaObject;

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
 * Prints a loan report: for each book with loaned items a block with the book
 * details followed by its loaned items.
 */
public class LoanReportPrinter2 extends PrintJobBase implements Printable {
    private Vector items = null;
    private int cursorY;
    private int marginX;
    private Font headerFont;
    private FontMetrics headerMetrics;

    private int headerLineHeight;
    private int headerAscent;
    private Font bodyFont;
    private FontMetrics bodyMetrics;

    private int bodyLineHeight;
    private int bodyAscent;
    private Font titleFont;
    private FontMetrics titleMetrics;

    private int titleLineHeight;


    private int titleAscent;


    /**
     * Creates a loan report job for the given books.
     */
    public LoanReportPrinter2(PrinterJob managingJob, Vector items) {
        super(managingJob);
        printerJob.setJobName(strings[7]);
        this.items = items;
    }

    /**
     * Sets up the page format from the settings and prints the report.
     */
    @Override
    public void run() {
        PageFormat defPage = null;
        double boundaryT, boundaryB, boundaryL, boundaryR;
        // get the requested paper size
        defPage = printerJob.defaultPage();
        paper = defPage.getPaper();

        boundaryT = settings.getDouble(strings[2]) * 72.0;
        boundaryB = settings.getDouble(strings[15]) * 72.0;
        boundaryL = settings.getDouble(strings[3]) * 72.0;
        boundaryR = settings.getDouble(strings[20]) * 72.0;
        imageableWidth = paper.getWidth() - (boundaryL + boundaryR);
        imageableHeight = paper.getHeight() - (boundaryT + boundaryB);
        paper.setImageableArea(boundaryL, boundaryT, imageableWidth, imageableHeight);
        defPage.setPaper(paper);
        // And set it portait or landscape if necessary
        if (settings.getBoolean(strings[6])) {
            defPage.setOrientation(PageFormat.PORTRAIT);
        } else {
            defPage.setOrientation(PageFormat.LANDSCAPE);
        }

        // Have the PrinterJob validate this paper
        defPage = printerJob.validatePage(defPage);
        // Retrieve the paper from this 'pageFormat' object
        paper = defPage.getPaper();

        // set the boundaries based on portrait/landscape
        if (settings.getBoolean(strings[14])) {
            originX = paper.getImageableX();
            originY = paper.getImageableY();
            imageableWidth = paper.getImageableWidth();
            imageableHeight = paper.getImageableHeight();
            if (paper.getImageableX() < settings
                    .getDouble(strings[11]) * 72.0) {
                originX = settings.getDouble(strings[11]) * 72.0;
            }
            if (paper.getImageableY() < settings
                    .getDouble(strings[5]) * 72.0) {
                originY = settings.getDouble(strings[5]) * 72.0;
            }
        } else {
            originX = paper.getImageableY();
            originY = paper.getImageableX();
            imageableWidth = paper.getImageableHeight();
            imageableHeight = paper.getImageableWidth();
            if (paper.getImageableY() < settings
                    .getDouble(strings[5]) * 72.0) {
                originX = settings.getDouble(strings[5]) * 72.0;
            }
            if (paper.getImageableX() < settings
                    .getDouble(strings[11]) * 72.0) {
                originY = settings.getDouble(strings[11]) * 72.0;
            }
        }
        LogConfig.rootLogger.debug(strings[12] + originX);
        LogConfig.rootLogger.debug(strings[9] + originY);
        LogConfig.rootLogger.debug(strings[19] + imageableWidth);
        LogConfig.rootLogger.debug(strings[23] + imageableHeight);
        if (isAborted())
            return;
        pageStartItem = 0;
        this.currentItem = 0;
        if (isAborted())
            return;
        try {
            printerJob.setPrintable(this, defPage);
            printerJob.print();
        } catch (PrinterAbortException pae) {
            ;
        } catch (PrinterException pe) {
            LogConfig.rootLogger.debug(pe, pe);
            com.cynedor.ui.TaskEvent te2 = new com.cynedor.ui.TaskEvent(
                    this);
            te2.setCancelled(true);
            te2.setStartOffset(0);
            te2.setEndOffset(100);
            te2.setMessage(pe.getMessage());
            fireTaskFailed(te2);
            printerJob.cancel();
        }
        if (listeners.size() > 0) {
            com.cynedor.ui.TaskEvent te = new com.cynedor.ui.TaskEvent(
                    this);
            te.setCancelled(printerJob.isCancelled());
            te.setStartOffset(100);
            te.setEndOffset(100);
            for (int i = 0; i < listeners.size(); i++)
                ((com.cynedor.ui.SelectionListener) listeners.elementAt(i))
                        .itemRemoved(te);
        }
    }

    /**
     * Prints one page of the report. Returns NO_SUCH_PAGE or PAGE_EXISTS.
     */
    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        if (isAborted())
            return NO_SUCH_PAGE;
        LogConfig.rootLogger.debug(strings[22] + pageIndex);

        if (listeners.size() > 0) {
            com.cynedor.ui.TaskEvent te = new com.cynedor.ui.TaskEvent(
                    this);
            te.setStartOffset(pageIndex + 1);
            te.setEndOffset(100);
            fireTaskProgress(te);
        }
        if (this.lastPageIndex != pageIndex) {
            if (this.currentItem == -1)
                return NO_SUCH_PAGE;
            this.lastPageIndex = pageIndex;
            pageStartItem = this.currentItem; // remember where this page starts
        } else
            this.currentItem = pageStartItem; // same page again, start over

        cursorY = (int) originY;
        marginX = (int) originX;

        Graphics2D g2 = (Graphics2D) g;
        headerFont = settings.getFont(strings[21]);
        g2.setFont(headerFont);
        headerMetrics = g2.getFontMetrics();
        headerLineHeight = (headerMetrics.getMaxAscent() + headerMetrics
                .getMaxDescent());
        headerAscent = headerMetrics.getMaxAscent();
        bodyFont = new Font(headerFont.getFamily(), Font.BOLD, headerFont
                .getSize());
        g2.setFont(bodyFont);
        bodyMetrics = g2.getFontMetrics();
        bodyLineHeight = (bodyMetrics.getMaxAscent() + bodyMetrics
                .getMaxDescent());
        bodyAscent = bodyMetrics.getMaxAscent();
        titleFont = new Font(headerFont.getFamily(), Font.BOLD, headerFont
                .getSize() + 4);
        g2.setFont(titleFont);
        titleMetrics = g2.getFontMetrics();
        titleLineHeight = (titleMetrics.getMaxAscent() + titleMetrics
                .getMaxDescent());
        titleAscent = titleMetrics.getMaxAscent();
        if (isAborted())
            return NO_SUCH_PAGE;
        int itemCount = items.size();
        if (itemCount == 0)
            return NO_SUCH_PAGE;
        for (int i = this.currentItem; i < itemCount; i++) {
            try {
                AffineTransform transform = g2.getTransform();
                g2.getFontMetrics();
                MediaObject mo = null;
                Book book = null;
                book = (Book) items.elementAt(i);
                LogConfig.rootLogger.debug(strings[16]
                        + book.getRowIdText() + strings[8] + i);
                Vector mediaObjects = AppContext.getInstance()
                        .getMediaObjects(book.getRowId());
                if (mediaObjects == null || mediaObjects.size() == 0) {
                    continue;
                }
                g2.setTransform(new AffineTransform(transform));
                String dateStr = new SimpleDateFormat(strings[24])
                        .format(new Date());
                Object[] objects = { dateStr };
                String title = settings.formatString(strings[13], objects);
                g2.setFont(titleFont);
                int dx = marginX
                        + (int) ((imageableWidth - titleMetrics.stringWidth(title)) / 2.0);
                g2.drawString(title, dx, cursorY + titleAscent);
                cursorY += titleLineHeight * 2;

                g2.setFont(bodyFont);
                cursorY += drawTextLine(g2, book.getFullTitle());

                g2.setFont(headerFont);
                cursorY += drawTextLine(g2, book.getFormat());
                cursorY += drawTextLine(g2, book.getCondition());
                cursorY += drawTextLine(g2, book.getLanguage());
                cursorY += drawTextLine(g2, book.getDescription());
                cursorY += drawTextLine(g2, book.getPublisher());
                cursorY += drawTextLine(g2, book.getAuthor());
                cursorY += drawTextLine(g2, book.getIsbn());
                int count = 0;
                if (mediaObjects != null)
                    count = mediaObjects.size();
                Object[] loanArgs = new Object[] { "", "" };
                Date today = new Date();
                for (int k = 0; k < count; k++) {
                    cursorY += headerLineHeight;
                    mo = (MediaObject) mediaObjects.elementAt(k);
                    String str = mo.getShortItemTitle();
                    g2.drawString(str, marginX, cursorY + headerAscent);
                    if (mo.getLoanDueDate() != null
                            && today.compareTo(mo.getLoanDueDate()) > 0) {
                        int strWidth = headerMetrics
                                .stringWidth(str + " ");
                        Color origColor = g2.getColor();
                        g2.setColor(Color.red);
                        g2.drawString(settings.getString(strings[25]), marginX
                                + strWidth, cursorY + headerAscent);

                        g2.setColor(origColor);

                    }
                    cursorY += headerLineHeight;
                    loanArgs[0] = mo.getLoanOutDateStr();
                    loanArgs[1] = mo.getLoanDueDateStr();
                    title = settings.formatString(strings[17], loanArgs);
                    cursorY += drawTextLine(g2, title);
                } // for cnt of media objects
                objects[0] = "" + count;
                cursorY += headerLineHeight;
                cursorY += drawTextLine(g2, settings.formatString(strings[0],
                        objects));
                // last book: this page is the last one
                i++;
                if (i >= itemCount) {
                    this.currentItem = -1;
                    return PAGE_EXISTS;
                }
                // if the setting asks for it, the next book starts on a new page
                if (settings.getBooleanOrDefault(strings[18], true)) {
                    this.currentItem = i;
                    return PAGE_EXISTS;
                }
                // find the next book with loaned items and check whether it
                // still fits on this page
                boolean nextBookFound = false;
                for (int j = i; j < itemCount; j++) {
                    Book nextBook = (Book) items.elementAt(j);
                    LogConfig.rootLogger.debug(strings[10]
                            + nextBook.getRowIdText() + strings[1] + j);
                    Vector nextMediaObjects = AppContext.getInstance()
                            .getMediaObjects(nextBook.getRowId());
                    if (nextMediaObjects != null
                            && nextMediaObjects.size() != 0) {
                        int requiredHeight = 0;
                        requiredHeight += titleLineHeight * 3;
                        g2.setFont(bodyFont);
                        requiredHeight += measureTextLine(g2, nextBook
                                .getFullTitle());
                        g2.setFont(headerFont);
                        requiredHeight += measureTextLine(g2, nextBook
                                .getFormat());
                        requiredHeight += measureTextLine(g2, nextBook
                                .getCondition());
                        requiredHeight += measureTextLine(g2, nextBook
                                .getLanguage());
                        requiredHeight += measureTextLine(g2, nextBook
                                .getDescription());
                        requiredHeight += measureTextLine(g2, nextBook
                                .getPublisher());
                        requiredHeight += measureTextLine(g2, nextBook
                                .getAuthor());
                        requiredHeight += measureTextLine(g2, nextBook
                                .getIsbn());
                        if (nextMediaObjects != null) {
                            int nextCount = nextMediaObjects.size();
                            requiredHeight += headerLineHeight * 4
                                    * nextCount;
                        }
                        if ((cursorY + requiredHeight) > imageableHeight) {
                            this.currentItem = j;
                            return PAGE_EXISTS;
                        }
                        cursorY += titleLineHeight;
                        nextBookFound = true;
                        // the loop increment continues this page with book j
                        i = j - 1;
                        break;
                    }
                }
                if (!nextBookFound) {
                    this.currentItem = -1;
                    return PAGE_EXISTS;
                }
            } catch (Exception ex) {
                ErrorReporter.report(strings[4],
                        ex);
                printerJob.cancel();
                this.currentItem = -1;
                return NO_SUCH_PAGE;
            }
        } // for cnt of books
        this.currentItem = -1;
        return NO_SUCH_PAGE;
    }


    public int drawTextLine(Graphics2D g2, String text) {
        if (DateParser.isBlank(text)) {
            return 0;
        }
        FontMetrics metrics = g2.getFontMetrics();
        int lineHeight = (metrics.getMaxAscent() + metrics.getMaxDescent());
        int ascent = metrics.getMaxAscent();
        g2.drawString(text, marginX, cursorY + ascent);
        return lineHeight;
    }


    public int measureTextLine(Graphics2D g2, String text) {
        if (DateParser.isBlank(text)) {
            return 0;
        }
        FontMetrics metrics = g2.getFontMetrics();
        return (metrics.getMaxAscent() + metrics.getMaxDescent());
    }


    private static final String[] strings;
    static {
        String[] decoded = new String[26];
        int i = 0;

        String s = "";
        int j = s.length();
        char c = '\u000f';
        int k = -1;
        int key = 93;
        boolean secondPart = false;

        decoder: while (true) {
            String s2 = s.substring(++k, k + c);
            char ac[] = s2.toCharArray();
            int l = 0;
            do {
                int mask;
                switch (l % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 127;
                    break;
                }
                ac[l] = (char) (ac[l] ^ (key ^ mask));
                l++;
            } while (l < ac.length);

            String s1 = (new String(ac)).intern();
            decoded[i++] = s1;
            if ((k += c) < j) {
                c = s.charAt(k);
                continue;
            }
            if (secondPart) {
                break decoder;
            }
            s = "";
            j = s.length();
            c = '\u0010';
            k = -1;
            key = 98;
            secondPart = true;
        }
        strings = decoded;

    }
}
