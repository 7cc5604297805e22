/*
 * Prints barcode labels for the rows of a Host, laid out on one of four paper types chosen from
 * saved settings. run configures the page format for that paper type, resets the pagination state
 * and hands this object to the PrinterJob, which then calls print once or more per page index.
 * print fills a grid of label cells starting at the current label index, rendering each Book's
 * barcode to a temporary image file and optionally drawing its display title beneath it. The
 * fields nextIndex, savedIndex and lastPrinted carry the position between print calls, so run must
 * reset them before printing starts. Settings keys and log text come from a string table built
 * when the class loads.
 */
package com.cynedor.print;

import com.idautomation.linear.BarCode;
import com.idautomation.linear.encoder.barCodeEncoder;
import com.cynedor.core.DateParser;
import com.cynedor.core.ErrorReporter;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.TaskEvent;
import com.cynedor.ui2.Book;
import com.cynedor.ui2.Host;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.swing.ImageIcon;

public class BarcodePrinter2 extends PrintJobBase implements Printable {

    /**
     * Reads four settings, with keys taken from the string table: the paper type (default 0),
     * whether to print every row in order rather than only the selected rows (default true),
     * whether to draw titles (default true), and a title string (default null).
     */
    public BarcodePrinter2(PrinterJob printJob,Host labels){
        super(printJob);
        this.labels=labels;
        paperType=settings.getInt(TEXT[6],0);
        sequential=settings.getBoolean(TEXT[8],true);
        showText=settings.getBoolean(TEXT[13],true);
        title=settings.getString(TEXT[4],(String) null);
    }

    /**
     * Builds a page format for the paper type, lets the printer validate it, and copies the
     * validated imageable area into the image fields that print uses. A PrinterAbortException is
     * ignored. Any other PrinterException fires a cancelled error event carrying the exception
     * message and cancels the job. Listeners then get a final event at offset 100 whose cancelled
     * flag mirrors the job.
     */
    public void run(){
        PageFormat pageFormat=printJob.defaultPage();
        switch (paperType) {
            case 0:
                paper=pageFormat.getPaper();
                // Margins are in 1/72-inch units, so 36 is half an inch; on a 612-wide page the
                // imageable width becomes 612 - 27 = 585.
                double topMargin=36;  //from top
                double bottomMargin=36;
                double leftMargin=13.5;
                double rightMargin=13.5;
                imageWidth=paper.getWidth()-(leftMargin+rightMargin);
                imageHeight=paper.getHeight()-(topMargin+bottomMargin);
                paper.setImageableArea(leftMargin,topMargin,imageWidth,imageHeight);
                pageFormat.setPaper(paper);
                pageFormat.setOrientation(PageFormat.PORTRAIT);
                break;
            case 1:
                paper=pageFormat.getPaper();
                topMargin=45;  //from top
                bottomMargin=45;
                leftMargin=18;
                rightMargin=18;
                imageWidth=paper.getWidth()-(leftMargin+rightMargin);
                imageHeight=paper.getHeight()-(topMargin+bottomMargin);
                paper.setImageableArea(leftMargin,topMargin,imageWidth,imageHeight);
                pageFormat.setPaper(paper);
                pageFormat.setOrientation(PageFormat.PORTRAIT);
                break;
            case 2:
                // A fresh 81 by 252 sheet is fully imageable, and landscape orientation turns it
                // so that the 252 side runs across.
                paper=new Paper();
                paper.setSize(81,252);
                paper.setImageableArea(0,0,81,252);
                pageFormat.setPaper(paper);
                pageFormat.setOrientation(PageFormat.LANDSCAPE);
                break;
            case 3:
                paper=new Paper();
                // Settings mode 3 selects a 102-wide sheet whose imageable strip starts 22 in from
                // the edge; other modes use a narrower sheet with no margin.
                if (settings.getMode()==3) {
                    paper.setSize(102,180);
                    paper.setImageableArea(22,0,81,180);

                }else {
                    paper.setSize(85.5,230);
                    paper.setImageableArea(0,0,85.5,230);

                }
                pageFormat.setPaper(paper);
                pageFormat.setOrientation(PageFormat.LANDSCAPE);
                break;
            default:
        }
        // validatePage may shrink or move the area to suit the printer, so the fields are read
        // from its result rather than from the values set above. A paper type outside 0 to 3
        // leaves the default page unchanged.
        pageFormat=printJob.validatePage(pageFormat);
        imageX=pageFormat.getImageableX();
        imageY=pageFormat.getImageableY();
        imageWidth=pageFormat.getImageableWidth();
        imageHeight=pageFormat.getImageableHeight();
    	LogConfig.rootLogger.debug(TEXT[17] + imageX);
    	LogConfig.rootLogger.debug(TEXT[21]+imageY);
    	LogConfig.rootLogger.debug(TEXT[3]+imageWidth);
    	LogConfig.rootLogger.debug(TEXT[5]+imageHeight);
        if (isStopped())
            return;
        // With nextIndex 0 and lastPrinted -1, the first print call treats page 0 as a new page.
        nextIndex=savedIndex=0;
        lastPrinted=-1;
        if (isStopped())
            return;
        printJob.setPrintable(this,pageFormat);
        try {
            printJob.print();
        }catch (PrinterAbortException ex){
        }catch (PrinterException ex){
            LogConfig.rootLogger.debug(ex,ex);
            TaskEvent e=new TaskEvent(this);
            e.setCancelled(true);
            e.setStartOffset(0);
            e.setEndOffset(100);
            e.setMessage(ex.getMessage());
            fireError(e);
            printJob.cancel();
        }
        if (listeners.size()>0){
            TaskEvent e=new TaskEvent(this);
            e.setCancelled(printJob.isCancelled());
            e.setStartOffset(100);
            e.setEndOffset(100);
            fireEvent(e);
        }

    }
    /**
     * Returns PAGE_EXISTS after drawing up to rowCount times colCount labels. It returns
     * NO_SUCH_PAGE when the job is stopped or when a new page index arrives after the last label
     * was placed. With paper type 0 and 45 rows, page 0 draws rows 0 to 29 and sets nextIndex to
     * 30. Page 1 draws rows 30 to 44 and sets nextIndex to -1, and page 2 returns NO_SUCH_PAGE.
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex){
        if (isStopped())
            return Printable.NO_SUCH_PAGE;
        LogConfig.rootLogger.debug(TEXT[0]+pageIndex);
        // Listeners receive the page number plus one as the start offset, against an end offset of
        // 100.
        if (listeners.size()>0){
            TaskEvent e=new TaskEvent(this);
            e.setStartOffset(pageIndex+1);
            e.setEndOffset(100);
            fireEvent(e);
        }
        // A page may be requested more than once; reprint it from its first label
        if (lastPrinted==pageIndex)
            nextIndex=savedIndex;
        else {
            // nextIndex is -1 when the previous page held the last label or when an error ended
            // printing; savedIndex records where this page began in case the page is requested
            // again.
            if (nextIndex==-1)
                return Printable.NO_SUCH_PAGE;
            lastPrinted=pageIndex;
            savedIndex=nextIndex;
        }
        int row,col;
        int colGap=0;
        int rowGap=0;
        int rowCount=0;
        int colCount=0;
        int xStart=0;
        int yStart=0;
        int width=0;
        int height=0;
        int index=0;
        float xText=0;
        float yText=0;
        int titleWidth=0;
        float titleX=0;
        float titleY=0;
        switch(paperType) {
            // For type 0, the label at column c and row r is drawn at x = 15 + c*203 plus its
            // centering offset and at y = 36 + r*72, so column 2, row 9 lands at 421, 684 before
            // centering. The row 0 title baseline sits at 72 + 36 - 5 = 103.
            case 0 : //3 x 10 labels
                colCount=3;
                rowCount=10;
                xStart=15;
                yStart=36;
                width=189;
                height=72;
                colGap=14;
                rowGap=0;
                titleWidth=0;
                index=0;
                xText=(float)imageX;
                yText=(height+yStart-5f);
                break;
            case 1:  //3 x 10 labels
                colCount=3;
                rowCount=10;
                xStart=15;
                yStart=36;
                width=182;
                height=76;
                colGap=7;
                rowGap=0;
                titleWidth=0;
                index=0;
                xText=(float)imageX;
                yText=(height+yStart-5f);
                break;
            case 2 :
                xStart=0;
                yStart=0;
                colCount=1;
                rowCount=1;
                width=252;
                height=81;
                xText=0;
                yText=(float)imageHeight;
                break;
            case 3:
                xStart=0;
                yStart=18;
                colCount=1;
                rowCount=1;
                width=180;
                height=54;
                xText=0;
                yText=0;
                // This writes the field, so titles also stay off on later pages of the job.
                showText=false;
                break;
            default: break;
        }
        int labelStart=0;
        int labelEnd=labels.getRowCount();
        int[] indexes=null;
        if (nextIndex>0)
            labelStart=nextIndex;
        // In selection mode labelIndex counts through the array of selected row numbers, and
        // labelEnd is the number of selected rows rather than the table size.
        if (!sequential){
            indexes=labels.getSelectedRows();
            labelEnd=labels.getSelectedRowCount();
        }
        int labelIndex=labelStart;
        Graphics2D g2d= (Graphics2D)graphics;
        // The transform captured here is restored before each barcode and each title, so every
        // cell is placed in the page's original coordinate space.
        AffineTransform savedTransform=g2d.getTransform();
        FontMetrics fontMetrics=g2d.getFontMetrics();
        try {
            for (row=0;row<rowCount;row++){
                for (col=0;col<colCount;col++){
                    if (labelIndex>=labelEnd)
                        break;
                    Book book=null;
                    if (sequential)
                        book=labels.getItem(labelIndex);
                    else
                        book=labels.getItem(indexes[labelIndex]);
                    BarCode barCode = book.createBarCode();
                    // A book with no barcode is logged and skipped, but its grid cell is still
                    // used up, which leaves a blank space on the sheet.
                    if (barCode== null){
                        LogConfig.rootLogger.debug(TEXT[14]+book.getRowIdText());
                        labelIndex++;
                        continue;
                    }
                    barCode.setTopMarginCM(.2);
                    barCode.setLeftMarginCM(0.0);
                    // Only symbology IDs 0 and 13 get the extra 0.1 cm text margin.
                    if ((barCode.getSymbologyID()==0) || (barCode.getSymbologyID()==13))
                        barCode.setTextMarginCM(.1);
	                LogConfig.rootLogger.debug(TEXT[11]+barCode.getDataToEncode()+""+barCode.getSymbologyID()+TEXT[9]+book.getRowIdText()+TEXT[2]+row+TEXT[20]+col);
                    g2d.setTransform(new AffineTransform(savedTransform));
                    // Render the barcode to a temporary image file and paint it from there
                    File file=File.createTempFile(TEXT[18], TEXT[12]);
                    // The encoder writes the image to the file path, and ImageIcon then loads it
                    // from there.
                    new barCodeEncoder(barCode,TEXT[19],file.getAbsolutePath());
                    ImageIcon icon = new ImageIcon(file.getAbsolutePath());
                    int centerOffset=0;
                    int iconWidth = icon.getIconWidth();
                    // A 150-wide icon in a 189-wide cell gets an offset of 39/2 = 19; an icon at
                    // least as wide as the cell starts at the cell's left edge.
                    if (width> iconWidth)
                        centerOffset=(width- iconWidth)/2;
                    int x=xStart+centerOffset+col*(width+colGap);
                    int y=yStart+row*(height+rowGap);
	                LogConfig.rootLogger.debug(TEXT[1]+width+TEXT[10]+iconWidth+TEXT[7]+x+TEXT[15]+y);
                    icon.paintIcon(null,g2d,x,y);
                    file.delete();
                    if (showText) {
                        g2d.setTransform(new AffineTransform(savedTransform));
                        String title=book.getDisplayTitle();
                        int textWidth=fontMetrics.stringWidth(title);
                        // A 100-wide title in a 189-wide cell is offset by 44. Wider titles start
                        // at the left edge, and blank titles are measured but not drawn.
                        if (textWidth<width)
                            titleWidth=(width-textWidth)/2;
                        else
                            titleWidth=0;
                        titleX=xText+titleWidth+col*(width+colGap);
                        titleY=yText+row*(height+rowGap);
                        if (!DateParser.isBlank(title)) {
                            g2d.drawString(title,titleX,titleY);
                        }
                    }
                    labelIndex++;
                }
                // Leaving the row loop once the labels run out avoids iterating over empty rows.
                if (labelIndex>=labelEnd)
                    break;
            }
        }catch (Exception e){
            // Any failure while drawing is reported, cancels the job and sets nextIndex to -1, so
            // a later call for a new page index returns NO_SUCH_PAGE.
            ErrorReporter.report(TEXT[16],e);
            printJob.cancel();
            nextIndex=-1;
            return Printable.NO_SUCH_PAGE;
        }
        // The page holding the last label still returns PAGE_EXISTS so that it prints; otherwise
        // the next page resumes at labelIndex.
        if (labelIndex>=labelEnd) {
            nextIndex=-1;
            return Printable.PAGE_EXISTS;
        }
        else
            nextIndex=labelIndex;
        return Printable.PAGE_EXISTS;
    }
    private Host labels;
    /**
     * Values 0 to 3 select a layout in both run and print.
     */
    private int paperType;
    /**
     * When true, every row prints in table order; when false, only the selected rows print.
     */
    private boolean sequential;
    private boolean showText;
    private String title;
    private static final String[] TEXT;

    // Unpacks the encoded string table: a first block, then a second one
    static {
        String[] decoded=new String[22];
        int count=0;
        String data="";
        int dataLength="".length();
        int chunkLength=16;
        int position=-1;
        boolean secondBlock=false;
        while (true) {
            position++;
            // Each chunk is decoded into the next slot. The character right after a chunk gives
            // the length of the next chunk, and the pre-increment of position skips over it. When
            // the first block runs out, the loop restarts on the second block with a chunk length
            // of 6, and it stops when the second block ends.
            decoded[count++]=decode(data.substring(position,position+chunkLength));
            if ((position+=chunkLength)<dataLength) {
                chunkLength=data.charAt(position);
                continue;
            }
            if (secondBlock)
                break;
            data="";
            dataLength="".length();
            chunkLength=6;
            position=-1;
            secondBlock=true;
        }
        TEXT=decoded;
    }

    /**
     * Returns an interned copy of the chunk with each character XORed by 82^mask. The mask cycles
     * through seven values by character position, so position 7 reuses the mask of position 0.
     */
    private static String decode(String part){
        char[] chars=part.toCharArray();
        int j=0;
        do {
            int mask;
            switch (j%7) {
                case 0: mask=25; break;
                case 1: mask=50; break;
                case 2: mask=82; break;
                case 3: mask=92; break;
                case 4: mask=100; break;
                case 5: mask=71; break;
                default: mask=77; break;
            }
            chars[j]=(char)(chars[j]^(82^mask));
            j++;
        } while (j<chars.length);
        return new String(chars).intern();
    }
}
