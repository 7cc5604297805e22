/*
 * Shows one video's episodes in an editable, sortable table backed by EpisodeTableModel, next to a
 * form with a title field and three spinners that edit the Column entry at currentIndex in items.
 * showEpisodes builds a table for the selected index, loads the video into the model and selects
 * the first row. Spinner changes go straight into the current item through stateChanged, while the
 * title goes back only through saveCurrent. Popup triggers on model column 0 open a menu; its
 * items and the two buttons go through actionPerformed, which ends any cell edit and then cuts,
 * copies, pastes, deletes, inserts or moves rows. Copy and cut put EpisodeObject rows on the
 * system clipboard under a custom flavor, and paste accepts that flavor or CSV text.
 */
package com.cynedor.episode;

import com.csvreader.CsvReader;
import com.cynedor.ui.ListTable;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.FocusAwareSpinner;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.DateSpinnerModel;
import com.cynedor.ui.CellEditorBase;
import com.cynedor.core.DateValue;
import com.cynedor.core.LogConfig;
import com.cynedor.ui2.AppContext;
import com.cynedor.bookmarks.ItemStore;
import com.cynedor.ui2.MediaCache;
import com.cynedor.ui2.TabPanel;
import com.cynedor.ui.FilePathEditor;
import com.cynedor.ui2.FilePathField;
import com.cynedor.ui.FilePathRenderer;
import com.cynedor.ui.UiDefaults;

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

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as its own listener for buttons, menu items, spinner changes, table mouse events and
 * clipboard ownership, so every handler tells its sources apart by comparing the event source with
 * the stored fields.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class EpisodeTablePanel extends TabPanel
        implements ActionListener, ChangeListener,
        ClipboardOwner, MouseListener {
    // Season entries edited by the form; stateChanged and saveCurrent write into
    // items[currentIndex], and stateChanged ignores events while this is still null.
    protected Column[] items;
    // Index into items of the entry the form edits; saveCurrent, stateChanged and positionPopup
    // all read it.
    protected int currentIndex;
    // Screen size read once in buildUi; positionPopup uses it to keep the popup menu inside the
    // screen.
    private Dimension screenSize;
    private Clipboard clipboard;
    // Flavor made from EpisodeObject's class; pasteRows checks for it before it falls back to
    // plain text.
    private DataFlavor episodeFlavor;
    private EpisodeTableModel tableModel;
    private EditMenuField titleField;
    private FocusAwareSpinner ratingSpinner;
    private FocusAwareSpinner pageSpinner;
    private FocusAwareSpinner countSpinner;
    private LocalizedButton moveButton;
    private LocalizedButton clearButton;
    private JPopupMenu popupMenu;
    private JMenuItem cutItem;
    private JMenuItem copyItem;
    private JMenuItem deleteItem;
    private JMenuItem pasteItem;
    private JMenuItem insertAboveItem;
    private JMenuItem insertBelowItem;
    private JMenuItem defaultItem;
    private JMenuItem moveItem;
    // View row under the last popup trigger, set by showPopup and set to -1 when the point lies
    // outside the accepted range; the insert, move and default actions read it.
    private int rightClickRow;
    // Text keys, setting names, labels and log messages, looked up by fixed index throughout the
    // panel and filled once by the static initializer.
    private static final String[] STRINGS;

    static {
        // Fills a 49-slot array by cutting the packed text into segments, each preceded by a
        // character that gives its length. Every character of a segment is XOR-ed with the current
        // seed and a salt chosen by its position, and each result is interned and stored in order.
        // The work runs in two phases with different seeds, and STRINGS is assigned only when the
        // last segment has been stored.
        String[] decoded = new String[49];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0014';
        int offset = -1;
        outer:
        while (true) {
            int seed = 119;
            offset++;
            String part = packed.substring(offset, offset + partLength);
            int pass = -1;
            while (true) {
                int stage = pass;
                int stageCopy = pass;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int checkLength;
                if (charCount <= 1) {
                    checkLength = 0;
                } else {
                    checkLength = 1;
                }
                while (true) {
                    if (checkLength != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = key;
                        limit = limitCopy;
                        if (limitCopy <= pos) {
                            String text = (new String(buffer)).intern();
                            int limitCheck = limit;
                            switch (stage) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((offset += partLength) < packedLength) {
                                        partLength = packed.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = text;
                                    if ((offset += partLength) < packedLength) {
                                        partLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = packed.length();
                                    partLength = '\u0016';
                                    offset = -1;
                                    break;
                            }
                            seed = 74;
                            offset++;
                            part = packed.substring(offset, offset + partLength);
                            pass = 0;
                            break;
                        }
                        checkLength = 0;
                        continue;
                    }
                    int mixKey = key;
                    char[] target = buffer;
                    int charIndex = pos;
                    while (true) {
                        char[] out = target;
                        int outIndex = charIndex;
                        int outKey = mixKey;
                        char original = target[charIndex];
                        int salt;
                        // The salt cycles every seven characters, so the same input character
                        // gives different results at different positions within a segment.
                        switch (pos % 7) {
                            case 0:
                                salt = 126;
                                break;
                            case 1:
                                salt = 80;
                                break;
                            case 2:
                                salt = 15;
                                break;
                            case 3:
                                salt = 65;
                                break;
                            case 4:
                                salt = 69;
                                break;
                            case 5:
                                salt = 20;
                                break;
                            default:
                                salt = 100;
                                break;
                        }
                        out[outIndex] = (char) (original ^ (outKey ^ salt));
                        pos++;
                        if (key != 0) {
                            checkLength = 1;
                            break;
                        }
                        mixKey = key;
                        target = buffer;
                        charIndex = key;
                    }
                }
            }
        }
    }

    // The superclass stores the session, tab pane and index before buildUi runs, and buildUi reads
    // the inherited settings and enabled flag.
    public EpisodeTablePanel(AppContext session, JTabbedPane tabs, int index) {
        super(session, tabs, index);
        buildUi();
    }

    // accessors of the table model
    static JTabbedPane tabs(EpisodeTablePanel panel) { return panel.tabs; }
    // These static accessors give EpisodeTableModel, which gets this panel in its constructor,
    // access to the inherited tab pane, tab index and enabled flag.
    static int tabOffset(EpisodeTablePanel panel) { return panel.index; }
    static boolean isEditable(EpisodeTablePanel panel) { return panel.enabled; }

    // Creates the clipboard flavor, the first table, the scroll pane, the popup menu and the form,
    // in that order. initTable has to run before the scroll pane is built, because initTable is
    // what assigns tabContainer.
    private void buildUi() {
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // A throwaway EpisodeObject is built only to get its class for the data flavor.
        Class clazz = new EpisodeObject().getClass();
        episodeFlavor = new DataFlavor(clazz,STRINGS[0]);
        initTable(STRINGS[4]);
        scrollPane = new JScrollPane(tabContainer);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
        scrollPane.getVerticalScrollBar().setUnitIncrement(10);
        add(scrollPane,STRINGS[19]);
        popupMenu = new JPopupMenu();
        // Cut, copy, paste and delete are built with a label and two more arguments, while the
        // insert, default and move items get only a label. All of them report to actionPerformed
        // through this panel.
        cutItem = MainFrame.createMenuItem(STRINGS[39], STRINGS[20], null, this);
        popupMenu.add(cutItem);
        copyItem = MainFrame.createMenuItem(STRINGS[32], STRINGS[34], null, this);
        popupMenu.add(copyItem);
        pasteItem = MainFrame.createMenuItem(STRINGS[2], STRINGS[10], null, this);
        popupMenu.add(pasteItem);
        deleteItem = MainFrame.createMenuItem(STRINGS[28], STRINGS[18], null, this);
        popupMenu.add(deleteItem);
        popupMenu.addSeparator();
        insertAboveItem = MainFrame.createMenuItem(STRINGS[1], this);
        popupMenu.add(insertAboveItem);
        insertBelowItem = MainFrame.createMenuItem(STRINGS[45], this);
        popupMenu.add(insertBelowItem);
        defaultItem = MainFrame.createMenuItem(STRINGS[23], this);
        popupMenu.add(defaultItem);
        moveItem = MainFrame.createMenuItem(STRINGS[37], this);
        popupMenu.add(moveItem);
        JPanel mainPanel = new JPanel();
        LocalizedLabel titleLabel = new LocalizedLabel(STRINGS[11]);
        mainPanel.add(titleLabel);
        titleField = new EditMenuField(UiDefaults.createTextDocument(), 255);
        titleField.setEditable(enabled);
        mainPanel.add(titleField);
        LocalizedLabel ratingLabel = new LocalizedLabel(STRINGS[43]);
        mainPanel.add(ratingLabel);
        // The running-time spinner holds DateValue values; stateChanged stores their total
        // minutes. It starts disabled whatever the enabled flag says, and only setEditable follows
        // that flag.
        ratingSpinner = new FocusAwareSpinner(new DateSpinnerModel());
        ratingSpinner.setEditable(enabled);
        ratingSpinner.setEnabled(false);
        ratingSpinner.addChangeListener(this);
        mainPanel.add(ratingSpinner);
        JPanel countsPanel = new JPanel();
        JLabel pageLabel = new JLabel(settings.getLabel(STRINGS[29]));
        countsPanel.add(pageLabel);
        // The page and count spinners use the default number model, so their values are Integers;
        // the cast to NumberEditor and the Integer casts in stateChanged depend on that.
        pageSpinner = new FocusAwareSpinner();
        ((JSpinner.NumberEditor)pageSpinner.getEditor()).getTextField().setColumns(3);
        pageSpinner.setEnabled(enabled);
        pageSpinner.addChangeListener(this);
        countsPanel.add(pageSpinner);
        JLabel countLabel = new JLabel(settings.getLabel(STRINGS[21]));
        countsPanel.add(countLabel);
        countSpinner = new FocusAwareSpinner();
        ((JSpinner.NumberEditor)countSpinner.getEditor()).getTextField().setColumns(3);
        countSpinner.setEnabled(enabled);
        countSpinner.addChangeListener(this);
        countsPanel.add(countSpinner);
        // The optional font is applied to all eight form labels and controls, so the form keeps
        // one consistent text size.
        Font labelFont = settings.getFont(STRINGS[3]);
        if (labelFont != null) {
            titleLabel.setFont(labelFont);
            titleField.setFont(labelFont);
            ratingLabel.setFont(labelFont);
            ratingSpinner.setFont(labelFont);
            pageLabel.setFont(labelFont);
            pageSpinner.setFont(labelFont);
            countLabel.setFont(labelFont);
            countSpinner.setFont(labelFont);
        }
        JPanel buttonPanel = new JPanel();
        // Both buttons are enabled only when the panel is editable, and actionPerformed handles
        // their clicks.
        moveButton = new LocalizedButton(settings.getLabel(STRINGS[42]));
        moveButton.addActionListener(this);
        moveButton.setEnabled(enabled);
        buttonPanel.add(moveButton);
        clearButton = new LocalizedButton(settings.getLabel(STRINGS[40]));
        clearButton.addActionListener(this);
        clearButton.setEnabled(enabled);
        buttonPanel.add(clearButton);
        // Labels and fields, the two counters and the buttons go into separate rows of a border
        // layout, and the whole form is then added beside the scroll pane.
        JPanel formPanel = new JPanel(new BorderLayout());
        formPanel.add(mainPanel, STRINGS[36]);
        formPanel.add(countsPanel, STRINGS[22]);
        formPanel.add(buttonPanel, STRINGS[5]);
        add(formPanel,STRINGS[13]);
    }

    // Builds a new table only when the key for selectedIndex differs from the key of the current
    // table. For example, calling twice with index 2 builds the STRINGS[7]-plus-2 table once and
    // reuses it, with its column layout, the second time.
    public void showEpisodes(VideoObject video, int selectedIndex) {
        String tableKey = STRINGS[7] + selectedIndex;
        if (!tableKey.equals(tabContainer.getKey())) {
            initTable(tableKey);
            // initTable makes a new component, so the scroll pane must be pointed at it or it
            // would keep showing the old table.
            scrollPane.setViewportView(tabContainer);
        }
        // The fields are cleared before the model gets the new video, so values from the previous
        // video do not remain.
        clearFields();
        if (tableModel != null) {
            tableModel.setVideo(video);
            // setSelectedIndex saves the title into items[currentIndex] before switching whenever
            // 0 differs from currentIndex.
            setSelectedIndex(0);
        }
        if (tabContainer.getRowCount() > 0) {
            tabContainer.setRowSelectionInterval(0, 0);
        }
    }

    // Copies the pending title into the current item before returning the array, so callers see
    // the latest title without a separate save call.
    public Column[] getItems() {
        saveCurrent();
        return items;
    }

    // Adds up calculateRunningTime over the entries in items. With the flow flag at 0 the loop
    // stops after the first entry; otherwise, entries of 30 and 45 give 75.
    public int getTotalCount() {
        int flowFlag = Session.getFlowFlag();
        int total = 0;
        for (int t = 0; t < items.length; t++) {
            total += items[t].calculateRunningTime();
            if (flowFlag == 0) {
                break;
            }
        }
        return total;
    }

    // Saves the title only when the index actually changes, then tells the model which season to
    // list and selects the first row if there is one.
    public void setSelectedIndex(int i) {
        if (i != currentIndex) {
            saveCurrent();
        }
        tableModel.setSeason(i);
        if (tabContainer.getRowCount() > 0) {
            tabContainer.setRowSelectionInterval(0, 0);
        }
    }

    // Asks the active cell editor to commit its value, then checks again. A row that is still in
    // edit means the editor kept its value, and this returns false. The cast assumes every editor
    // used in this table extends CellEditorBase.
    public boolean stopEditing() {
        if (tabContainer.getEditingRow() != -1) {
            ((CellEditorBase)tabContainer.getCellEditor(tabContainer.getEditingRow(),
                    tabContainer.getEditingColumn())).stopCellEditing();
        }
        if (tabContainer.getEditingRow() != -1) {
            return false;
        }
        return true;
    }

    public void resetTable() {
        tabContainer.refresh();
    }

    // Resets the values and the modified flags, so hasChanges reports no form changes right after
    // a reload.
    public void clearFields() {
        titleField.setText("");
        titleField.setModified(false);
        ratingSpinner.setValue(new DateValue());
        ratingSpinner.setModified(false);
        pageSpinner.setValue(new Integer(0));
        pageSpinner.setModified(false);
        countSpinner.setValue(new Integer(0));
        countSpinner.setModified(false);
    }

    // Returns true when the model or the title, page or count field is marked modified; the
    // running-time spinner's flag is not checked here.
    public boolean hasChanges() {
        boolean tabChanges = tableModel.isModified();
        boolean headerChanges = tabChanges || titleField.isModified();
        headerChanges = headerChanges || pageSpinner.isModified();
        headerChanges = headerChanges || countSpinner.isModified();
        if (tabChanges || headerChanges) {
            return true;
        }
        return false;
    }

    // Sets the modified flag of the model and of all four form controls to the given value.
    // showFields uses it to restore the change state it had before filling the fields.
    public void setEditable(boolean editable) {
        tableModel.setModified(editable);
        titleField.setModified(editable);
        ratingSpinner.setModified(editable);
        pageSpinner.setModified(editable);
        countSpinner.setModified(editable);
    }

    // shows the title and numbers of the season in the fields; whether anything was changed stays
    void showFields(Column season) {
        // Read before the setters run, so values put in here are not counted as user changes once
        // setEditable restores the earlier state.
        boolean changed = hasChanges();
        titleField.setText(season.getTitle());
        ratingSpinner.setValue(new DateValue(season.getRunningTime()));
        pageSpinner.setValue(new Integer(season.getSides()));
        countSpinner.setValue(new Integer(season.getDiscCount()));
        setEditable(changed);
    }

    // Only the title needs saving, because stateChanged already writes spinner values into the
    // item as they change.
    private void saveCurrent() {
/* store the title field in the current item */
        items[currentIndex].setTitle(titleField.getText());
    }

    // Replaces both tableModel and tabContainer. A caller that already shows a table must put the
    // new one into the scroll pane, as showEpisodes does. Column order and auto-redraw come from
    // settings keys that include the profile suffix.
    public void initTable(String tableKey) {
        tableModel = new EpisodeTableModel(this);
        tabContainer = new ListTable(tableModel);
        tabContainer.setSelectionBackground(UiDefaults.selectionColor);
        tabContainer.getTableHeader().setReorderingAllowed(true);
        tabContainer.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tabContainer.setKey(tableKey);
        tabContainer.setSortable(true);
        tabContainer.refresh();
        tabContainer.addMouseListener(this);
        // Uses a plain panel's background so the table area matches the surrounding form.
        tabContainer.setBackground(new JPanel().getBackground());
        tabContainer.setAutoRedraw(settings.getBoolean(STRINGS[27]+settings.getProfileSuffix(),true));
        tabContainer.restoreColumns(settings.getSetting(STRINGS[24]+ settings.getProfileSuffix()));
        Font tabFont = settings.getFont(STRINGS[35]);
        if (tabFont != null) {
            tabContainer.setTableFont(tabFont);
        }
        // Keeps rows at least 22 pixels tall even when a small table font would shrink them.
        if (tabContainer.getRowHeight() < 22) {
            tabContainer.setRowHeight(22);
        }
        /* default column setup */
        tabContainer.setColumnFlags(0,128L);
        // Model columns 2 to 24, apart from column 20, get editors that share one name lookup;
        // each call passes its own third argument.
        ItemStore authorCache = MediaCache.getNameLookup();
        addEditorTab(2,authorCache,10);
        addEditorTab(3,authorCache,10);
        addEditorTab(4,authorCache,10);
        addEditorTab(5,authorCache,10);
        addEditorTab(6,authorCache,10);
        addEditorTab(7,authorCache,10);
        addEditorTab(8,authorCache,10);
        addEditorTab(9,authorCache,10);
        addEditorTab(10,authorCache,10);
        addEditorTab(11,authorCache,10);
        addEditorTab(12,authorCache,13);
        addEditorTab(13,authorCache,11);
        addEditorTab(14,authorCache,15);
        addEditorTab(15,authorCache,14);
        addEditorTab(16,authorCache,12);
        addEditorTab(17,authorCache,6);
        addEditorTab(18,authorCache,2);
        addEditorTab(19,authorCache,1);
        addEditorTab(21,authorCache,5);
        addEditorTab(22,authorCache,7);
        addEditorTab(23,authorCache,8);
        addEditorTab(24,authorCache,9);
        addPanel(28,AppContext.current().getList(16));
        tabContainer.setColumnFlags(29,2L);
        tabContainer.setColumnFlags(30,2L);
        tabContainer.setColumnFlags(31,257L);
        tabContainer.setColumnFlags(27,16L);
/* custom renderer and editor for column 33 */
        FilePathField filePathField = new FilePathField();
        filePathField.setUseViewer(false);
        filePathField.setBorderless(true);
        filePathField.setEditable(enabled);
        FilePathRenderer filePathRenderer = new FilePathRenderer(filePathField);
        tabContainer.setColumnRenderer(33, filePathRenderer);
        filePathField = new FilePathField();
        filePathField.setUseViewer(false);
        filePathField.setBorderless(true);
        filePathField.setEditable(false);
        FilePathEditor filePathEditor = new FilePathEditor(filePathField);
        tabContainer.setColumnEditor(33, filePathEditor);
    }

    // Builds one EpisodeObject from model columns 1 to 35 of the selected rows and puts them all
    // on the system clipboard as a single transferable. Does nothing when no row is selected.
    public void copyRows() {
        LogConfig.rootLogger.debug(STRINGS[38]);
        int flowFlag = Session.getFlowFlag();
        int[] rows = tabContainer.getSelectedRows();
        if (rows.length == 0) {
            return;
        }
        EpisodeTransferable transferable = new EpisodeTransferable(this);
        int r = 0;
        while (true) {
            if (r >= rows.length) {
                break;
            }
            // The leading -1 is followed by the values of model columns 1 through 35 in order;
            // column 0 is never copied.
            EpisodeObject video = new EpisodeObject
                    (-1,
                            (String)tableModel.getValueAt(rows[r],1),
                            (String)tableModel.getValueAt(rows[r],2),
                            (String)tableModel.getValueAt(rows[r],3),
                            (String)tableModel.getValueAt(rows[r],4),
                            (String)tableModel.getValueAt(rows[r],5),
                            (String)tableModel.getValueAt(rows[r],6),
                            (String)tableModel.getValueAt(rows[r],7),
                            (String)tableModel.getValueAt(rows[r],8),
                            (String)tableModel.getValueAt(rows[r],9),
                            (String)tableModel.getValueAt(rows[r],10),
                            (String)tableModel.getValueAt(rows[r],11),
                            (String)tableModel.getValueAt(rows[r],12),
                            (String)tableModel.getValueAt(rows[r],13),
                            (String)tableModel.getValueAt(rows[r],14),
                            (String)tableModel.getValueAt(rows[r],15),
                            (String)tableModel.getValueAt(rows[r],16),
                            (String)tableModel.getValueAt(rows[r],17),
                            (String)tableModel.getValueAt(rows[r],18),
                            (String)tableModel.getValueAt(rows[r],19),
                            (String)tableModel.getValueAt(rows[r],20),
                            (String)tableModel.getValueAt(rows[r],21),
                            (String)tableModel.getValueAt(rows[r],22),
                            (String)tableModel.getValueAt(rows[r],23),
                            (String)tableModel.getValueAt(rows[r],24),
                            (String)tableModel.getValueAt(rows[r],25),
                            (String)tableModel.getValueAt(rows[r],26),
                            (String)tableModel.getValueAt(rows[r],27),
                            (String)tableModel.getValueAt(rows[r],28),
                            (String)tableModel.getValueAt(rows[r],29),
                            (String)tableModel.getValueAt(rows[r],30),
                            (String)tableModel.getValueAt(rows[r],31),
                            (String)tableModel.getValueAt(rows[r],32),
                            (String)tableModel.getValueAt(rows[r],33),
                            (String)tableModel.getValueAt(rows[r],34),
                            (String)tableModel.getValueAt(rows[r],35));
            transferable.addEpisode(video);
            if (flowFlag == 0) {
                break;
            }
            r++;
        }
        // Setting this panel as owner lets lostOwnership log when another program replaces the
        // clipboard contents.
        clipboard.setContents(transferable,this);
    }

    // Copies the selected rows as copyRows does, then sets a null episode on the same rows. The
    // rows are not removed here; fireTableDataChanged afterwards redraws the whole table.
    public void cutRows() {
        LogConfig.rootLogger.debug(STRINGS[17]);
        int flowFlag = Session.getFlowFlag();
        int[] rows = tabContainer.getSelectedRows();
        if (rows.length == 0) {
            return;
        }
        EpisodeTransferable transferable = new EpisodeTransferable(this);
        int r = 0;
        while (true) {
            if (r >= rows.length) {
                break;
            }
            EpisodeObject video = new EpisodeObject
                    (-1,
                            (String)tableModel.getValueAt(rows[r],1),
                            (String)tableModel.getValueAt(rows[r],2),
                            (String)tableModel.getValueAt(rows[r],3),
                            (String)tableModel.getValueAt(rows[r],4),
                            (String)tableModel.getValueAt(rows[r],5),
                            (String)tableModel.getValueAt(rows[r],6),
                            (String)tableModel.getValueAt(rows[r],7),
                            (String)tableModel.getValueAt(rows[r],8),
                            (String)tableModel.getValueAt(rows[r],9),
                            (String)tableModel.getValueAt(rows[r],10),
                            (String)tableModel.getValueAt(rows[r],11),
                            (String)tableModel.getValueAt(rows[r],12),
                            (String)tableModel.getValueAt(rows[r],13),
                            (String)tableModel.getValueAt(rows[r],14),
                            (String)tableModel.getValueAt(rows[r],15),
                            (String)tableModel.getValueAt(rows[r],16),
                            (String)tableModel.getValueAt(rows[r],17),
                            (String)tableModel.getValueAt(rows[r],18),
                            (String)tableModel.getValueAt(rows[r],19),
                            (String)tableModel.getValueAt(rows[r],20),
                            (String)tableModel.getValueAt(rows[r],21),
                            (String)tableModel.getValueAt(rows[r],22),
                            (String)tableModel.getValueAt(rows[r],23),
                            (String)tableModel.getValueAt(rows[r],24),
                            (String)tableModel.getValueAt(rows[r],25),
                            (String)tableModel.getValueAt(rows[r],26),
                            (String)tableModel.getValueAt(rows[r],27),
                            (String)tableModel.getValueAt(rows[r],28),
                            (String)tableModel.getValueAt(rows[r],29),
                            (String)tableModel.getValueAt(rows[r],30),
                            (String)tableModel.getValueAt(rows[r],31),
                            (String)tableModel.getValueAt(rows[r],32),
                            (String)tableModel.getValueAt(rows[r],33),
                            (String)tableModel.getValueAt(rows[r],34),
                            (String)tableModel.getValueAt(rows[r],35));
            transferable.addEpisode(video);
            if (flowFlag == 0) {
                break;
            }
            r++;
        }
        clipboard.setContents(transferable,this);
        int x = 0;
        while (true) {
            if (x >= rows.length) {
                break;
            }
            tableModel.setEpisode(null,rows[x]);
            if (flowFlag == 0) {
                break;
            }
            x++;
        }
        tableModel.fireTableDataChanged();
    }

    // Tries the episode flavor first and then plain text, and logs when the clipboard offers
    // neither. Each branch overwrites selected rows in order and inserts rows once the selection
    // runs out.
    public void pasteRows() {
        LogConfig.rootLogger.debug(STRINGS[16]);
        int flowFlag = Session.getFlowFlag();
        Transferable t = clipboard.getContents(this);
        if (t == null) {
            LogConfig.rootLogger.debug(STRINGS[14]);
            return;
        }
        // Pasting starts at the selected rows, so nothing is pasted without a selection.
        int[] rows = tabContainer.getSelectedRows();
        if (rows.length == 0) {
            return;
        }
        if (t.isDataFlavorSupported(episodeFlavor)) {
            LogConfig.rootLogger.debug(STRINGS[33]);
            try {
                int r = 0;
                Enumeration videoEnum = (Enumeration)t.getTransferData(episodeFlavor);
                if (videoEnum == null) {
                    return;
                }
                int pos = 0;
                while (true) {
                    if (!videoEnum.hasMoreElements()) {
                        break;
                    }
                    EpisodeObject video = (EpisodeObject)videoEnum.nextElement();
/* past the end of the selection a new row is inserted after the last one used */
                    try {
                        r = rows[pos];
                        tableModel.setEpisode(video,r);
                    } catch (Exception e) {
                        r++;
                        tableModel.insertRowAt(r);
                        tableModel.setEpisode(video,r);
                    }
                    pos++;
                    if (flowFlag == 0) {
                        break;
                    }
                }
            } catch (Exception e) {
                LogConfig.rootLogger.debug(e,e);
            }
            tableModel.fireTableDataChanged();
            return;
        }
        if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            LogConfig.rootLogger.debug(STRINGS[8]);
            String clipText = null;
            try {
                clipText = (String)t.getTransferData(DataFlavor.stringFlavor);
                LogConfig.rootLogger.debug(STRINGS[9]+clipText);
                Vector videoRows = new Vector();
                // The clipboard text is read as CSV, and blank records are skipped so a trailing
                // line break does not count as a record.
                CsvReader csvReader = CsvReader.parse(clipText);
                csvReader.setSkipEmptyRecords(true);
                while (true) {
                    if (!csvReader.readRecord()) {
                        break;
                    }
                    // Each record must have exactly 35 fields, matching the 35 values that follow
                    // the -1 in the EpisodeObject constructor. CSV field k lands where copyRows
                    // puts model column k+1.
                    String[] cols = new String[35];
                    int numCols = csvReader.getColumnCount();
                    if (numCols == cols.length) {
                        LogConfig.rootLogger.debug(STRINGS[26]+numCols+ STRINGS[6]);
                        int x = 0;
                        while(true) {
                            if (x >= numCols) {
                                break;
                            }
                            cols[x] = csvReader.get(x);
                            x++;
                            if (flowFlag == 0) {
                                break;
                            }
                        }
                        EpisodeObject video = new EpisodeObject
                                (-1,
                                        cols[0],
                                        cols[1],
                                        cols[2],
                                        cols[3],
                                        cols[4],
                                        cols[5],
                                        cols[6],
                                        cols[7],
                                        cols[8],
                                        cols[9],
                                        cols[10],
                                        cols[11],
                                        cols[12],
                                        cols[13],
                                        cols[14],
                                        cols[15],
                                        cols[16],
                                        cols[17],
                                        cols[18],
                                        cols[19],
                                        cols[20],
                                        cols[21],
                                        cols[22],
                                        cols[23],
                                        cols[24],
                                        cols[25],
                                        cols[26],
                                        cols[27],
                                        cols[28],
                                        cols[29],
                                        cols[30],
                                        cols[31],
                                        cols[32],
                                        cols[33],
                                        cols[34]);
                        videoRows.addElement(video);
                        // A record with any other field count falls through to the log and the
                        // return below. That abandons the whole paste before any row changes and
                        // before the table is refreshed.
                        if (flowFlag != 0) {
                            if (flowFlag == 0) {
                                break;
                            }
                            continue;
                        }
                    }
                    LogConfig.rootLogger.debug(STRINGS[12]+cols.length + STRINGS[48]+numCols + STRINGS[31]);
                    return;
                }
                // All records are parsed and checked before any row is touched, so a bad record
                // anywhere in the text leaves the table unchanged.
                csvReader.close();
                int r = 0;
                Enumeration videoEnum = videoRows.elements();
                if (videoEnum == null) {
                    return;
                }
                int pos = 0;
                while (true) {
                    if (!videoEnum.hasMoreElements()) {
                        break;
                    }
                    EpisodeObject video
                            = (EpisodeObject)videoEnum.nextElement();
/* past the end of the selection a new row is inserted after the last one used */
                    try {
                        r = rows[pos];
                        tableModel.setEpisode(video,r);
                    } catch (Exception e) {
                        r++;
                        tableModel.insertRowAt(r);
                        tableModel.setEpisode(video,r);
                    }
                    pos++;
                    if (flowFlag == 0) {
                        break;
                    }
                }
            } catch (Exception e) {
                LogConfig.rootLogger.debug(e,e);
            }
            tableModel.fireTableDataChanged();
            return;
        }
        // Reached when the clipboard holds neither episodes nor text, so nothing is pasted.
        LogConfig.rootLogger.debug(STRINGS[25]);
    }

    // Does nothing when no row or every row is selected, so the table keeps at least one row. Rows
    // are first flagged and then removed in a separate scan, because deleting while still walking
    // the selection would shift the indices not yet visited.
    public void deleteRows() {
        int guardFlag = Session.getGuardFlag();
        LogConfig.rootLogger.debug(STRINGS[46]);
        int rows[] = tabContainer.getSelectedRows();
/* if no rows selected or all are selected, do nothing */
        if (rows.length == 0 || rows.length == tabContainer.getRowCount()) {
            return;
        }
/* mark selected episodes deleted */
        int r = 0;
        while (true) {
            if (r >= rows.length) {
                break;
            }
            tableModel.getEpisode(rows[r]).flagAsDeleted();
            if (guardFlag != 0) {
                break;
            }
            r++;
        }
/* scan and remove the flagged rows from the table */
        int tableRow = 0;
        while (true) {
            if (tableRow >= tableModel.getRowCount()) {
                break;
            }
            if (tableModel.getEpisode(tableRow).isEpisodeDeleted()) {
                tableModel.deleteRow(tableRow);
                // Steps back after a delete so the row that moved into this index is checked as
                // well. For example, deleting row 2 moves the old row 3 to index 2, and the
                // increment below returns to it.
                tableRow--;
            }
            if (guardFlag != 0) {
                break;
            }
            tableRow++;
        }
        tableModel.fireTableDataChanged();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Component source = (Component)e.getSource();
        int flowFlag = Session.getFlowFlag();
        if (source == clearButton) {
            if (!stopEditing()) {
                return;
            }
            tableModel.clearRows();
            if (flowFlag != 0) {
                return;
            }
        }
        if (source == moveButton) {
            if (!stopEditing()) {
                return;
            }
            // The difference between the selected tab and this panel's own tab index tells the
            // model where to move rows. For example, selected tab 3 and index 1 give 2.
            tableModel.moveAllRows(tabs.getSelectedIndex() - index);
            if (flowFlag != 0) {
                return;
            }
        }
        if (source == cutItem) {
            if (!stopEditing()) {
                return;
            }
            cutRows();
            if (flowFlag != 0) {
                return;
            }
        }
        if (source == copyItem) {
            if (!stopEditing()) {
                return;
            }
            copyRows();
            if (flowFlag != 0) {
                return;
            }
        }
        if (source == pasteItem) {
            if (!stopEditing()) {
                return;
            }
            pasteRows();
            if (flowFlag != 0) {
                return;
            }
        }
        if (source == deleteItem) {
            if (!stopEditing()) {
                return;
            }
            deleteRows();
            if (flowFlag != 0) {
                return;
            }
        }
        if (source == insertAboveItem) {
            if (!stopEditing()) {
                return;
            }
            // The insert items use the row saved by showPopup: above inserts at that row, and
            // below inserts one after it.
            tableModel.insertRowAt(rightClickRow);
            if (flowFlag != 0) {
                return;
            }
        }
        if (source == insertBelowItem) {
            if (!stopEditing()) {
                return;
            }
            tableModel.insertRowAt(rightClickRow + 1);
            if (flowFlag != 0) {
                return;
            }
        }
        if (source == moveItem) {
            if (!stopEditing()) {
                return;
            }
            // Moves rows toward the tab given by the same offset as the move button, at the
            // position just after the clicked row.
            tableModel.moveRows(tabs.getSelectedIndex() - index, rightClickRow + 1);
            if (flowFlag != 0) {
                return;
            }
        }
        if (source == defaultItem) {
            if (!stopEditing()) {
                return;
            }
            tableModel.setDefaultRow(rightClickRow);
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        int guardFlag = Session.getGuardFlag();
        // clearFields and showFields set spinner values, which fire change events before any items
        // exist; this check skips those events.
        if (items == null) {
            return;
        }
        Column item = items[currentIndex];
        if (e.getSource() == ratingSpinner) {
            // The DateValue is stored as its total number of minutes.
            item.setRunningTime((
                    (DateValue)ratingSpinner.getValue()).totalMinutes());
            if (guardFlag == 0) {
                return;
            }
        }
        if (e.getSource() == pageSpinner) {
            item.setSides(
                    ((Integer)pageSpinner.getValue()).intValue());
            if (guardFlag == 0) {
                return;
            }
        }
        if (e.getSource() == countSpinner) {
            item.setDiscCount(
                    ((Integer)countSpinner.getValue()).intValue());
        }
    }


/***********************  start of ClipboardOwner implementation  *************************/

    @Override
    public void lostOwnership (Clipboard c, Transferable t) {
        // Only logs; the copied rows stay with their holder and nothing in the table changes.
        LogConfig.rootLogger.debug(STRINGS[15]);
    }
/***********************  end of ClipboardOwner implementation  ***************************/

/*********************  start of MouseListener interface methods  *************************/

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    // The popup trigger is checked on both press and release, because platforms differ in which of
    // the two mouse events carries it.
    @Override
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    // Opens the menu only when the database access level is 0 and the click lands on model column
    // 0. It stores the clicked row in rightClickRow for the actions that follow.
    private void showPopup(MouseEvent e) {
/* handle right-mouse clicks on table display items */
        LogConfig.rootLogger.debug(STRINGS[47]);
        if (AppContext.getDatabase().getAccessLevel() != 0) {
            return;
        }
/* only the first model column opens the menu */
        int col = tabContainer.convertColumnIndexToModel(
                tabContainer.columnAtPoint(e.getPoint()));
        if (col != 0) {
            return;
        }
/* select the mouse location row and remember it as rightclick row */
        rightClickRow = tabContainer.rowAtPoint(e.getPoint());
        if (rightClickRow < 0 || rightClickRow > tableModel.getRowCount()) {
/* flag invalid row and bail out */
            rightClickRow = -1;
            return;
        }
        LogConfig.rootLogger.debug(STRINGS[44]+rightClickRow);
/* select the mouse-over row if it is not already selected */
        if (!tabContainer.isRowSelected(rightClickRow)) {
            tabContainer.setRowSelectionInterval(rightClickRow,rightClickRow);
        }
        // Passes the component-relative point; positionPopup works out the screen position itself.
        positionPopup(e.getPoint());
    }

    // Converts the click to screen coordinates, and if the popup would extend past the screen it
    // shifts the local point back by the overflow plus 10 pixels. For example, a click at screen y
    // 1000 with a 150-pixel menu on a 1080-pixel screen overflows by 70, so y moves up by 80.
    private void positionPopup(Point location) {
        Point adjustedLocation = new Point(location);
        int guardFlag = Session.getGuardFlag();
        SwingUtilities.convertPointToScreen(adjustedLocation,this);
        Dimension size = popupMenu.getPreferredSize();
        if ((adjustedLocation.y + size.height) > screenSize.height) {
            location.y -= (adjustedLocation.y
                    + size.height - screenSize.height + 10);
        }
        if ((adjustedLocation.x + size.width) > screenSize.width) {
            location.x -= (adjustedLocation.x
                    + size.width - screenSize.width + 10);
        }
        // The default item's label depends on whether the current item's getYear value equals the
        // clicked row: STRINGS[30] when they are equal, otherwise STRINGS[41].
        if (items[currentIndex].getYear() == rightClickRow) {
            defaultItem.setText(
                    settings.getLabel(STRINGS[30]));
            if (guardFlag != 0) {
                defaultItem.setText(
                        settings.getLabel(STRINGS[41]));
            }
        }
        else {
            defaultItem.setText(
                    settings.getLabel(STRINGS[41]));
        }
        // Delete is disabled when every row is selected, matching the check in deleteRows.
        if (tabContainer.getRowCount()
                == tabContainer.getSelectedRowCount()) {
            deleteItem.setEnabled(false);
            if (guardFlag != 0) {
                deleteItem.setEnabled(true);
            }
        }
        else {
            deleteItem.setEnabled(true);
        }
        // The popup is not part of the panel's component tree, so it is refreshed here to pick up
        // any look-and-feel change before it is shown.
        SwingUtilities.updateComponentTreeUI(popupMenu);
        popupMenu.show(tabContainer,location.x,location.y);
    }

/*********************  end of MouseListener interface methods  ***************************/
}
