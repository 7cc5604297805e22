package com.cynedor.print;

import com.cynedor.ui.TaskEvent;
import com.cynedor.ui.SelectionListener;
import com.cynedor.core.LogConfig;
import com.cynedor.core.ErrorReporter;
import com.cynedor.core.DateParser;
import com.cynedor.ui2.ResultsView;
import com.cynedor.ui2.MediaObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TablePrinter extends PrintJobBase implements Printable {
    protected ResultsView recordSet;

    private String[] columnKeys;

    /**
     * Whether or not we are printing to a duplexing printer. Defaults to false.
     */
    private boolean duplex;

    private String[] columnHeaders;
    // grid settings
    private int[] columnWidths;

    private String highlightColumn;

    private int blockCount;

    private int blockWidth;
    private Font font;

    private int lineHeight;
    private int ascent;
    private int rowIndex;  // the row index processed on this page, since this will not always start with row zero
    private int colIndex;
    private int columnX;
    private int headerHeight;
    private int xPos;
    private int rowY;
    private int pageRowStart; // x offset of the block currently being filled on this page
    private int rowsStartY;
    private String previousValue;

    private String title;
    private FontMetrics metrics;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[42];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 15;
        int pos = -1;
        int key = 103;
        boolean lastPart = false;
        // the strings are stored XOR-encoded in two packed runs of length-prefixed chunks
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 15;
            pos = -1;
            key = 5;
        }
        STRINGS = strings;
    }

    public TablePrinter(final PrinterJob printerJob, final ResultsView recordSet) {
        super(printerJob);
        this.recordSet = recordSet;
        highlightColumn = "";

        previousValue = "";

        columnHeaders = recordSet.getColumnKeys();
    }

    public void setHighlightColumn(final String highlightColumn) {
        this.highlightColumn = highlightColumn;
    }

    /**
     * Sets whether or not we are printing to a duplex printer.
     *
     * @param duplex true if we are printing to a duplex printer, false otherwise. Defaults to false if not set.
     */
    public void setDuplex(boolean duplex) {
        this.duplex = duplex;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    @Override
    public void run() {

        PageFormat pf = printerJob.defaultPage();

        paper = pf.getPaper();
        double topMargin = settings.getDouble(STRINGS[28]) * 72;
        double bottomMargin = settings.getDouble(STRINGS[37]) * 72;
        double leftMargin = settings.getDouble(STRINGS[0]) * 72;
        double rightMargin = settings.getDouble(STRINGS[4]) * 72;

        printableWidth = paper.getWidth() - (leftMargin + rightMargin);
        printableHeight = paper.getHeight() - (topMargin + bottomMargin);

        paper.setImageableArea(leftMargin, topMargin, printableWidth, printableHeight);

        pf.setPaper(paper);

        if (settings.getBoolean(STRINGS[29])) {
            pf.setOrientation(PageFormat.PORTRAIT);
        } else {
            pf.setOrientation(PageFormat.LANDSCAPE);
        }

        pf = printerJob.validatePage(pf);

        paper = pf.getPaper();

        if (settings.getBoolean(STRINGS[32])) {
            imageableX = paper.getImageableX();
            imageableY = paper.getImageableY();

            printableWidth = paper.getImageableWidth();
            printableHeight = paper.getImageableHeight();

            if (paper
                    .getImageableX() < (settings.getDouble(STRINGS[20]) * 72)) {
                imageableX = settings.getDouble(STRINGS[20]) * 72;
            }

            if (paper.getImageableY() < (settings.getDouble(STRINGS[5]) * 72)) {
                imageableY = settings.getDouble(STRINGS[5]) * 72;
            }
        } else {
            // the paper's axes are swapped here
            imageableX = paper.getImageableY();
            imageableY = paper.getImageableX();

            printableWidth = paper.getImageableHeight();
            printableHeight = paper.getImageableWidth();

            if (paper.getImageableY() < (settings.getDouble(STRINGS[5]) * 72)) {
                imageableX = settings.getDouble(STRINGS[5]) * 72;
            }

            if (paper.getImageableX() < (settings.getDouble(STRINGS[20]) * 72)) {
                imageableY = settings.getDouble(STRINGS[20]) * 72;
            }
        }

        LogConfig.rootLogger.debug(STRINGS[12] + imageableX);
        LogConfig.rootLogger.debug(STRINGS[33] + imageableY);
        LogConfig.rootLogger.debug(STRINGS[41] + printableWidth);
        LogConfig.rootLogger.debug(STRINGS[16] + printableHeight);

        computeColumnWidths();

        if (isCancelled()) {
            return;
        }

        savedRow = 0;
        rowCursor = 0;

        if (isCancelled()) {
            return;
        }

        try {
            printerJob.setPrintable(this, pf);
            printerJob.print();

        } catch (PrinterAbortException e)
        {
            // printing was aborted, nothing to report
        } catch (PrinterException e) {
            LogConfig.rootLogger.debug(e, e);

            TaskEvent event = new TaskEvent(this);
            event.setCancelled(true);
            event.setStartOffset(0);
            event.setEndOffset(100);
            event.setMessage(e.getMessage());

            fireEvent(event);

            printerJob.cancel();
        }

        if (listeners.size() > 0) {
            TaskEvent event = new TaskEvent(this);
            event.setCancelled(printerJob.isCancelled());
            event.setStartOffset(100);
            event.setEndOffset(100);

            for (int n = 0; n < listeners.size(); n++) {
                ((SelectionListener) listeners.elementAt(n)).itemRemoved(event);
            }
        }
    }

    @Override
    public int print(final Graphics graphics, final PageFormat pageFormat, final int pageIndex) {
        int answer;

        headerHeight = xPos = rowIndex = colIndex = rowY = 0;
        headerHeight = pageRowStart = rowsStartY = columnX = 0;

        if (isCancelled()) {
            return NO_SUCH_PAGE;
        }

        if (listeners.size() > 0) {
            TaskEvent event = new TaskEvent(this);
            event.setStartOffset(pageIndex + 1);
            event.setEndOffset(pageIndex + 10);
            for (int n = 0; n < listeners.size(); n++) {
                ((SelectionListener) listeners.elementAt(n)).itemRemoved(event);
            }
        }

        if ((lastPage == pageIndex)) {
            rowIndex = savedRow;
            rowCursor = 0;
        } else if (rowCursor == -1) {
            return NO_SUCH_PAGE;
        } else {
            rowIndex = rowCursor;
            savedRow = rowCursor;
            lastPage = pageIndex;
        }

        if (!settings.getBoolean(STRINGS[24])) {
            return printPage(graphics, pageFormat, pageIndex, true);
        } else {
            if (duplex) {
                // draw the even page, then only lay out the odd one
                answer = printPage(graphics, pageFormat, pageIndex * 2, true);
                if (answer != NO_SUCH_PAGE) {
                    printPage(graphics, pageFormat, pageIndex * 2 + 1, false);
                }
            } else {
                // lay out the even page, then draw the odd one
                answer = printPage(graphics, pageFormat, pageIndex * 2, false);
                if (answer != NO_SUCH_PAGE) {
                    answer = printPage(graphics, pageFormat, pageIndex * 2 + 1, true);
                }
            }

            return answer;
        }
    }

    /**
     * Prints one page of data.
     *
     * @param graphics the Graphics object to whom we should perform printing
     * @param pageFormat the page format for the page in question
     * @param pageIndex the zero-based page index to print
     * @param draw true to actually draw, false to no-op the draw and just return to simulate printing in order to
     * determine which records print where
     */
    public int printPage(final Graphics graphics, final PageFormat pageFormat, final int pageIndex, final boolean draw) {
        if (isCancelled() || rowCursor == -1) {
            return NO_SUCH_PAGE;
        }

        Graphics2D g2 = (Graphics2D) graphics;

        if (settings.getMode() == 3) {
            g2.setColor(Color.white);

            g2.draw(new Ellipse2D.Double(100, 100, 1, 1));
        }

        previousValue = ""; // reset the last highlight value printed each time we print a page

        font = settings.getFont(STRINGS[13]);

        g2.setFont(font);

        metrics = g2.getFontMetrics();

        lineHeight = metrics.getMaxAscent() + metrics.getMaxDescent();

        ascent = metrics.getMaxAscent();

        LogConfig.rootLogger.debug(STRINGS[23] + lineHeight);
        LogConfig.rootLogger.debug(STRINGS[1] + ascent);

        if (settings.getBoolean(STRINGS[40])) {
            try {
                if (draw) {
                    g2.setColor(Color.black);

                    if (title != null) {
                        // center title across grid
                        xPos = (int) (printableWidth - metrics.stringWidth(title)) / 2;
                        g2.drawString(title, xPos, (int) (imageableY + ascent));
                    }

                    Object[] args = {""};

                    if (settings.getBoolean(STRINGS[10])) {
                        args[0] = new SimpleDateFormat(STRINGS[25]).format(new Date());
                        g2.drawString(settings.format(STRINGS[31], args), (int) imageableX, (int) (imageableY + ascent));
                    }

                    if (settings.getBoolean(STRINGS[38])) {
                        args[0] = new Integer(pageIndex + 1);
                        String line = settings.format(STRINGS[21], args);
                        xPos = (int) (printableWidth - metrics.stringWidth(line));
                        xPos -= 7;
                        g2.drawString(line, (int) (imageableX + xPos), (int) (imageableY + ascent));
                    }

                    // draw the header at the new offset
                    xPos = (int) (imageableX + 3);
                    // draw header labels for this block
                    for (int n = 0; n < blockCount; n++) {
                        int blockStart;

                        blockStart = xPos;

                        for (colIndex = 0; colIndex < columnHeaders.length; ++colIndex) {
                            if (columnWidths[colIndex] != 0) {
                                g2.setColor(Color.lightGray);
                                g2.fill3DRect(xPos - 3, (int) (imageableY + lineHeight), columnWidths[colIndex], lineHeight,
                                              true);
                                g2.setColor(Color.black);

                                String columnHeader = columnHeaders[colIndex];

                                if (!columnHeader.equals("")) {
                                    // truncate the header if required
                                    String headerText = fitText(columnHeader, columnWidths[colIndex]);

                                    // measure the string's width using the appropriate metric object
                                    int width = metrics.stringWidth(headerText);

                                    // start at beginning
                                    int xOffset = xPos;

                                    // if we don't fill the full column width
                                    if (width < columnWidths[colIndex]) {
                                        // adjust for left padding
                                        xOffset -= 3;

                                        // center the text in the column
                                        xOffset += (columnWidths[colIndex] - width) / 2;
                                    }

                                    g2.drawString(headerText, xOffset, (int) (imageableY + lineHeight + ascent));
                                }

                                xPos += columnWidths[colIndex];
                            }
                        }

                        xPos = blockStart + blockWidth;
                    }
                }

                headerHeight = lineHeight;
                rowsStartY = lineHeight * 2;
            } catch (Exception e) {
                ErrorReporter.report(STRINGS[30], e);
                printerJob.cancel();
                rowCursor = -1;
                return NO_SUCH_PAGE;
            }
        } else {
            headerHeight = 0;
            rowsStartY = 0;
        }

        if (isCancelled()) {
            return NO_SUCH_PAGE;
        }

        // draw grid lines
        if (settings.getBoolean(STRINGS[19]) && draw) {
            try {
                g2.setColor(Color.lightGray);

                // about to draw gridlines
                int tableWidth;

                int blockStart;

                tableWidth = 0;

                xPos = 0;

                for (int n = 0; n < blockCount; n++) {
                    blockStart = xPos;

                    for (colIndex = 0; colIndex < columnWidths.length; ++colIndex) {
                        xPos += columnWidths[colIndex];
                    }

                    tableWidth = xPos;
                    xPos = blockStart + blockWidth;
                }

                // draw horizontal lines for this block
                for (rowY = headerHeight; rowY < printableHeight - 1; rowY += lineHeight) {
                    LogConfig.rootLogger.debug(STRINGS[3] + imageableX);
                    LogConfig.rootLogger.debug(STRINGS[2] + (imageableY + rowY));
                    LogConfig.rootLogger.debug(STRINGS[7] + (imageableX + tableWidth));
                    LogConfig.rootLogger.debug(STRINGS[27] + (imageableY + rowY));

                    g2.draw(new Line2D.Double(imageableX, imageableY + rowY, imageableX + tableWidth, imageableY
                                    + rowY));
                }

                rowY -= lineHeight;

                g2.draw(new Line2D.Double(imageableX, imageableY + headerHeight, imageableX, imageableY + rowY));

                xPos = 0;

                // draw column vertical dividers
                for (int n = 0; n < blockCount; n++) {
                    blockStart = xPos;

                    for (colIndex = 0; colIndex < columnWidths.length; ++colIndex) {
                        xPos += columnWidths[colIndex];

                        LogConfig.rootLogger.debug(STRINGS[36] + xPos);
                        LogConfig.rootLogger.debug(STRINGS[9] + (imageableY + headerHeight));
                        LogConfig.rootLogger.debug(STRINGS[18] + (imageableX + xPos));
                        LogConfig.rootLogger.debug(STRINGS[34] + (imageableY + rowY));
                        g2.draw(new Line2D.Double(imageableX + xPos, imageableY + headerHeight, imageableX + xPos,
                                        imageableY + rowY));
                    }

                    xPos = blockStart + blockWidth;
                }
            } catch (Exception e) {
                ErrorReporter.report(STRINGS[15], e);
                printerJob.cancel();
                rowCursor = -1;
                return NO_SUCH_PAGE;
            }
        }

        if (isCancelled()) {
            return NO_SUCH_PAGE;
        }

        int count;

        // DRAW TABLE CELL DATA
        try {
            // for each record, or the selected record if only printing selected
            pageRowStart = 3;

            int blockIndex = 0;

            MediaObject item;

            int[] selected;

            count = recordSet.getRowCount2();
            selected = null;
            if (!settings.getBoolean(STRINGS[11])) {
                selected = recordSet.getSelectedIndices();
                count = selected.length;
            }

            // current y position for first record
            rowY = rowsStartY;

            row:
            // process each row using appropriate metrics
            while (rowIndex < count) {
                // move on to the next block when this one is full
                if (rowY + lineHeight > printableHeight - 1)

                {
                    blockIndex++;

                    if (blockIndex < blockCount) {
                        // reset page row start
                        pageRowStart += blockWidth;

                        // reset page y start
                        rowY = rowsStartY;

                    } else {
                        break row;
                    }
                }

                // get next item
                if (settings.getBoolean(STRINGS[26])) {
                    item = recordSet.getItem(rowIndex);

                } else {
                    item = recordSet.getItem(selected[rowIndex]);
                }

                LogConfig.rootLogger.debug(STRINGS[14] + item.getRowKeyStr()
                                + STRINGS[35] + (imageableY + rowY + ascent));
                // as we iterate down columns, print out highlight column values only if we have changed
                if (highlightColumn != "") {
                    // enable highlight column color
                    g2.setColor(Color.black);

                    inner:
                    for (colIndex = 0; colIndex < columnWidths.length; ++colIndex) {
                        if (columnKeys[colIndex].equals(highlightColumn)) {
                            String highlightValue = (String) item.getColumnValue(columnKeys[colIndex]);

                            if (!previousValue.equals(highlightValue)) {
                                // if we don't have room on the current page to print at least
                                // three rows for this highlighted value
                                if (rowY + lineHeight * 3 > printableHeight - 1) {
                                    blockIndex++;

                                    if (blockIndex < blockCount) {
                                        // reset page row start
                                        pageRowStart += blockWidth;

                                        // reset page y start
                                        rowY = rowsStartY;

                                    } else {
                                        break row;
                                    }
                                }

                                // leave a blank line unless we are at the top of the block
                                if (rowY != rowsStartY) {
                                    rowY += lineHeight;
                                }

                                previousValue = highlightValue;

                                if (draw) {
                                    g2.drawString(fitText(highlightValue, blockWidth), (int) (imageableX + pageRowStart),
                                                  (int) (imageableY + rowY + ascent));
                                }

                                rowY += lineHeight;
                            }

                            // we're done with this column, won't plot it again for this record
                            break inner;
                        }
                    }
                }
                colIndex = 0;
                // starting at beginning of row, we'll create a block offset into the table
                xPos = pageRowStart;
                // reset our text color now that we're done plotting the highlight column
                if (highlightColumn != "") {
                    g2.setColor(Color.darkGray);
                } else {
                    g2.setColor(Color.black);
                }
                // for each column in block
                for (colIndex = 0; colIndex < columnKeys.length; ++colIndex)

                {
                    // skip columns that have no width
                    if (columnWidths[colIndex] != 0) {
                        Object value;

                        value = item.getFormattedColumnValue(columnKeys[colIndex]);

                        String writeVal = (String) value;

                        // if we're printing the record number
                        if (columnKeys[colIndex].equals(STRINGS[39])) {
                            writeVal = "" + (rowIndex + 1);
                        }

                        if (!(DateParser.isEmpty(writeVal))) {
                            if (draw) {
                                g2.drawString(fitText(writeVal, columnWidths[colIndex]),
                                              (int) (imageableX + xPos), (int) (imageableY + rowY + ascent));
                            }
                        }

                        xPos += columnWidths[colIndex];
                    }
                }

                rowY += lineHeight;

                rowIndex++;
            }

        } catch (Exception e) {
            ErrorReporter.report(STRINGS[6], e);
            printerJob.cancel();
            rowCursor = -1;
            return NO_SUCH_PAGE;
        }

        if (isCancelled()) {
            return NO_SUCH_PAGE;
        }

        if (rowIndex >= count) {
            rowCursor = -1;
        } else {
            rowCursor = rowIndex;
        }

        return Printable.PAGE_EXISTS;
    }

    /**
     * Calculates the column preferred widths and sizes them to fit the duplicated table(s).
     */
    public void computeColumnWidths() {
        int tableWidth;
        columnKeys = recordSet.getColumnNames();
        // get the current numeric list of column preferred widths that
        // indicates which columns to print, if at all
        columnWidths = recordSet.getColumnWidths();
        tableWidth = 0;
        // count the table width
        for (int n = 0; n < columnWidths.length; ++n) {
            if (!columnKeys[n].equals(highlightColumn)) {
                tableWidth += columnWidths[n];
            } else {
                columnWidths[n] = 0;
            }
        }
        // get the number of table copies we will print
        blockCount = settings.getInt(STRINGS[17]);
        // each block gets an equal share of the page width
        blockWidth = (int) (printableWidth / blockCount);
        // compute the scaling factor that will fit one table copy per block
        double scale = blockWidth / (double) tableWidth;
        // trim each column width by the scale determined above
        tableWidth = 0;
        // trim each column
        for (int n = 0; n < columnWidths.length; ++n) {
            columnWidths[n] *= scale;
            tableWidth += columnWidths[n];
        }
        // make columns sum up and be a perfect block wide as they need to fill the page or a block if duplicating
        // table horizontally
        for (int n = 0; tableWidth != blockWidth; ++n) {
            if (columnKeys[n].equals(highlightColumn)) {
                continue;
            }
            if (tableWidth < blockWidth) {
                columnWidths[n]++;
                tableWidth++;
            } else {
                columnWidths[n]--;
                tableWidth--;
            }
        }
    }

    /**
     * Returns the text, truncated with a suffix where needed, so that it fits into the specified width.
     *
     * @param text the text to fit
     * @param width the desired truncated maximum width
     * @return the text, or a truncated version of it that fits into the specified width
     */
    public String fitText(final String text, final int width) {
        // allow room for padding
        final int range = width - 6;
        String out;
        String input = text;
        out = text;

        // as long as our truncate doesn't fit in the destination width
        try {
            while (metrics.stringWidth(out) > range) {
                input = input.substring(0, input.length() - 1);
                out = input + STRINGS[8];
            }
        } catch (StringIndexOutOfBoundsException e) {
            out = text.substring(0, 1);
        }

        if (out.equals(STRINGS[22])) {
            out = text.substring(0, 1);
        }

        return out;
    }
}
