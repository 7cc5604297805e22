/*
 * Prints barcode labels for the items of a results view through a java.awt.print PrinterJob. The
 * constructor reads the paper type, barcode type, indexing mode, text display and text template
 * from the settings. run() builds a PageFormat for the paper type, validates it, stores the
 * imageable area and resets the paging state, then hands this object to the job as its Printable.
 * The job then calls print() once per page; each call fills a grid of slots with barcode images,
 * optionally with template text under them. Paging is shared through pageStartIndex, nextIndex and
 * lastPageIndex, where a nextIndex of -1 means no items remain.
 */
package com.cynedor.print;

import com.idautomation.linear.BarCode;
import com.idautomation.linear.encoder.barCodeEncoder;
import com.cynedor.core.DateParser;
import com.cynedor.core.ErrorReporter;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.TaskEvent;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ResultsView;

import java.awt.Font;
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

/**
 * 
 * Prints barcodes for the items of a result view.
 * The page layout depends on the paper type and the selected barcode type and text display.  
  */

public class BarcodePrinter extends PrintJobBase implements Printable {
    
    /**
     * The collection of items we will print.
     */
    protected ResultsView records;
    // print options read from the settings
    private int paperType;
    /**
     * Passed to each item's getBarcodeObject to choose which barcode it supplies.
     */
    private int barcodeType;
    /**
     * When true, items are taken by row position up to getRowCount2(); when false, only the
     * selected indices are printed, in the order getSelectedIndices returns them.
     */
    private boolean directIndex;
    
    /**
     * Font and metrics are recomputed on every print() call from the font setting; lineHeight and
     * ascent are only logged.
     */
    private Font font;
    private FontMetrics metrics;
    private int lineHeight;
    private int ascent;
    /**
     * Can be switched off by paper type 3 in print(), and it then stays off for later pages of
     * this instance.
     */
    private boolean showText;
    /**
     * Expanded per item by expandTemplate; the settings default is null.
     */
    private String textTemplate;
    /**
     * Filled once by the static initializer and indexed by position for setting keys, log
     * prefixes, temporary file names and the encoder argument.
     */
    private static final String[] strings;

    // decodes the packed string table
    static {
        // The table has room for 26 entries; count advances once per decoded part.
        String[] table = new String[26];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first part's length is given here; each following part's length is the char stored
        // just before it, which the offset++ at the top of the loop skips.
        char partLength = '\b';
        int offset = -1;
        int key = 57;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the part and is XORed
                // with the key, so applying the same step twice gives back the input.
                switch (pos % 7) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 8;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = 34;
                    break;
                default:
                    mask = 63;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            table[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
            } else if (!lastPart) {
                packed = "";
                packedLength = packed.length();
                partLength = '\u0010';
                offset = -1;
                key = 16;
                lastPart = true;
            } else {
                break;
            }
        }
        strings = table;
    }

    /**
     * Settings defaults: paper type 0, barcode type 0, direct indexing on, text shown, no
     * template.
     */
    public BarcodePrinter(PrinterJob printJob, ResultsView items) {
        super(printJob);
        this.records = items;
        this.paperType = settings.getInt(strings[22], 0);
        this.barcodeType = settings.getInt(strings[7], 0);
        this.directIndex = settings.getBoolean(strings[15], true);
        this.showText = settings.getBoolean(strings[17], true);
        this.textTemplate = settings.getString(strings[10], (String)null);
    }
    
    @Override
    public void run() {
        // em and eb are the top and bottom margins, el and er the left and right ones, in points
        // (72 per inch), as passed to setImageableArea.
        double em, eb, el, er;
        boolean isCancelled;

        //we create the paper object and initialize the margins for a new PageFormat object
        PageFormat pf = printerJob.defaultPage();
        
        // Types 0 and 1 keep the default paper and only set margins; types 2 and 3 use small label
        // paper in landscape. Any other value leaves the default page unchanged.
        switch (this.paperType) {
        case 0:
            paper = pf.getPaper(); 
            em = 36; // margin on portrait
            eb = 36;
            el = 13.5;
            er = 13.5;
            // frame size for the rectangle with the margins
            imageableWidth = paper.getWidth() - (er + el);
            imageableHeight = paper.getHeight() - (em + eb);
            paper.setImageableArea(el, em, imageableWidth, imageableHeight);
            pf.setPaper(paper);
            pf.setOrientation(PageFormat.PORTRAIT);                            
            break;
        case 1:
            paper = pf.getPaper(); 
            em = 45; // margin on portrait
            eb = 45;
            el = 18;
            er = 18;
            // frame size for the rectangle with the margins
            imageableWidth = paper.getWidth() - (er  + el);
            imageableHeight = paper.getHeight() - (em + eb);
            paper.setImageableArea(el, em, imageableWidth, imageableHeight);
            pf.setPaper(paper);
            pf.setOrientation(PageFormat.PORTRAIT);                            
            break; 
        case 2:
            paper = new Paper();
            // 81 by 252 points is 1.125 by 3.5 inches; landscape makes the 252-point side run
            // across, matching the card width used in print().
            paper.setSize(81, 252);
            paper.setImageableArea(0, 0, 81, 252);
            pf.setPaper(paper);
            pf.setOrientation(PageFormat.LANDSCAPE);                            
            break;
        case 3:
            paper = new Paper();
            // For label size 3 the paper is 102 points wide but only 81 of them are imageable.
            if(settings.getLabelSize() == 3){
                paper.setSize(102, 180);
                paper.setImageableArea(0, 0, 81, 180);
            }else{
                paper.setSize(85.5, 230);
                paper.setImageableArea(0, 0, 85.5, 230);
            }                
            pf.setPaper(paper);
            pf.setOrientation(PageFormat.LANDSCAPE);                            
            break;
       }
        
    
        // The printer may adjust the format, so the imageable values set above are replaced by the
        // validated ones.
        PageFormat validFormat = printerJob.validatePage(pf);           
        try{
            imageableX = validFormat.getImageableX();
            imageableY = validFormat.getImageableY();
            imageableWidth = validFormat.getImageableWidth();
            imageableHeight = validFormat.getImageableHeight();
            
            LogConfig.rootLogger.debug(strings[21] +imageableX);
            LogConfig.rootLogger.debug(strings[20] +imageableY);
            LogConfig.rootLogger.debug(strings[23]+imageableWidth);
            LogConfig.rootLogger.debug(strings[8] +imageableHeight);
            
            if(isCancelled())
                return;
            
            // nextIndex 0 starts at the first item, and lastPageIndex -1 makes page 0 count as a
            // new page.
            pageStartIndex = 0;
            nextIndex = 0;
            lastPageIndex = -1;
            
            if(isCancelled())
                return;
            
            printerJob.setPrintable(this, validFormat);		
            // The job calls print() page by page until it returns NO_SUCH_PAGE.
            printerJob.print();
        }catch (PrinterAbortException pae) {
            // A cancelled job ends quietly, with no error event; the final progress event below is
            // still sent.
            ;
        }catch (PrinterException pe) {
            // Other printer failures send an error event with the exception message and cancel the
            // job.
            LogConfig.rootLogger.debug(pe, pe);
            TaskEvent event = new TaskEvent(this);
            event.setCancelled(true);
            event.setStartOffset(0);
            event.setEndOffset(100);
            event.setMessage(pe.getMessage());
            fireError(event);
            printerJob.cancel();
        }
        // Sent after success, abort or error, with offsets 100/100 and the job's cancelled state,
        // so listeners can reset their progress display.
        if(listeners.size()>0){
            // make sure we reset progressbar
            TaskEvent event = new TaskEvent(this);
            isCancelled = printerJob.isCancelled();
            event.setCancelled(isCancelled);
            event.setStartOffset(100);
            event.setEndOffset(100);
            fireTaskEvent(event);
        }
    }
  
    @Override
    public int print(Graphics graphics, PageFormat pageformat, int pageIndex){
        // x and y place the first slot, cardWidth and cardHeight size each slot, lx and ly are the
        // gaps between columns and rows.
        int x = 0;
        int y = 0;
        int cardWidth = 0;
        int cardHeight = 0;
        int lx = 0;
        int ly = 0;
        int cols = 0;
        int rows = 0;
        // baseline position of the text below the barcodes
        float textX = 0;
        float textY = 0;
       
        int counter;//the index of the next item to print
        
        if(isCancelled())
            return Printable.NO_SUCH_PAGE;

        LogConfig.rootLogger.debug(strings[2] +pageIndex);
        // Progress reports pageIndex+1 out of 100.
        if(listeners.size()>0){
            TaskEvent event = new TaskEvent(this);
            event.setStartOffset(pageIndex+1);
            event.setEndOffset(100);
            fireTaskEvent(event);
       }
       
        // a page may be requested more than once, so it restarts from its first item
        if(lastPageIndex == pageIndex) {
            nextIndex = pageStartIndex;
        }else{
            // A nextIndex of -1 means the previous page used up the last item, so this page does
            // not exist.
            if(nextIndex == -1) {
                return Printable.NO_SUCH_PAGE;
            }
            lastPageIndex =  pageIndex;
            pageStartIndex = nextIndex;
        }
        
        // Set the values for the current selection of item format and outputType.
        //columns and horizontal spacing
        switch(this.paperType){
        case 0:
            cols = 3;
            rows = 10;
            lx = 14;
            ly = 0;

            x = 15;
            y = 36;
            cardWidth = 189;
            cardHeight = 72;
            textX = (float) imageableX;
            textY = (float) y + cardHeight - 5.0F;
            break;
        case 1:
            cols = 3;
            rows = 10;
            lx = 7;
            ly = 0;

            x = 15;
            y = 36;
            cardWidth = 182;
            cardHeight = 76;
            textX = (float) imageableX;
            textY = (float) y + cardHeight - 5.0F;
            break;
        case 2:
            cols = 1;// only one page .
            rows = 1;

            x = 0;
            y = 0;
            cardWidth = 252;
            cardHeight = 81;

            textX = 0;
            textY = (float) imageableHeight;
            break;
        case 3:
            cols = 1;// only one page .
            rows = 1;

            x = 0;
            y = 18;
            cardWidth = 180;
            cardHeight = 54;
            textX = 0;
            textY = 0;
            showText = false;
            break;
       }

        int barcodeX;
        int barcodeY;
        int h = 0;
        int barcodeW = 0;
		// Number of items to print; counter walks from nextIndex towards this count.
		int mediaCacheCount = records.getRowCount2();
		counter = nextIndex;
		int[] gridPos = null;
		
		if(!directIndex) {
			gridPos = records.getSelectedIndices();
			mediaCacheCount = gridPos.length;
		}
		
        Graphics2D g2D = (Graphics2D)graphics;
        // Base transform, restored before each barcode and each text so drawing one item does not
        // shift the next.
        AffineTransform at = g2D.getTransform();
        MediaObject doc;
        font = settings.getFont(strings[24]);
        
        //Compute the sizing parameters based on the device metrics and font size
        g2D.setFont(font);
        metrics = g2D.getFontMetrics();
        lineHeight = metrics.getMaxAscent() + metrics.getMaxDescent();
        ascent = metrics.getMaxAscent();

        LogConfig.rootLogger.debug(strings[11] +lineHeight);
        LogConfig.rootLogger.debug(strings[13] +ascent);
        try{
            for(int i=0; i< rows; i++){
                // a slot is only used up when a barcode was printed into it
                for(int j=0; j< cols; ){
                    // This only leaves the inner loop; each later row breaks at once as well.
                    if(counter>= mediaCacheCount)
                        break;
                    doc = null;
                    if(directIndex){
                        doc = records.getItem(counter) ;
                    }else{
                        doc = records.getItem(gridPos[counter]) ;
                    }
                    
                    BarCode barcode = doc.getBarcodeObject(barcodeType);
                    // An item without a barcode of the chosen type is skipped without using a
                    // slot, so the next item fills it.
                    if(barcode == null){
                        LogConfig.rootLogger.debug(strings[19]+doc.getRowKeyStr());
                        counter++;
                        continue;
                    }
                    barcode.setTopMarginCM(.2);
                    barcode.setLeftMarginCM(0);
                    // The text margin is set only for symbology IDs 0 and 13.
                    if(barcode.getSymbologyID() == 0 || barcode.getSymbologyID()==13)
                        barcode.setTextMarginCM(0.1);
        
                    LogConfig.rootLogger.debug(strings[1] +barcode.getDataToEncode() +"" 
                                      +barcode.getSymbologyID() +strings[5] +doc.getRowKeyStr() +strings[0] +i + strings[16] + j);
                    g2D.setTransform(new AffineTransform(at));
                    // Each barcode is written to its own temporary image file, loaded back as an
                    // ImageIcon and deleted after painting.
                    File barcodeFile = File.createTempFile(strings[18], strings[3]);
                    
                    // we need to transform this barcode into an Image for resolution independent printing
                    new barCodeEncoder(barcode, strings[25], barcodeFile.getAbsolutePath());
                    ImageIcon icon = new ImageIcon(barcodeFile.getAbsolutePath());
                    barcodeW = icon.getIconWidth();
                    // we need to center the barcode in its selected column/image
                    if(cardWidth > barcodeW){
                        h = (cardWidth-barcodeW)/2;
                    }else{
                        h = 0;//centering will align to left margin
                    }
                    barcodeX = x + h + j * (cardWidth + lx);
                    barcodeY = y + i * (cardHeight + ly);
                    
                    LogConfig.rootLogger.debug(strings[6] +cardWidth +strings[14]+barcodeW+strings[4] +barcodeX +strings[9] +barcodeY);
        
                    icon.paintIcon(null, g2D, barcodeX, barcodeY); // paintIcon(Component c, Graphics g, int x, int y)
                    barcodeFile.delete();
                    
                    if(showText){
                        //restore for text
                        g2D.setTransform(new AffineTransform(at));
                        String text = doc.expandTemplate(this.textTemplate);
                        
                        // center align the text in the card
                        h = metrics.stringWidth(text);
                        if(h < cardWidth){
                            h = (cardWidth-h)/2;
                        }else{
                            h = 0;
                        }
                        
                        // Templates that expand to blank text draw nothing.
                        if (!DateParser.isBlank(text))
                            g2D.drawString(text, textX + h + j * (cardWidth + lx), textY + i * (cardHeight + ly));
                    }
                    // The counter and the column advance only after a barcode was painted.
                    counter++;
                    j++;
                }
            }
        }catch(Exception ex){
            // Any failure reports the error, cancels the job and sets nextIndex to -1, so this and
            // every later page return NO_SUCH_PAGE.
            ErrorReporter.report(strings[12], ex);
            printerJob.cancel();
            nextIndex = -1;
            return Printable.NO_SUCH_PAGE;
        }
        // Example: 35 items on type 0 paper; page 0 prints items 0 to 29 and keeps 30, page 1
        // prints 30 to 34 and sets -1, and page 2 then returns NO_SUCH_PAGE.
        if(counter >= mediaCacheCount)
        	nextIndex = -1;
        else
        	nextIndex = counter;
        
        return Printable.PAGE_EXISTS;
   } 
}
