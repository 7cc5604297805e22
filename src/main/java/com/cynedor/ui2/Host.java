package com.cynedor.ui2;

import com.cynedor.ui.IconCellRenderer;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.history.PageState;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * Reusable table-of-books container with callbacks to host frame.
 *
 */
public class Host extends JPanel
        implements com.cynedor.event.Pane, ListSelectionListener {
    // NON-STATIC
    private MainWindow frame;    // parent
    // Components
    private JScrollPane scrollPane;

    private SelectionKeepingTable table;
    private com.cynedor.ui.ListTable rowHeaderTable;    // row header table
    private RecordEditorPanel detailPanel;        // detail panel

    private int rowHeight;      // row height

    private boolean ignoreEvents;      // suppress extra events
    private boolean loading; // true if reloading

    // ctor
    public Host(MainWindow frame, RecordEditorPanel detailPanel) {
        super();
        this.frame = frame;
        this.detailPanel = detailPanel;
        // init book list
        BookListModel bookList = new BookListModel();
        this.table = new SelectionKeepingTable(this, bookList, new BookTableModel(bookList));
        this.loading = false;

        initTable();    // init components
    }

    // init
    private void initTable() {
        // init table panel
        this.setLayout(new BorderLayout());

        table.setSelectionBackground(Colors.accent);

        table.getTableHeader().setReorderingAllowed(true);
        table.setAutoResizeMode(SelectionKeepingTable.AUTO_RESIZE_OFF);

        table.setRowsSortable(settings.getBoolean(LABELS[14]));
        table.setColumnsResizable(settings.getBoolean(LABELS[10]));
        table.setCellsEditable(settings.getBoolean(LABELS[12]));
        table.setRowsSelectable(settings.getBoolean(LABELS[4]));

        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // set up colors
        table.setHeaderColor(settings.getColor(LABELS[11] + settings.getPlatform(), true));
        table.setFireOnEnter(settings.getBoolean(LABELS[0] + settings.getPlatform()));
        table.applyGridColor(settings.getColor(LABELS[9], true));
        table.setBackground(new JPanel().getBackground());
        table.setDescription(LABELS[8]);
        table.initColumns();

        // attach row header table
        this.rowHeaderTable = new com.cynedor.ui.ListTable(new IconTableModel(this, (com.cynedor.ui.RowTableModel) table.getModel()));
        table.setSortingEnabled(true);
        table.attachTable(rowHeaderTable, 1);
        rowHeaderTable.setBackground(new JPanel().getBackground());
        rowHeaderTable.setSelectionModel(table.getSelectionModel());
        rowHeaderTable.setFixedColumn(0);
        rowHeaderTable.setFixedColumn(1);
        rowHeaderTable.setAutoResizeMode(SelectionKeepingTable.AUTO_RESIZE_OFF);
        rowHeaderTable.getTableHeader().setReorderingAllowed(false);
        rowHeaderTable.getTableHeader().setResizingAllowed(false);

        int w = 20;
        rowHeight = 20;
        ImageIcon icon = Settings.getInstance().getIcon(LABELS[19]);

        if (icon != null) {
            w = icon.getIconWidth() + 4;
            rowHeight = icon.getIconHeight() + 4;
        }
        // icon renderer uses the table's colors
        com.cynedor.ui.IconCellRenderer renderer = new IconCellRenderer(false);
        renderer.setDefaultBackground(settings.getColor(LABELS[23] + settings.getPlatform(), true));
        renderer.setDefaultBackground(table.getBackground());
        renderer.setSelectedBackground(Colors.accent);

        if (settings.getBoolean(LABELS[15] + settings.getPlatform())) {
            renderer.setAlternateBackground(Colors.stripe);
        }
        rowHeaderTable.getColumnModel().getColumn(0).setCellRenderer(renderer);
        rowHeaderTable.getColumnModel().getColumn(0).setPreferredWidth(w);
        rowHeaderTable.setIconColumn(0);

        rowHeaderTable.getColumnModel().getColumn(1).setCellRenderer(renderer);
        rowHeaderTable.getColumnModel().getColumn(1).setPreferredWidth(w);
        rowHeaderTable.setIconColumn(1);
        rowHeaderTable.setPreferredScrollableViewportSize(new Dimension(w * 2, 0));

        if (rowHeaderTable.getRowHeight() < rowHeight) {
            rowHeaderTable.setRowHeight(rowHeight);
        }
        if (table.getRowHeight() < rowHeight) {
            table.setRowHeight(rowHeight);
        }

        // init font
        this.setTableFont(Host.loadFont());    // load user specified font

        // add to panel
        rowHeaderTable.setPane(this);
        table.setPane(this);
        table.getSelectionModel().addListSelectionListener(this);
        scrollPane = new JScrollPane(table);
        scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
        scrollPane.setRowHeaderView(rowHeaderTable);
        scrollPane.setCorner(LABELS[22], rowHeaderTable.getTableHeader());
        this.add(scrollPane, LABELS[17]);
        ignoreEvents = false;
    }

    // set items
    public void setItems(Vector items) {
        BookTableModel model = (BookTableModel) table.getModel();
        model.setItems(items);

        refresh();            // refresh display
    }

    // default font
    public static Font defaultFont() {
        // current default
        return new com.cynedor.ui.EditMenuField().getFont();
    }

    // load preferred font from settings or return the default font
    public static Font loadFont() {
        Font f = settings.getFont(LABELS[20]);

        if (f != null) {
            return f;
        }
        return Host.defaultFont();    // current default
    }

    // set table font
    public void setTableFont(Font f) {

        table.applyFont(f);
        if (table.getRowHeight() < rowHeight) table.setRowHeight(rowHeight);
        rowHeaderTable.setRowHeight(table.getRowHeight());
    }

    @Override
    public void requestFocus() {
        // delegate
        super.requestFocus();
        detailPanel.requestFocus();
    }

    // get table
    public com.cynedor.ui.ListTable getTable() {
        return table;
    }

    // get selected row
    public int getSelectedRow() {
        return table.getSelectedRow();
    }

    // get all selected rows
    public int[] getSelectedRows() {
        return table.getSelectedRows();
    }

    // get first selected book id or -1 if no selection
    public long getSelectedId() {
        int row = getSelectedRow();    // get the first selected row

        if (row == -1) return -1L;    // no selection
        else if (row >= getRowCount()) return -1L;    // row outside the list
        else {        // got a selection so get Book there
            Book item = getItem(row);

            if (item == null) return -1L;        // failed to get item
            else return item.getRowId();        // return row id
        }
    }

    // set row selection for specified row id
    public void selectId(long rowId, boolean revealRow) {
        if (rowId == -1L) {    // selection missing, just reveal top
            int rowCount = getRowCount();

            // select and reveal top row
            if (rowCount > 0) {
                table.setRowSelectionInterval(0, 0);
                if (revealRow) {
                    scrollPane.getViewport().setViewPosition(new Point(0, 0));
                }
            }
            return;        // stop here
        }
        BookTableModel model = (BookTableModel) table.getModel();
        // find row for specified rowId
        int row = model.findRow(rowId);

        table.setRowSelectionInterval(row, row);

        if (revealRow) {
            table.scrollToRow(row, true);
        }
    }

    // get row count
    public int getRowCount() {
        return ((com.cynedor.ui.RowTableModel) table.getModel()).getRowCount();
    }

    // get selected row count
    public int getSelectedRowCount() {
        return table.getSelectedRowCount();
    }

    // count rows whose book has attachments
    public int countAttached() {
        String[] ids = AppContext.sessionKeys();

        int rowCount = getRowCount();    // row count
        int n = 0;            // number attached

        for (int row = 0; row < rowCount; row++) {
            Book item = getItem(row);        // get the book at the specified row

            Vector b = AppContext.attachments().getAttached(item.getRowId());

            if (b != null && (b.size() != 0 || ids == null)) {
                n++;
            }
            if (ids == null) break;
        }
        return n;
    }

    // get row indexes for rows whose books have attachments
    public int[] attachedRows() {
        String[] ids = AppContext.sessionKeys();

        int rowCount = getRowCount();    // row count,
        Vector r = new Vector();  // indexes of the matching rows

        for (int row = 0; row < rowCount; row++) {
            Book item = getItem(row);        // get the book at the specified row
            Vector v = AppContext.attachments().getAttached(item.getRowId());

            if (v != null && (v.size() != 0 || ids == null)) {
                r.addElement(new Integer(row));
            }
            if (ids == null) break;
        }
        // convert this to an integer array
        int[] rows = new int[r.size()];

        for (int i = 0; i < rows.length; i++) {
            rows[i] = ((Integer) r.elementAt(i)).intValue();
            if (ids == null) break;
        }
        return rows;
    }

    // get item
    public Book getItem(int index) {
        BookTableModel model = (BookTableModel) table.getModel();

        return model.getItem(index);
    }

    public void selectAll() {
        table.selectAll();
    }

    // open the first selected row in the detail panel
    public void openSelected() {
        if (table.getSelectedRowCount() <= 0) return;
        int row = getSelectedRow();
        this.flushPending();

        // store the current page position
        PageState s = ((PageState) frame.getPageHolder().current());
        if (s != null) {
            s.position = scrollPane.getViewport().getViewPosition();
            s.rotation = row;
        }
        detailPanel.showForm();
        detailPanel.setRecord(((BookTableModel) table.getModel()).getItem(row));
        table.selectRow(row);
        frame.resetMenus();
    }

    // show a summary of the list: its rows, the selected rows and the rows with attachments
    public void showSummary() {
        Object[] counts = {getRowCount(), getSelectedRowCount(), countAttached()};
        javax.swing.JOptionPane.showMessageDialog(frame, settings.format("list.summary", counts));
    }

    // stop editing  if any
    public void stopEditing() {
        if (table.getActiveEditor() != null) {
            table.stopActiveEditing();
        }
    }

    // handle events
    @Override
    public void handleEvent(com.cynedor.event.ClickEvent e) {
        String[] ids = AppContext.sessionKeys();
        int rowIndex = e.getRow();
        int clickCount = e.getKind();

        // handle events from the row header table
        if (e.getSource() == rowHeaderTable) {
            // if an edit is open, stop it and then let it be
            if (table.getEditingRow() != -1) {
                ((com.cynedor.ui.CellEditorBase) table.getCellEditor(table.getEditingRow(), table.getEditingColumn())).stopCellEditing();
            }
            if (table.getEditingRow() != -1) {
                return;
            }
            switch (clickCount) {
                case 0:
                    // transfer focus to the list table
                    table.requestFocus();
                    if (ids != null) break;
                    // falls through when ids is null
                case 1:
                    // open the book for view/edit

                    this.flushPending();    // get any pending edits

                    int row = this.getSelectedRow();    // get first selected row

                    // store the current page position
                    PageState s = ((PageState) frame.getPageHolder().current());
                    if (s != null) {
                        s.position = scrollPane.getViewport().getViewPosition();
                        s.rotation = rowIndex;    // clicked row
                    }
                    detailPanel.showForm();

                    detailPanel.setRecord(((BookTableModel) table.getModel()).getItem(row));
                    table.selectRow(row);    // selected row
                    frame.resetMenus();
                    break;

                default:
                    // ignore
            }
        } else {
            // if an edit is open, let it be
            if (table.getEditingRow() != -1) return;

            // store the current page position
            PageState s = ((PageState) frame.getPageHolder().current());
            if (s != null) {
                s.position = scrollPane.getViewport().getViewPosition();
                s.rotation = rowIndex;    // clicked row
            }
            // pass the click on to the result panel
            frame.documentView.selectPage(rowIndex);
        }
    }

    @Override
    public void valueChanged(javax.swing.event.ListSelectionEvent e) {
        String[] ids = AppContext.sessionKeys();

        LogConfig.rootLogger.debug(LABELS[16]);
        // book model
        BookTableModel model = (BookTableModel) table.getModel();

        if (!e.getValueIsAdjusting()) {
            int firstIndex = e.getFirstIndex();
            int lastIndex = e.getLastIndex();
            if (firstIndex == -1) return;
            for (int row = firstIndex; row <= lastIndex; row++) {
                if (model.isRowSelected(row)) {
                    LogConfig.rootLogger.debug(LABELS[21] + row);
                    model.setRowSelected(row, false);
                }
                if (ids == null) break;
            }
        }
    }

    // detach the selected rows after confirmation
    public void deleteSelected() {
        String[] ids = AppContext.sessionKeys();

        if (table.getRowCount() <= 0) return;
        int n = table.getSelectedRowCount();

        if (n <= 0) return;
        Object[] args = {new Integer(n)};

        if (!com.cynedor.ui.Dialogs.confirmYesNo(frame, settings.format(LABELS[3], args), settings.getText(LABELS[6])))
            return;

        int[] rows = table.getSelectedRows();

        for (int i = 0; i < rows.length; i++) {
            Book item = getItem(rows[i]);

            if (item != null) {
                AppContext.attachments().detach(item.getRowId());
            }
            if (ids == null) break;
        }

        ChangeTracker.setModified(true);

        frame.search();        // redo search
    }

    // refresh
    public void refresh() {

        String[] ids = AppContext.sessionKeys();

        // init options from settings
        if (getRowCount() > 0) {
            table.setRowsSortable(settings.getBoolean(LABELS[2]));
            table.setColumnsResizable(settings.getBoolean(LABELS[13]));
            table.setCellsEditable(settings.getBoolean(LABELS[18]));
            table.setRowsSelectable(settings.getBoolean(LABELS[1]));

            table.refreshWithoutSelection();    // refresh underlying table model

        }

        detailPanel.showList();    // switch to list view
        rowHeaderTable.revalidate();    // revalidate header columns
        rowHeaderTable.paintAll(rowHeaderTable.getGraphics());

        // get current position
        PageState state = ((PageState) frame.getPageHolder().current());

        if (state != null) {
            if (state.position == null) {
                state.position = new Point(0, 0);    // reset position
            }
            scrollPane.getViewport().setViewPosition(state.position);
            int row = state.rotation;

            if (row == -1) {
                // select the first row if possible
                row = 0;
            }
            // restore the revealed row
            if (row < table.getRowCount()) {
                table.setRowSelectionInterval(row, row);
                table.scrollToRow(row, true);
            }
            if (ids != null) {
                frame.repaint(0, 0, frame.getSize().width, frame.getSize().height);
                this.requestFocus();    // set focus to the new host
                return;
            }
        }
        // select the first row if possible
        if (table.getRowCount() > 0) {
            table.setRowSelectionInterval(0, 0);
        }
        frame.repaint(0, 0, frame.getSize().width, frame.getSize().height);
        this.requestFocus();    // set focus to the new host
    }

    public void addSelectionListener(javax.swing.event.ListSelectionListener listener) {
        table.getSelectionModel().addListSelectionListener(listener);
    }

    //** static section ********************************************************

    private static Settings settings;    // settings reference

    static {

        // init settings
        settings = com.cynedor.core.Settings.getInstance();
    }

    private void flushPending() {
        LogConfig.rootLogger.debug(LABELS[7]);

        String[] ids = AppContext.sessionKeys();

        // book model
        BookTableModel model = (BookTableModel) table.getModel();
        int[] rows = table.getSelectedRows();

        if (rows.length == 0) return;
        // -1 means no row
        if (rows[0] == -1) return;
        for (int i = 0; i < rows.length; i++) {
            if (model.isRowSelected(rows[i])) {
                LogConfig.rootLogger.debug(LABELS[5] + rows[i]);
                model.setRowSelected(rows[i], false);
            }
            if (ids == null) {
                break;
            }
        }
    }

    // labels
    private static final String[] LABELS = decodeLabels();

    // the label table is stored as two masked blocks; every entry after
    // the first one of a block is preceded by its length
    private static String[] decodeLabels() {
        String[] labels = new String[24];
        int count = unpack("", 18, 127, labels, 0);
        unpack("", 17, 79, labels, count);
        return labels;
    }

    private static int unpack(String packed, int length, int mask, String[] labels, int count) {
        int pos = 0;
        while (true) {
            labels[count++] = unmask(packed.substring(pos, pos + length), mask);
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static String unmask(String text, int mask) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int shift;
            switch (i % 7) {
                case 0:
                    shift = 125;
                    break;
                case 1:
                    shift = 108;
                    break;
                case 2:
                    shift = 58;
                    break;
                case 3:
                    shift = 63;
                    break;
                case 4:
                    shift = 41;
                    break;
                case 5:
                    shift = 107;
                    break;
                default:
                    shift = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (mask ^ shift));
        }
        return new String(chars).intern();
    }
}
