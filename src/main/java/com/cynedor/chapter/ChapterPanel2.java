/*
 * Shows one book's chapters in a Swing table tab, with a title field, two buttons and a
 * right-click popup for cut, copy, paste, delete, insert and move. showBookChapters rebuilds the
 * table when its settings key changes and loads the book into a fresh ChapterTableModel.
 * setCurrentIndex and showVolume switch the model to another volume, first writing the title field
 * into the volume being left. Clipboard actions turn selected rows into ChapterObject values
 * carried by a ChapterTransferable, and paste accepts that custom flavor or twelve-column CSV
 * text. Every button and menu action first commits any open cell edit and stops if that fails, and
 * all literal text comes from the strings table built by the static initializer.
 */
package com.cynedor.chapter;

import com.csvreader.CsvReader;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.CellEditorBase;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.ReaderTable;
import com.cynedor.ui.FilePathEditor;
import com.cynedor.ui.FilePathRenderer;
import com.cynedor.ui2.Colors;
import com.cynedor.ui2.FilePathField;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Lookups;
import com.cynedor.ui2.TabPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * A tab panel that is its own listener for buttons, popup items and table mouse events, and its
 * own clipboard owner.
 */
public class ChapterPanel2 extends TabPanel implements ActionListener,
        ClipboardOwner, MouseListener {
    /**
     * Per-volume records; storeText writes the title field into the entry at currentIndex.
     */
    protected BookRecord[] items;

    /**
     * Index into items of the volume whose title is in the text field; storeText and
     * setCurrentIndex rely on it.
     */
    protected int currentIndex;

    /**
     * Captured once at construction; positionPopup compares popup corners against it.
     */
    private Dimension screenSize;

    private Clipboard clipboard;

    /**
     * Flavor built from the ChapterObject class, so paste recognises data put on the clipboard by
     * copy or cut before falling back to plain text.
     */
    private DataFlavor chapterFlavor;

    /**
     * Replaced on every buildTable call, so it holds no chapters until loadBook runs on it.
     */
    private ChapterTableModel model;

    EditMenuField textField;

    LocalizedButton upButton;

    LocalizedButton addButton;

    // popup menu
    private JPopupMenu popupMenu;

    private JMenuItem cutItem;

    private JMenuItem copyItem;

    private JMenuItem deleteItem;

    private JMenuItem pasteItem;

    private JMenuItem insertAboveItem;

    private JMenuItem insertBelowItem;

    private JMenuItem moveItem;

    /**
     * View row under the last popup trigger; insert above, insert below and move read it, and
     * showPopup sets it to -1 for a click past the last row.
     */
    private int selectedRow;

    /** Creates a new instance of ChapterPanel2 */
    public ChapterPanel2(AppContext c, JTabbedPane p, int index) {
        super(c, p, index);
        initComponents();
    }

    private void initComponents() {
        // initialize the clipboard and screen size
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // The same flavor object is later passed to isDataFlavorSupported and getTransferData in
        // pasteChapters.
        chapterFlavor = new DataFlavor(new ChapterObject().getClass(), strings[0]);

        // add chapter controls
        buildTable(strings[21]);
        // The scroll pane wraps the table built just above; showBookChapters swaps its viewport
        // whenever it rebuilds the table.
        scrollPane = new JScrollPane(tabContainer);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
        scrollPane.getVerticalScrollBar().setUnitIncrement(10);
        add(scrollPane, strings[36]);

        // build the popup menu
        popupMenu = new JPopupMenu();
        // Every popup item reports to actionPerformed, which tells them apart by comparing the
        // event source with these fields.
        cutItem = MainFrame.createMenuItemWithIcon(strings[25], strings[30],
                null, this);
        popupMenu.add(cutItem);
        copyItem = MainFrame.createMenuItemWithIcon(strings[29], strings[28],
                null, this);
        popupMenu.add(copyItem);
        pasteItem = MainFrame.createMenuItemWithIcon(strings[8], strings[22],
                null, this);
        popupMenu.add(pasteItem);
        deleteItem = MainFrame.createMenuItemWithIcon(strings[27], strings[23],
                null, this);
        popupMenu.add(deleteItem);
        popupMenu.addSeparator();
        insertAboveItem = MainFrame.createMenuItem(strings[14], this);
        popupMenu.add(insertAboveItem);
        insertBelowItem = MainFrame.createMenuItem(strings[7], this);
        popupMenu.add(insertBelowItem);
        moveItem = MainFrame.createMenuItem(strings[6], this);
        popupMenu.add(moveItem);

        // add chapter title
        JPanel titlePanel = new JPanel();
        LocalizedLabel label = new LocalizedLabel(strings[16]);
        titlePanel.add(label);
        textField = new EditMenuField(Colors.getDefault(), 255);
        // The title can be typed into only when the panel is enabled; the two buttons below follow
        // the same flag.
        textField.setEditable(enabled);
        titlePanel.add(textField);
        Font font = cache.getFont(strings[35]);
        if (font != null) {
            label.setFont(font);
            textField.setFont(font);
        }

        // add the chapter controls
        JPanel buttonPanel = new JPanel();
        upButton = new LocalizedButton(cache.getLabel(strings[37]));
        upButton.addActionListener(this);
        upButton.setEnabled(enabled);
        buttonPanel.add(upButton);
        addButton = new LocalizedButton(cache.getLabel(strings[4]));
        addButton.addActionListener(this);
        addButton.setEnabled(enabled);
        buttonPanel.add(addButton);

        JPanel controlPanel = new JPanel(new BorderLayout());
        controlPanel.add(titlePanel, strings[32]);
        controlPanel.add(buttonPanel, strings[39]);
        add(controlPanel, strings[12]);
    }

    /**
     * Builds the settings key from a prefix plus the sequence number and rebuilds the table only
     * when that key differs from the current one, so reopening the same sequence keeps the
     * existing table and its column settings. It then loads the book, switches to volume 0 and
     * selects the first row when any exist.
     */
    public void showBookChapters(BookObject book, int sequence) {
        String name = strings[9] + sequence;
        if (!name.equals(tabContainer.getKey())) {
            buildTable(name);
            scrollPane.setViewportView(tabContainer);
        }

        // load the book
        if (model != null) {
            // model is never null right after buildTable, so this guard only matters if no table
            // has been built yet.
            model.loadBook(book);
            setCurrentIndex(0);
        }

        if (tabContainer.getRowCount() > 0) {
            tabContainer.setRowSelectionInterval(0, 0);
        }
    }

    // the tab pane of the sections, the index of this panel in it and the edit mode, for the table model
    JTabbedPane getTabs() {
        return tabs;
    }

    int getIndex() {
        return index;
    }

    boolean isEditable() {
        return enabled;
    }

    // the chapters of the volume whose tab is selected
    void showVolume(int volume) {
        stopEditing(); // an open edit goes into the volume it was made in
        setCurrentIndex(volume);
        model.fireTableDataChanged();
    }

    /**
     * Flushes the title field first so the caller sees the latest typed title in the returned
     * records.
     */
    public BookRecord[] getItems() {
        // store the text
        storeText();
        return items;
    }

    /**
     * The title goes into the volume being left only when the index really changes; reselecting
     * the same volume keeps the field's text untouched. Afterwards the first row of the new volume
     * is selected when there is one.
     */
    public void setCurrentIndex(int newIndex) {
        // store the text
        if (newIndex != currentIndex) storeText();

        // set the model chapter to the new index
        model.selectChapter(newIndex);

        if (tabContainer.getRowCount() > 0) {
            tabContainer.setRowSelectionInterval(0, 0);
        }
    }

    /**
     * Asks the active cell editor to commit and returns true only when no cell is still being
     * edited. Each table editor must be a CellEditorBase for the cast to succeed, and a false
     * result makes every action in actionPerformed stop early.
     */
    public boolean stopEditing() {
        if (tabContainer.getEditingRow() != -1) {
            CellEditorBase editor = (CellEditorBase) tabContainer.getCellEditor(tabContainer.getEditingRow(), tabContainer.getEditingColumn());
            editor.stopCellEditing();
        }
        return tabContainer.getEditingRow() == -1;
    }

    public void refreshTable() {
        tabContainer.unregister();
    }

    /**
     * Returns true only when the table model is dirty or the title field has unsaved changes, and
     * false otherwise.
     */
    public boolean validateInput() {
        if (!(model.isDirty() || textField.isModified())) return false;
        return true;
    }

    /**
     * Clears the table's dirty flag before handing the read-only state to the title field.
     */
    public void setReadOnly(boolean newReadOnly) {
        model.setDirty(false);

        textField.saveText(newReadOnly);
    }

    private void storeText() {
        items[currentIndex].setTitle(textField.getText());
    }

    /**
     * Creates a new model and table for the given settings key, turns on column persistence,
     * restores the sortable flag and widths from the settings cache, and installs editors and
     * renderers per model column.
     */
    public void buildTable(String name) {
        // load the table
        model = new ChapterTableModel(this);
        tabContainer = new ReaderTable(model);
        tabContainer.setSelectionBackground(Colors.selection);
        tabContainer.getTableHeader().setReorderingAllowed(true);
        tabContainer.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // attach the setting cache
        tabContainer.setKey(name);
        tabContainer.setPersistColumns(true);
        tabContainer.unregister();
        tabContainer.addMouseListener(this);

        tabContainer.setBackground((new JPanel()).getBackground());
        tabContainer.setSortable(cache.getBoolean(strings[11] + cache.getDirectory(), true));

        // change the column widths
        int width = cache.getInt(strings[3] + cache.getDirectory());
        tabContainer.getColumnWidth(width);

        // set the row font
        Font font = cache.getFont(strings[13]);
        if (font != null) tabContainer.setRowFont(font);

        tabContainer.setColumnWidth(0, 128);

        // Columns 2 to 5 get person lookup editors, each with its own last argument; column 6 gets
        // a list fetched from the database manager.
        addEditorTab(2, Lookups.getPersonLookup(), 1);

        addEditorTab(3, Lookups.getPersonLookup(), 3);

        addEditorTab(4, Lookups.getPersonLookup(), 4);

        addEditorTab(5, Lookups.getPersonLookup(), 2);

        addPanel(6, AppContext.getDatabaseManager().getList(16));

        tabContainer.setColumnWidth(7, 2);

        tabContainer.setColumnWidth(8, 257);

        // set the renderer for column 10
        FilePathField renderField = new FilePathField();
        renderField.setUseViewer(false);
        renderField.setBorderless(true);
        renderField.setEditable(enabled);
        FilePathRenderer renderer = new FilePathRenderer(renderField);
        tabContainer.setColumnRenderer(10, renderer);

        // set the editor for column 10
        FilePathField editField = new FilePathField();
        editField.setUseViewer(false);
        editField.setBorderless(true);
        editField.setEditable(false);
        FilePathEditor editor = new FilePathEditor(editField);
        tabContainer.setColumnEditor(10, editor);
    }

    /**
     * Builds one ChapterObject per selected row, in selection order, from model columns 1 to 12
     * with id -1, so column 0 is not carried. With rows 2 and 5 selected the transferable holds
     * two chapters, row 2 first. With nothing selected the clipboard is left unchanged.
     */
    public void copySelection() {
        // copy the selected rows
        LogConfig.rootLogger.debug(strings[33]);
        int[] selection = tabContainer.getSelectedRows();
        if (selection.length == 0) return;

        ChapterTransferable transferable = new ChapterTransferable(this);
        for (int i = 0; i < selection.length; i++) {
            ChapterObject chapter = new ChapterObject(-1, (String) model.getValueAt(selection[i], 1), (String) model.getValueAt(selection[i], 2), (String) model.getValueAt(selection[i], 3), (String) model.getValueAt(selection[i], 4), (String) model.getValueAt(selection[i], 5), (String) model.getValueAt(selection[i], 6), (String) model.getValueAt(selection[i], 7), (String) model.getValueAt(selection[i], 8), (String) model.getValueAt(selection[i], 9), (String) model.getValueAt(selection[i], 10), (String) model.getValueAt(selection[i], 11), (String) model.getValueAt(selection[i], 12));
            transferable.add(chapter);
        }
        clipboard.setContents(transferable, this);
    }

    /**
     * Copies the selection exactly as copySelection does, then clears each selected row by writing
     * null into it and refreshes the table.
     */
    public void cutSelection() {
        // cut the selected rows
        LogConfig.rootLogger.debug(strings[26]);
        int[] selection = tabContainer.getSelectedRows();
        if (selection.length == 0) return;

        ChapterTransferable transferable = new ChapterTransferable(this);
        for (int i = 0; i < selection.length; i++) {
            ChapterObject chapter = new ChapterObject(-1, (String) model.getValueAt(selection[i], 1), (String) model.getValueAt(selection[i], 2), (String) model.getValueAt(selection[i], 3), (String) model.getValueAt(selection[i], 4), (String) model.getValueAt(selection[i], 5), (String) model.getValueAt(selection[i], 6), (String) model.getValueAt(selection[i], 7), (String) model.getValueAt(selection[i], 8), (String) model.getValueAt(selection[i], 9), (String) model.getValueAt(selection[i], 10), (String) model.getValueAt(selection[i], 11), (String) model.getValueAt(selection[i], 12));
            transferable.add(chapter);
        }
        clipboard.setContents(transferable, this);

        for (int i = 0; i < selection.length; i++)
            model.setRow(null, selection[i]);
        model.fireTableDataChanged();
    }

    /**
     * Writes clipboard chapters over the selected rows in order. When there are more chapters than
     * selected rows, indexing past the selection throws and the catch moves one row past the last
     * written row, inserts a row there through setChapterCount as the insert items do, and writes
     * the chapter into it. With only row 3 selected and three chapters, they land in rows 3, 4 and
     * 5.
     */
    public void pasteChapters() {
        LogConfig.rootLogger.debug(strings[2]);
        int[] selection = null;
        int row = 0;

        // get the contents from the clipboard
        Transferable transferable = clipboard.getContents(this);
        if (transferable == null) {
            LogConfig.rootLogger.debug(strings[24]);
            return;
        }

        // check for selected rows
        selection = tabContainer.getSelectedRows();
        if (selection.length == 0) return;

        // check for internal flavor
        if (transferable.isDataFlavorSupported(chapterFlavor)) {
            LogConfig.rootLogger.debug(strings[38]);
            try {
                Enumeration e = (Enumeration) transferable.getTransferData(chapterFlavor);
                if (e == null) return;

                int i = 0;
                while (e.hasMoreElements()) {
                    ChapterObject chapter = (ChapterObject) e.nextElement();
                    try {
                        row = selection[i];
                        model.setRow(chapter, row);
                    } catch (Exception ex) {
                        row++;
                        model.setChapterCount(row);
                        model.setRow(chapter, row);
                    }
                    i++;
                }
            } catch (Exception ex) {
                LogConfig.rootLogger.debug(ex, ex);
            }
            model.fireTableDataChanged();
            return;
        }

        // check for string data
        if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            LogConfig.rootLogger.debug(strings[18]);
            try {
                String text = (String) transferable.getTransferData(DataFlavor.stringFlavor);
                LogConfig.rootLogger.debug(strings[31] + text);
                Vector records = new Vector();
                CsvReader reader = CsvReader.parse(text);
                reader.setSkipEmptyRecords(true);
                while (reader.readRecord()) {
                    // A record is taken only when it has exactly twelve fields, one per text
                    // argument of ChapterObject; a record with eleven or thirteen fields is logged
                    // and skipped.
                    String[] columns = new String[12];
                    int n = reader.getColumnCount();
                    if (n == columns.length) {
                        LogConfig.rootLogger.debug(strings[19] + n + strings[41]);
                        for (int i = 0; i < n; i++)
                            columns[i] = reader.get(i);
                        ChapterObject chapter = new ChapterObject(-1, columns[0], columns[1], columns[2], columns[3], columns[4], columns[5], columns[6], columns[7], columns[8], columns[9], columns[10], columns[11]);
                        records.addElement(chapter);
                    } else {
                        LogConfig.rootLogger.debug(strings[17] + columns.length + strings[40] + n + strings[10]);
                    }
                }
                reader.close();
                // Parsed chapters are placed with the same overwrite-then-extend rule as the
                // custom-flavor branch above.
                int i = 0;
                Enumeration e = records.elements();
                if (e == null) return;

                while (e.hasMoreElements()) {
                    ChapterObject chapter = (ChapterObject) e.nextElement();
                    try {
                        row = selection[i];
                        model.setRow(chapter, row);
                    } catch (Exception ex) {
                        row++;
                        model.setChapterCount(row);
                        model.setRow(chapter, row);
                    }
                    i++;
                }
            } catch (Exception e) {
                LogConfig.rootLogger.debug(e, e);
            }
            model.fireTableDataChanged();
            return;
        } 
        LogConfig.rootLogger.debug(strings[15]);
    }

    /**
     * Refuses when nothing or every row is selected, so at least one row always remains. Rows are
     * first flagged and then removed in a second pass, so removal cannot shift selection indices
     * still to be processed.
     */
    public void deleteSelection() {
        LogConfig.rootLogger.debug(strings[20]);
        int[] selection = tabContainer.getSelectedRows();
        if (selection.length == 0 || selection.length == tabContainer.getRowCount()) return;

        for (int i = 0; i < selection.length; i++)
            model.getChapter(selection[i]).flagAsDeleted();
        for (int i = 0; i < model.getRowCount(); i++)
            if (model.getChapter(i).isChapterDeleted()) {
                model.clearChapter(i);
                // Removing row i shifts later rows up, so i is stepped back to look at the row
                // that moved into its place; with rows 1 and 2 flagged, both are removed while i
                // returns to 1.
                i--;
            }
        model.fireTableDataChanged();
    }

    /**
     * Each branch commits any open edit first and returns if that fails. The first button removes
     * the tab at the selected tab index minus this panel's index, so the result is relative to
     * where this panel sits in the tab pane.
     */
    public void actionPerformed(ActionEvent e) {
        Component source = (Component) e.getSource();
        if (source == addButton) {
            if (!stopEditing()) return;
            model.addTab();
        }
        if (source == upButton) {
            if (!stopEditing()) return;
            model.removeTab(tabs.getSelectedIndex() - index);
        }
        if (source == cutItem) {
            if (!stopEditing()) return;
            cutSelection();
        }
        if (source == copyItem) {
            if (!stopEditing()) return;
            copySelection();
        }
        if (source == pasteItem) {
            if (!stopEditing()) return;
            pasteChapters();
        }
        if (source == deleteItem) {
            if (!stopEditing()) return;
            deleteSelection();
        }
        if (source == insertAboveItem) {
            if (!stopEditing()) return;
            // Insert above passes the clicked row itself and insert below passes the row after it,
            // so inserting below row 4 uses 5.
            model.setChapterCount(selectedRow);
        }
        if (source == insertBelowItem) {
            if (!stopEditing()) return;
            model.setChapterCount(selectedRow + 1);
        }
        if (source == moveItem) {
            if (!stopEditing()) return;
            // Move splits the section at the row after the clicked one, using the same tab offset
            // as the first button.
            model.splitSection(tabs.getSelectedIndex() - index, selectedRow + 1);
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * The popup trigger is checked on both press and release because platforms differ in which of
     * the two events carries it.
     */
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) showPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) showPopup(e);
    }

    /**
     * Shows the popup only while the access mode is 0 and only over model column 0, converting
     * from the view index so a reordered column still counts. A click on an unselected row
     * replaces the selection with that row, while a click on a selected row keeps a multi-row
     * selection so the action applies to all of it.
     */
    private void showPopup(MouseEvent e) {
        LogConfig.rootLogger.debug(strings[34]);

        // the popup is only shown while the catalogue is editable (access mode 0)
        if (AppContext.getDatabase().getAccessMode() != 0) return;

        // only for the first model column
        int column = tabContainer.convertColumnIndexToModel(tabContainer.columnAtPoint(e.getPoint()));
        if (column != 0) return;

        // set the select row
        selectedRow = tabContainer.rowAtPoint(e.getPoint());
        if (selectedRow > model.getRowCount()) {
            selectedRow = -1;
            return;
        }
        LogConfig.rootLogger.debug(strings[5] + selectedRow);
        if (!tabContainer.isRowSelected(selectedRow)) tabContainer.setRowSelectionInterval(selectedRow, selectedRow);
        positionPopup(e.getPoint());
    }

    /**
     * Converts the click to screen coordinates and, when the popup would cross the bottom or right
     * edge, moves it back by the overflow plus 10 pixels. With a screen 1080 high, a click at
     * screen y 1000 and a 200-pixel popup, the overflow is 120 and the popup moves up 130.
     */
    private void positionPopup(Point where) {
        // adjust the coordinates to the top if off bottom of screen
        Point screenCorner = new Point(where);
        SwingUtilities.convertPointToScreen(screenCorner, this);

        // check if popup exceeds the bottom of the screen
        Dimension popupSize = popupMenu.getPreferredSize();
        if (screenCorner.y + popupSize.height > screenSize.height) {
            where.y -= (screenCorner.y + popupSize.height - screenSize.height + 10);
        }

        // check if popup exceeds the right of the screen
        if (screenCorner.x + popupSize.width > screenSize.width) {
            where.x -= (screenCorner.x + popupSize.width - screenSize.width + 10);
        }

        // disable the delete item if all items are selected
        if (tabContainer.getRowCount() == tabContainer.getSelectedRowCount()) {
            deleteItem.setEnabled(false);
        } else {
            deleteItem.setEnabled(true);
        }
        // display the popup
        SwingUtilities.updateComponentTreeUI(popupMenu);
        popupMenu.show(tabContainer, where.x, where.y);
    }

    /**
     * Only logs; losing ownership does not change what this panel does on the next paste.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        LogConfig.rootLogger.debug(strings[1]);
    }

    /**
     * Holds all 42 text values used by this panel, indexed directly throughout and filled once
     * when the class loads.
     */
    private static final String[] strings;

    static {
        // Two blocks are decoded one after another into the same array, with count carrying on
        // across both.
        String[] decoded = new String[42];
        int count = 0;

        // first block of encoded strings, each chunk prefixed by its length
        String data = "";
        int length = data.length();
        // The first chunk's length is given here; every later chunk is preceded by one character
        // holding its length. pos starts at -1 so the increment at the top of the loop steps over
        // that length character: an 18-character chunk occupies positions 0 to 17, its successor's
        // length is read at 18, and that chunk starts at 19.
        char chunkLength = '\u0012';
        int pos = -1;
        do {
            pos++;
            // The first block is decoded with one key and the second block with another.
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), 58);
            pos += chunkLength;
            if (pos < length) chunkLength = data.charAt(pos);
        } while (pos < length);

        // second block of encoded strings
        data = "";
        length = data.length();
        chunkLength = '\u0013';
        pos = -1;
        do {
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), 75);
            pos += chunkLength;
            if (pos < length) chunkLength = data.charAt(pos);
        } while (pos < length);

        strings = decoded;
    }

    /**
     * XORs each character with the key combined with a mask that repeats every seven positions,
     * then interns the result so equal values share one String instance.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int j = 0;
        // the first character is always decoded
        do {
            int mask;
            switch (j % 7) {
            case 0:
                mask = 115;
                break;
            case 1:
                mask = 115;
                break;
            case 2:
                mask = 61;
                break;
            case 3:
                mask = 74;
                break;
            case 4:
                mask = 113;
                break;
            case 5:
                mask = 55;
                break;
            default:
                mask = 117;
                break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
            j++;
        } while (j < chars.length);
        return new String(chars).intern();
    }
}
