/*
 * Shows one image as the icon of a Swing label and lets the user replace it through a popup menu,
 * the system clipboard, drag and drop, a file chooser or a background URL download. Paste and open
 * pass the decoded image through ImageUtils.fitImage with targetSize, maxSize and keepAspect. They
 * then set or update the icon, notify weakly held ChangeListeners through fireStateChanged, and
 * repaint. The image field holds the picture that cut and revert fall back to. The editable flag
 * limits which menu items are enabled and whether drags are accepted. Texts come from a static
 * strings table filled at class load, and settings records the last used directories.
 */
package com.cynedor.ui;

import com.cynedor.core.ControlledWorker;
import com.cynedor.core.DateParser;
import com.cynedor.core.ErrorReporter;
import com.cynedor.core.FileUtils;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.sun.media.jai.codec.FileSeekableStream;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.color.CMMException;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Displays an image and supports Cut, Copy, and Paste.
 */
public class ImagePasteLabel extends LocalizedLabel
        implements ActionListener, ClipboardOwner, DropTargetListener,
        MouseListener {

    /**
     * Entries are never removed; once a listener has been garbage collected its reference stays
     * here and fireStateChanged skips it.
     */
    private Vector listeners; // Holds WeakReference<ChangeListener>
    /**
     * Built once in initLayout; showPopup recomputes which items are enabled each time the menu is
     * shown.
     */
    private JPopupMenu popupMenu;
    private JMenuItem cutItem;
    private JMenuItem copyItem;
    private JMenuItem pasteItem;
    private JMenuItem revertItem;
    private JMenuItem openItem;
    private JMenuItem saveItem;
    /**
     * Set only through setImage; cut and revert show this image, or an empty ImageIcon when it is
     * null.
     */
    private Image image; // Image restored by cut and revert
    private Clipboard clipboard;
    /**
     * Static, so every new label overwrites it; showPopup uses it to keep the menu on screen.
     */
    private static java.awt.Dimension screenSize;
    /**
     * When false, showPopup disables cut, revert, paste and open, and drag events are rejected;
     * copy and save stay available.
     */
    private boolean editable;
    /**
     * When true, mousePressed ignores popup triggers and mouseReleased shows the menu for any
     * release inside the label, whether or not it is a popup trigger.
     */
    private boolean popupSuppressed;
    private int maxSize; // Size limit passed to ImageUtils.fitImage, -1 by default
    /**
     * Passed to ImageUtils.fitImage along with targetSize and maxSize; false until setKeepAspect
     * is called.
     */
    private boolean keepAspect;
    /**
     * Null until setTargetSize is called; handed to fitImage unchanged.
     */
    private Dimension targetSize;

    public ImagePasteLabel() {
        super();
        initLayout();
    }

    /**
     * The label registers itself as its own mouse listener, drop target and menu action listener,
     * so all events come back to the methods below; actionPerformed tells the items apart by
     * identity.
     */
    private void initLayout() {
        listeners = new Vector();
        setHorizontalAlignment(SwingConstants.CENTER);
        setVerticalAlignment(SwingConstants.CENTER);
        addMouseListener(this);
        new DropTarget(this, this);
        // Kept for the lifetime of the label; copy, cut, paste and hasClipboardImage all use this
        // same clipboard.
        clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        popupMenu = new JPopupMenu();
        cutItem = MainFrame.createMenuItem(strings[58], strings[37], strings[33], this);
        popupMenu.add(cutItem);
        copyItem = MainFrame.createMenuItem(strings[18], strings[8], strings[5], this);
        popupMenu.add(copyItem);
        pasteItem = MainFrame.createMenuItem(strings[15], strings[49], strings[14], this);
        popupMenu.add(pasteItem);
        revertItem = MainFrame.createMenuItem(strings[6], strings[10], strings[38], this);
        popupMenu.add(revertItem);
        popupMenu.addSeparator();
        openItem = MainFrame.createMenuItem(strings[21], strings[19], strings[11], this);
        popupMenu.add(openItem);
        saveItem = MainFrame.createMenuItem(strings[44], strings[34], null, this);
        popupMenu.add(saveItem);
        // A new label starts editable, with the popup enabled and no size limit.
        editable = true;
        popupSuppressed = false;
        maxSize = -1; // default
    }

    /**
     * Only stores the baseline image; the displayed icon does not change until cut or revert is
     * called.
     */
    public void setImage(Image image) {
        this.image = image;
    }

    /**
     * Places the current icon's image on the clipboard, then restores the stored baseline image
     * instead of blanking the label. It assumes any icon is an ImageIcon.
     */
    public void cut() {
        String[] ss = BaseFrame.getStartupArgs();
        LogConfig.rootLogger.debug(strings[23]);
        java.awt.Image image = null;
        Icon ic = getIcon();
        if (ic != null)
            image = ((ImageIcon) ic).getImage();
        if (image != null) {
            ImageTransferable selection = new ImageTransferable(this, image);
            clipboard.setContents(selection, this);
        }
        // If setImage was never called, the label ends with an empty ImageIcon and shows nothing.
        if (this.image == null) {
            setIcon(new ImageIcon());
        }
        else
            setIcon(new ImageIcon(this.image));
        // Listeners are notified before repaint and revalidate, so they see the new icon already
        // set.
        fireStateChanged();
        repaint();
        revalidate();
    }

    /**
     * Copies image to clipboard.
     */
    public void copy() {
        LogConfig.rootLogger.debug(strings[3]);
        java.awt.Image image = null;
        Icon ic = getIcon();
        if (ic != null)
            image = ((ImageIcon) ic).getImage();
        // With no icon, or an icon without an image, nothing is placed on the clipboard.
        if (image == null)
            return;
        ImageTransferable selection = new ImageTransferable(this, image);
        // Passing this as owner makes lostOwnership fire when another application replaces the
        // clipboard contents.
        clipboard.setContents(selection, this);
    }

    /**
     * Pastes the system clipboard into this field
     */
    protected void paste() {
        // The busy state set here is cleared before each return. Flavors other than imageFlavor
        // are only logged, and the method ends without changing the icon.
        LogConfig.rootLogger.debug(strings[2]);
        String[] ss = BaseFrame.getStartupArgs();
        BaseFrame.setBusyFor(this, true);
        Transferable clipboardContent = clipboard.getContents(this);
        if (clipboardContent == null) {
            LogConfig.rootLogger.debug(strings[30]);
            BaseFrame.setBusyFor(this, false);
            return;
        }
        java.awt.datatransfer.DataFlavor[] df = clipboardContent.getTransferDataFlavors();
        LogConfig.rootLogger.debug(strings[1] + df.length);

        for (int i = 0; i < df.length; i++) {
            LogConfig.rootLogger.debug(strings[17]
                    + df[i].getHumanPresentableName());
        }

        if (clipboardContent.isDataFlavorSupported(
                DataFlavor.imageFlavor)) {
            // Image found
            LogConfig.rootLogger.debug(strings[57]);

            java.awt.image.BufferedImage pastedImage;
            try {
                // Any failure while fetching or converting the clipboard data is logged, and the
                // paste is abandoned without a message to the user.
                pastedImage = toBufferedImage((java.awt.Image) clipboardContent.getTransferData(
                        DataFlavor.imageFlavor));
            }
            catch (Exception ex) {
                LogConfig.rootLogger.debug(ex, ex);
                BaseFrame.setBusyFor(this, false);
                return;
            }

            // Constrain pasted image ...
            java.awt.image.BufferedImage sImage = com.cynedor.ui.ImageUtils.fitImage(pastedImage, targetSize, maxSize, keepAspect);
            // A null result from fitImage is shown as an error whose message is formatted with
            // maxSize; the icon stays unchanged.
            if (sImage == null) {
                BaseFrame.setBusyFor(this, false);
                Object[] args = {new Integer(this.maxSize)};
                com.cynedor.ui.Dialogs.showError(null, null,
                        settings.getFormatted(strings[26], args),
                        settings.getString(strings[55]));
                return;
            }

            // An existing ImageIcon gets its image swapped in place, and a new ImageIcon is
            // created only when there is no icon. Any other Icon type is left as it is.
            Icon ic = getIcon();
            if (ic == null)
                setIcon(new ImageIcon(sImage));
            if (ic instanceof ImageIcon) {
                ((ImageIcon) ic).setImage(sImage);
            }
            fireStateChanged();
            repaint();
            revalidate();
        }
        BaseFrame.setBusyFor(this, false);
    }

    /**
     * Discards whatever was pasted or loaded and shows the setImage baseline again, or an empty
     * icon.
     */
    public void revert() {
        String[] ss = BaseFrame.getStartupArgs();
        LogConfig.rootLogger.debug(strings[43]);
        if (image == null) {
            setIcon(new ImageIcon());
        }
        else
            setIcon(new ImageIcon(image));
        fireStateChanged();
        repaint();
        revalidate();
    }

    /**
     * Lets the user pick a file and hands the path to loadImage. Cancelling yields a blank path
     * and returns before the directory is saved. After a selection, the directory is stored
     * whether or not the load succeeded.
     */
    public void openImage() {
        LogConfig.rootLogger.debug(strings[52]);
        FileChooser fc = new FileChooser(
                null, settings.getString(strings[4]),
                settings.getString(strings[29]));
        fc.setFilterType(7);
        fc.setDialogMode(1);
        fc.setUseAcceptAll(false);

        // Let user choose directory & filename ...
        fc.showDialog();
        // Process results ...
        String imagePath = fc.getSelectedPath();
        if (DateParser.isBlank(imagePath))
            return;
        loadImage(imagePath);
        settings.put(strings[12], fc.getDirectory().getPath());
    }

    /**
     * Decodes a file into the icon. ImageIO.read is tried first, and JAI is used only when it
     * throws CMMException. Then the result goes through fitImage. Each failure shows a dialog or
     * goes to ErrorReporter, clears the busy state and returns early. Only a successful load fires
     * listeners and repaints. Unlike paste, it always installs a new ImageIcon.
     */
    public void loadImage(String path) {
        LogConfig.rootLogger.debug(strings[48] + path);
        if (DateParser.isBlank(path)) {
            return;
        }

        BaseFrame.setBusyFor(this, true);
        File imageFile = null;
        try {
            // imageFile is assigned before any reading, so the IOException handler below can
            // always put the path into its message.
            File f = imageFile = new File(path);
            java.awt.image.BufferedImage bImage;
            try {
                bImage = javax.imageio.ImageIO.read(f);
            }
            catch (CMMException ex) {
                // Fall back to JAI
                try {
                    // Any failure in the JAI fallback, including opening the stream, is reported
                    // with the path and ends the load.
                    FileSeekableStream fss = new FileSeekableStream(f);
                    ParameterBlock params = new ParameterBlock();
                    params.add(fss);
                    bImage = JAI.create(strings[53], params).getAsBufferedImage();
                }
                catch (Exception ex1) {
                    ErrorReporter.report(strings[22] + path, ex1);
                    BaseFrame.setBusyFor(this, false);
                    return;
                }
            }

            // ImageIO.read returns null when no registered reader accepts the file, which is shown
            // as its own error.
            if (bImage == null) {
                com.cynedor.ui.Dialogs.showError(null, null,
                        settings.getString(strings[50]),
                        settings.getString(strings[0]));
                BaseFrame.setBusyFor(this, false);
                return;
            }

            // Constrain opened image ...
            java.awt.image.BufferedImage sImage = com.cynedor.ui.ImageUtils.fitImage(bImage, targetSize, maxSize, keepAspect);
            if (sImage == null) {
                BaseFrame.setBusyFor(this, false);
                Object[] args = {new Integer(this.maxSize)};
                com.cynedor.ui.Dialogs.showError(null, null,
                        settings.getFormatted(strings[32], args),
                        settings.getString(strings[55]));
                return;
            }

            setIcon(new ImageIcon(sImage));
        }
        catch (java.io.IOException iox) {
            // Could not decode image ...
            Object[] args = {imageFile.getPath()};
            com.cynedor.ui.Dialogs.showError(null, null,
                    settings.getFormatted(strings[47], args),
                    settings.getString(strings[55]));
            BaseFrame.setBusyFor(this, false);
            return;
        }
        catch (Exception ex) {
            ErrorReporter.report(strings[9] + path, ex);
            BaseFrame.setBusyFor(this, false);
            return;
        }
        fireStateChanged();
        repaint();
        revalidate();
        BaseFrame.setBusyFor(this, false);
    }

    /**
     * Returns at once for a blank URL; otherwise the URL is passed as the tag of a
     * TempFileDownloadTask bound to this label, which runs on its own, so this call returns before
     * anything is loaded.
     */
    public void loadUrl(String imageUrl) {
        LogConfig.rootLogger.debug(strings[36] + imageUrl);
        if (DateParser.isBlank(imageUrl)) {
            return;
        }

        ControlledWorker worker = new TempFileDownloadTask(this);
        worker.setTag(imageUrl);
        worker.start();
    }

    /**
     * Writes the displayed image to a file chosen by the user. It returns silently when there is
     * no icon image or when that image is not a BufferedImage. Paste, open and fitImage results
     * qualify; an icon made from a plain Image by cut or revert may not.
     */
    public void saveImage() {
        LogConfig.rootLogger.debug(strings[20]);
        Icon ic = this.getIcon();
        java.awt.Image image = null;
        if (ic != null)
            image = ((ImageIcon) ic).getImage();
        if (image == null)
            return;

        if (!(image instanceof java.awt.image.BufferedImage))
            return;
        FileChooser fc = new FileChooser(
                null, settings.getString(strings[40]),
                settings.getString(strings[46]));
        fc.setFilterType(8);
        fc.setDialogMode(2);
        fc.showDialog();
        // Process results ...
        String filePath = fc.getSelectedPath();
        if (DateParser.isBlank(filePath))
            return;

        // Make sure the path carries the chooser's extension
        filePath = FileUtils.ensureSuffix(filePath, fc.getDefaultExtension());

        LogConfig.rootLogger.debug(strings[42] + filePath);

        java.awt.image.BufferedImage result = (java.awt.image.BufferedImage) image;
        // Save result ...
        javax.imageio.ImageIO.setUseCache(false);// Write directly to stream

        // Delete existing file ....
        File file = new File(filePath);
        // Any existing file at the path is removed before a new stream is opened on it.
        if (file.exists()) {
            file.delete();
        }

        // Write to file ...
        try {
            java.io.FileOutputStream fos = new java.io.FileOutputStream(file);
            javax.imageio.ImageIO.write(result, strings[13], fos);
            fos.close();
        }
        catch (java.io.FileNotFoundException ex) {
            // Both failures print the stack trace and show a dialog with the path and the
            // exception message; nothing is thrown to the caller.
            ex.printStackTrace();
            Object[] args = {file.getPath(), ex.getMessage()};
            com.cynedor.ui.Dialogs.showError(null, null,
                    settings.getFormatted(strings[56], args),
                    settings.getString(strings[55]));
        }
        catch (java.io.IOException ex) {
            ex.printStackTrace();
            Object[] args = {file.getPath(), ex.getMessage()};
            com.cynedor.ui.Dialogs.showError(null, null,
                    settings.getFormatted(strings[16], args),
                    settings.getString(strings[55]));
        }

        // The directory is remembered even when the write failed.
        settings.put(strings[45], fc.getDirectory().getPath());
    }

    /**
     * Utility : creates buffered image from Image.
     *
     * @param image Image
     * @return BufferedImage
     */
    public static java.awt.image.BufferedImage toBufferedImage(java.awt.Image image) {
        // Returns the same instance when no conversion is needed. Otherwise it draws the image at
        // its own size into a new TYPE_INT_ARGB image, so transparency is kept. Width and height
        // come from getWidth(null) and getHeight(null), which are -1 while unknown; the
        // BufferedImage constructor rejects such sizes. In paste that exception is caught and
        // logged.
        if (image instanceof java.awt.image.BufferedImage)
            return (java.awt.image.BufferedImage) image;
        java.awt.image.BufferedImage bufImage = new java.awt.image.BufferedImage(
                image.getWidth(null), image.getHeight(null), java.awt.image.BufferedImage.TYPE_INT_ARGB);

        // draw image
        Graphics2D g = bufImage.createGraphics();
        // With a null observer, only the pixels already available are drawn; nothing waits for
        // incremental loading.
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return bufImage;
    }

    /**
     * Asks the clipboard afresh on each call; showPopup uses the answer to enable or disable
     * Paste.
     */
    public boolean hasClipboardImage() {
        Transferable clipboardContent = clipboard.getContents(this);
        if ((clipboardContent != null)
                && clipboardContent.isDataFlavorSupported(DataFlavor.imageFlavor)) {
            return true;
        }
        return false;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setKeepAspect(boolean keepAspect) {
        this.keepAspect = keepAspect;
    }

    public void setTargetSize(Dimension targetSize) {
        this.targetSize = targetSize;
    }

    public void setPopupSuppressed(boolean popupSuppressed) {
        this.popupSuppressed = popupSuppressed;
    }

    /**
     * Updates the tooltip (if any).
     *
     * @param tooltip String
     * @param settingName String
     */
    @Override
    public void updateTooltip(String tooltip, String settingName) {
        // The tooltip is removed when the key is blank or when the boolean setting named by
        // settingName is false; otherwise the text is looked up in settings, with the key as
        // second argument.
        if (DateParser.isBlank(tooltip) || !settings.getBoolean(settingName, true))
            setToolTipText(null);
        else
            setToolTipText(settings.getString(tooltip, tooltip));
    }

    // ChangeListener MANAGEMENT : (WEAK REFS) -----------------------------------------------------

    /**
     * Registers a ChangeListener as weak reference.
     * @param cl ChangeListener
     */
    public void addChangeListener(ChangeListener cl) {
        // Only a weak reference is kept, so the caller must hold its own strong reference or the
        // listener may be collected and stop getting events.
        listeners.addElement(new WeakReference(cl));
    }

    /**
     * The size is read once before the loop and one ChangeEvent is shared by all listeners.
     * Cleared references are skipped, so a vector of dead entries fires nothing.
     */
    public void fireStateChanged() {
        String[] ss = BaseFrame.getStartupArgs();
        int len = listeners.size();
        if (len == 0)
            return;
        ChangeEvent changeEvent = new ChangeEvent(this);
        for (int i = 0; i < len; i++) {
            ChangeListener cl = (ChangeListener) ((WeakReference) listeners.elementAt(i)).get();

            if (cl != null) {
                cl.stateChanged(changeEvent);
            }
        }
    }

    // ACTIONS -------------------------------------------------------------------------------------

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each popup item registered in initLayout maps to one operation; events from any other
        // source are ignored.
        if (e.getSource() == cutItem) {
            cut();
        }
        else if (e.getSource() == copyItem) {
            copy();
        }
        else if (e.getSource() == pasteItem) {
            paste();
        }
        else if (e.getSource() == revertItem) {
            revert();
        }
        else if (e.getSource() == openItem) {
            openImage();
        }
        else if (e.getSource() == saveItem) {
            saveImage();
        }
    }

    // MOUSE ACTIONS : -----------------------------------------------------------------------------

    @Override
    public void mouseClicked(MouseEvent me) {/* IGNORE */
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // In suppressed mode the press is ignored, and mouseReleased decides alone whether to show
        // the menu.
        if (popupSuppressed) {
            return;
        }
        if (e.isPopupTrigger()) {
            showPopup(e.getPoint());
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // In suppressed mode the bounds check replaces isPopupTrigger. In a 100x50 label, a
        // release at (0,10) is treated as outside because of the <= test, while (100,50) counts as
        // inside because the far edge uses a strict >.
        if (popupSuppressed) {
            // Check whether mouse is still inside image
            int x = e.getX();
            int y = e.getY();
            if (x <= 0 || y <= 0) {
                return;
            }
            // Outside image boundaries ?
            Dimension dim = this.getSize();
            if (x > dim.getWidth() || y > dim.getHeight()) {
                return;
            }
            // Inside image boundaries - show popup
            showPopup(e.getPoint());
            return;
        }

        if (e.isPopupTrigger()) {
            showPopup(e.getPoint());
        }
    }

    @Override
    public void mouseEntered(MouseEvent me) {/* IGNORE */
    }

    @Override
    public void mouseExited(MouseEvent me) {/* IGNORE */
    }

    /**
     * Cut, copy, revert and save need a displayed image that is a BufferedImage. Paste needs an
     * image on the clipboard, and open is enabled by default. A non-editable label then turns off
     * cut, revert, paste and open, so the editable check has to come last.
     */
    private void showPopup(Point pt) {
        cutItem.setEnabled(false);
        copyItem.setEnabled(false);
        revertItem.setEnabled(false);
        saveItem.setEnabled(false);

        String[] ss = BaseFrame.getStartupArgs();
        openItem.setEnabled(true);
        Icon icon = getIcon();
        if (icon != null) {
            java.awt.Image ii = ((ImageIcon) icon).getImage();
            if (ii instanceof java.awt.image.BufferedImage) {
                cutItem.setEnabled(true);
                copyItem.setEnabled(true);
                revertItem.setEnabled(true);
                saveItem.setEnabled(true);
            }
        }
        if (hasClipboardImage()) {
            pasteItem.setEnabled(true);
        }
        else
            pasteItem.setEnabled(false);
        if (!editable) {
            cutItem.setEnabled(false);
            revertItem.setEnabled(false);
            pasteItem.setEnabled(false);
            openItem.setEnabled(false);
        }
        // Keep the popup on screen
        Point abPt = new Point(pt);
        SwingUtilities.convertPointToScreen(abPt, this);
        Dimension preferredSize = popupMenu.getPreferredSize();
        if (abPt.y + preferredSize.height > screenSize.height) {
            pt.y -= abPt.y + preferredSize.height - screenSize.height + 10;
        }
        if (abPt.x + preferredSize.width > screenSize.width) {
            pt.x -= abPt.x + preferredSize.width - screenSize.width + 10;
        }
        // Applies the current look and feel to the menu before showing it.
        SwingUtilities.updateComponentTreeUI(popupMenu);
        popupMenu.show(this, pt.x, pt.y);
    }

    // AWT INTERFACE ClipboardOwner -------------------------------------------

    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        // Losing clipboard ownership is only logged; no state in the label depends on it.
        LogConfig.rootLogger.debug(strings[24]);
    }

    // AWT INTERFACE DropTargetListener ---------------------------------------------------------------------

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        LogConfig.rootLogger.debug(strings[25] + dtde.getDropAction());
        String[] ss = BaseFrame.getStartupArgs();
        // A non-editable label refuses every drag; otherwise any drag is offered as a copy,
        // whatever flavors it carries.
        if (!editable) {
            dtde.rejectDrag();
            return;
        }

        DataFlavor[] df = dtde.getCurrentDataFlavors();
        for (int i = 0; i < df.length; i++) {
            String fl = df[i].getHumanPresentableName();
            LogConfig.rootLogger.debug(strings[7] + fl);
        }

        dtde.acceptDrag(DnDConstants.ACTION_COPY);
    }

    @Override
    public void dragExit(DropTargetEvent dte) {/* IGNORE */
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        // Repeats the dragEnter decision on each motion event, so a change to editable during a
        // drag takes effect.
        if (!editable) {
            dtde.rejectDrag();
            return;
        }
        dtde.acceptDrag(DnDConstants.ACTION_COPY);
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
        // Tries two passes over the offered flavors. First come text flavors whose presentable
        // name matches one of three table entries, which are loaded as a URL. Then comes the Java
        // file list flavor, loaded as a local file. The first flavor that succeeds ends the drop;
        // a failure marks the drop incomplete and moves on to the next flavor.
        String[] ss = BaseFrame.getStartupArgs();
        LogConfig.rootLogger.debug(strings[51] + dtde.getDropAction());

        DataFlavor[] df = dtde.getCurrentDataFlavors();

        LogConfig.rootLogger.debug(strings[39] + df.length);

        // First look for a dropped URL
        for (int i = 0; i < df.length; i++) {
            String fl = df[i].getHumanPresentableName();
            LogConfig.rootLogger.debug(strings[41] + fl);

            if (fl.equals(strings[35]) || fl.equals(strings[54]) || fl.equals(strings[28])) {
                try {
                    // The drop has to be accepted before getTransferable data can be read.
                    dtde.acceptDrop(DnDConstants.ACTION_COPY);
                    Reader reader = df[i].getReaderForText(dtde.getTransferable());
                    char[] ca = new char[1024];
                    reader.read(ca, 0, 1024);
                    String imageUrl = new String(ca).trim();
                    dtde.dropComplete(true);

                    // An URL is not allowed to contain a newline, so if there is one, we chop
                    // immediately
                    int pos = imageUrl.indexOf("\n");
                    if (pos != -1) {
                        imageUrl = imageUrl.substring(0, pos);
                    }

                    LogConfig.rootLogger.debug(strings[27]
                            + imageUrl + "");
                    loadUrl(imageUrl);
                    return;
                }
                catch (Exception ex) {
                    LogConfig.rootLogger.debug(ex, ex);
                    dtde.dropComplete(false);
                }
            }
        }

        // Then look for a dropped file list
        for (int i = 0; i < df.length; i++) {
            String fl = df[i].getHumanPresentableName();
            LogConfig.rootLogger.debug(strings[41] + fl);

            // Only the java file list flavor is handled in this pass; other flavors skip to the
            // next one.
            if (!df[i].isFlavorJavaFileListType()) {
                continue;
            }
            try {
                // Drop TransferableType : List ...
                dtde.acceptDrop(DnDConstants.ACTION_COPY);
                Transferable tr = dtde.getTransferable();
                List list = (List) tr.getTransferData(df[i]);
                // Only the first dropped file is loaded and the rest are ignored. An empty list
                // throws here, and the catch below treats that as a failed flavor.
                File f = (File) list.get(0);
                String imageFilePath = f.getPath();
                dtde.dropComplete(true);
                LogConfig.rootLogger.debug(strings[31]
                        + imageFilePath + "");
                loadImage(imageFilePath);
                return;
            }
            catch (Exception ex) {
                LogConfig.rootLogger.debug(ex, ex);
                dtde.dropComplete(false);
            }
        }
        // Reached when no flavor produced a URL or a file.
        dtde.rejectDrop();
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {/* IGNORE */
    }

    /**
     * Package-level access to the shared Settings instance, which the static block sets at class
     * load.
     */
    static Settings getSettings() {
        return settings;
    }

    private static Settings settings;
    private static final String[] strings;

    static {
        // Fills the 59-entry table that the numeric indices throughout the class refer to, then
        // fetches the Settings instance. Both static fields are ready before any constructor runs.
        String[] decoded = new String[59];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0011';
        int pos = -1;
        int key = 26;
        boolean lastPart = false;
        // Each entry is a length character followed by that many XOR-masked characters
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period 7 over a character's position within its entry, and
                // each mask is XORed with the current block's key before being applied.
                switch (index % 7) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 27;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character right after an entry gives the next entry's length; the pre-increment
            // at the top of the loop then steps over it.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // Two blocks are processed; the second uses its own key and first length, and lastPart
            // stops the loop after it.
            if (lastPart) {
                break;
            }
            // Switch to the second block of entries
            data = "";
            dataLength = data.length();
            chunkLength = '\u0014';
            pos = -1;
            key = 30;
            lastPart = true;
        }
        strings = decoded;
        settings = Settings.getInstance();
    }

}
