package com.cynedor.ui2;

import com.cynedor.actions.Action2;
import com.cynedor.actions.ChangeObserver;
import com.cynedor.bookmarks.ItemStore;
import com.cynedor.core.LogConfig;
import com.cynedor.help.HelpManager;
import com.cynedor.history.History;
import com.cynedor.history.PageState;
import com.cynedor.ui.AbstractTreeModel;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.ConfigurableTree;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.PersistentSplitPane;
import com.cynedor.ui.TrackingScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class TreeSplitPane extends PersistentSplitPane
        implements ActionListener, ResultsView, ItemListener, MouseListener,
        TreeSelectionListener {

    private AppContext session;
    private ReaderView readerView;
    private ComboBox2 sortBox;
    private ConfigurableTree treeView;
    private TrackingScrollPane treeScroll;
    private ResultListPanel resultPanel;
    private MediaGridPanel thumbnails;
    private CellValues owner;
    private MediaEditorPanel editorPanel;
    private JPopupMenu popupMenu;
    private JMenuItem expandItem;
    private JMenuItem collapseItem;
    private static Dimension screenSize;

    private static final String[] strings;

    public TreeSplitPane() {
        super();
        treeView = new ConfigurableTree();
        initComponents();
    }

    public TreeSplitPane(AppContext session, ReaderView readerView,
                         AlbumEditor albumModel, CellValues owner, MediaEditorPanel editorPanel) {

        this.session = session;
        this.readerView = readerView;
        this.editorPanel = editorPanel;
        this.owner = owner;

        treeView = new ConfigurableTree(albumModel);

        initComponents();
    }

    private void initComponents() {

        sortBox = new ComboBox2(settings.getList(strings[30]));

        String[] options = AppContext.getOptions();
        int index = settings.getInt(strings[17], 0);
        sortBox.setSelectedIndex(index);
        sortBox.addItemListener(this);

        // tree
        treeView.setRootVisible(true);
        treeView.addTreeSelectionListener(this);

        // sort box + tree
        JPanel p = new JPanel(new BorderLayout());
        p.add(sortBox, strings[1]);

        // tree
        treeScroll = new TrackingScrollPane(treeView);
        treeScroll.setZoom(settings.getDouble(strings[9], 0.05));
        treeScroll.setScrollStep(2);
        p.add(treeScroll, strings[25]);

        // left component
        setLeftComponent(p);

        // styles
        DefaultTreeCellRenderer renderer =
                (DefaultTreeCellRenderer) treeView.getCellRenderer();
        renderer.setLeafIcon(settings.getIcon(strings[29]));
        Font treeFont = settings.getFont(strings[12]);
        if (treeFont != null) {
            renderer.setFont(treeFont);
        }

        // listview
        session.addObserver((ChangeObserver) this);
        resultPanel = new ResultListPanel(session, readerView,
                owner, editorPanel);
        resultPanel.removeColumn2(1);
        if (treeFont != null) {
            resultPanel.applyFont(treeFont);
            if (options == null) {
                resultPanel.applyFont(ResultListPanel.defaultFont());
            }
        } else {
            resultPanel.applyFont(ResultListPanel.defaultFont());
        }

        // thumbnails
        thumbnails = new MediaGridPanel(session, true, readerView, owner, editorPanel);

        // listeners
        treeView.addMouseListener(this);
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        popupMenu = new JPopupMenu();

        // create popup menu
        expandItem = MainFrame.createMenuItemWithIcon(
                strings[6], strings[26], strings[22], this);
        popupMenu.add(expandItem);

        collapseItem = MainFrame.createMenuItemWithIcon(
                strings[4], strings[13], strings[19], this);
        popupMenu.add(collapseItem);

        // expand all

        if (settings.getBoolean(strings[10], false)) {
            expandAll2();
        }
    }

    public ResultListPanel getPageDetail() {
        return resultPanel;
    }

    public static Font getDefaultFont(){
        LocalizedLabel label=new LocalizedLabel();
        return label.getFont();
    }

    public static Font getConfiguredFont() {
        Font font = settings.getFont(strings[2]);
        if (font != null) {
            return font;
        }
        return getDefaultFont();
    }

    public int getSelectedIndex() {
        AbstractTreeModel model = (AbstractTreeModel) treeView.getModel();
        Object root = treeView.getLastSelectedPathComponent();

        if (root == null) {
            return -1;
        }

        if (model.isLeaf(root)) {
            return model.getIndex(root);
        } else {
            return model.getIndex(root) + resultPanel.getSelectedIndex();
        }
    }

    public int[] getSelectedIndices() {
        String[] options = AppContext.getOptions();
        AbstractTreeModel model = (AbstractTreeModel) treeView.getModel();
        Object root = treeView.getLastSelectedPathComponent();

        if (root == null) {
            return new int[0];
        }

        if (model.isLeaf(root)) {
            return new int[]{model.getIndex(root)};
        } else {

            int[] ndx = resultPanel.getSelectedIndices();
            int r = model.getIndex(root);

            for (int i = 0; i < ndx.length; i++) {
                ndx[i] += r;
                if (options == null) {
                    break;
                }
            }

            return ndx;
        }
    }

    public long getSelectedId() {
        int index = getSelectedIndex();

        if (index == -1) {
            return -1;
        }

        MediaObject object = getItem(index);

        return object.getRowKey();
    }

    public void selectId(long key, boolean findRow) {

        String[] options = AppContext.getOptions();
        if (key == -1) {
            treeView.setSelectionRow(0);
            if (findRow) {
                treeView.scrollRowToVisible(0);
            }
            return;
        } else {
            AlbumEditor model = (AlbumEditor) treeView.getModel();
            int row = model.rowForKey(key);
            if (row >= 0) {
                TreePath path = model.getPathAt(row);
                treeView.setSelectionPath(path);
                if (findRow) {
                    treeView.expandPath(path);
                    treeView.scrollPathToVisible(path.getParentPath());
                    Point p = treeScroll.getViewport().getViewPosition();
                    p.x = 0;
                    treeScroll.getViewport().setViewPosition(p);
                }
                if (options != null) {
                    return;
                }
            }
        }

        treeView.setSelectionRow(0);
        if (findRow) {
            treeView.scrollRowToVisible(0);
        }
    }

    public int getRowCount2() {
        if (this.isAncestorOf(resultPanel)) {
            return resultPanel.getRowCount2();
        } else if (this.isAncestorOf(thumbnails)) {
            return thumbnails.getRowCount2();
        } else {
            return -1;
        }
    }

    public int getColumnCount() {
        if (this.isAncestorOf(resultPanel)) {
            return resultPanel.getColumnCount();
        } else if (this.isAncestorOf(thumbnails)) {
            return thumbnails.getColumnCount();
        } else {
            return -1;
        }
    }

    public MediaObject getItem(int index) {
        return ((AlbumEditor) treeView.getModel()).albumAt(index);
    }

    public String[] getColumnNames() {
        return resultPanel.getColumnNames();
    }

    public String[] getColumnKeys() {
        return resultPanel.getColumnKeys();
    }

    public int[] getColumnWidths() {
        return resultPanel.getColumnWidths();
    }

    public Vector getItems() {
        return resultPanel.getItems();
    }

    public Vector getSelectedItems() {
        return resultPanel.getSelectedItems();
    }

    public Vector getVisibleItems(boolean selectedOnly) {
        return resultPanel.getVisibleItems(selectedOnly);
    }

    public Vector getHiddenItems() {
        return resultPanel.getHiddenItems();
    }

    public void requestFocus() {
        String[] options = AppContext.getOptions();
        super.requestFocus();
        if (this.isAncestorOf(editorPanel)) {
            editorPanel.requestFocus();
            if (options != null) {
                return;
            }
        }
        treeView.requestFocus();
    }

    public void insertEntryView(int index, ItemStore item, int mask) {
        resultPanel.insertEntryView(index, item, mask);
    }

    public void insertItem(int row, ItemStore item) {
        resultPanel.insertItem(row, item);
    }

    public void insertKey(int row, long key) {
        resultPanel.insertKey(row, key);
    }

    public void insertValue(int row, String value) {
        resultPanel.insertValue(row, value);
    }

    public void clearSelection() {

    }


    /**
     * Reset model
     *
     */
    public void refresh() {

        final int dividerLocation = getDividerLocation();
        final AlbumEditor treeModel =
                (AlbumEditor) treeView.getModel();

        // first reset the model
        setTreeModel((Object)null);

        String[] options = AppContext.getOptions();

        // now reset with new data
        setTreeModel(treeModel);

        if (thumbnails != null) {
            thumbnails.refresh();
        }

        int item = -1;
        PageState state =
                (PageState) session.getHistory().current();

        // if empty, go to root
        if (state != null && treeModel.countRows() != 0) {
            item = state.rotation;
        }

        // still got a valid node???
        if (item != -1) {
            if (state.timestamp != -1) {
                int row = treeModel.rowForKey(state.timestamp);
                if (row != -1) {
                    item = row;
                    state.rotation = item;
                }
            }
        }

        // check count rows
        if (item >= treeModel.countRows()) {
            item = treeModel.countRows() - 1;
        }

        if (item > 0) {
            TreePath path = treeModel.getPathAt(item);
            treeView.setSelectionPath(path);

            treeView.expandPath(path);

            // position in tree
            Point p = treeScroll.getViewport().getViewPosition();
            treeView.scrollPathToVisible(path);
            Point p2 = treeScroll.getViewport().getViewPosition();
            p2.x = p.x;
            treeScroll.getViewport().setViewPosition(p2);

            if (options != null) {
                setDividerLocation(dividerLocation);
                return;
            }
        }


        // scroll to top of tree
        treeView.setSelectionRow(0);
        treeView.scrollRowToVisible(0);

        // restore divider
        setDividerLocation(dividerLocation);
    }

    public void setTreeModel(Object model) {

        treeView.setModel((AbstractTreeModel)model);
        // expand all
        if (settings.getBoolean(strings[5], false)) {
            expandAll2();
        }
    }


    public boolean isEditing() {

        if (this.isAncestorOf(resultPanel)) {
            return resultPanel.isEditing();
        } else if (this.isAncestorOf(editorPanel)) {
            return editorPanel.isDirty();
        }
        return true;
    }

    public void commitEdit() {

        if (treeView.getRowCount() > 0) {
            treeView.setSelectionRow(0);
        }
    }

    public void save() {

        String[] options = AppContext.getOptions();
        if (this.isAncestorOf(editorPanel)) {
            HelpManager.runDialogTaskWithText(session, strings[14]);
            if (options != null) {
                return;
            }
        }
        HelpManager.runDialogTaskWithText(session, strings[21]);
    }

    public String getKey() {
        return treeView.getLabel();
    }

    /**
     * Set the key
     */
    public void setKey(String key) {
        super.setKey(key + strings[31]);
        treeView.setLabel(key);
        resultPanel.setKey(key);
        thumbnails.setKey(key);
    }

    public boolean hasSelection() {
        if (this.isAncestorOf(resultPanel)) {
            return resultPanel.hasSelection();
        } else if (this.isAncestorOf(thumbnails)) {
            return thumbnails.hasSelection();
        } else {
            return false;
        }
    }

    public void expandAll() {

        String[] options = AppContext.getOptions();
        if (this.isAncestorOf(resultPanel)) {
            resultPanel.expandAll();
            if (options != null) {
                return;
            }
        }
        if (this.isAncestorOf(thumbnails)) {
            thumbnails.expandAll();
        }
    }

    public boolean isModified() {

        if (treeView.getSelectionRows()[0] == 0) {
            return false;
        } else if (this.isAncestorOf(resultPanel)) {
            return resultPanel.isEmpty();
        } else if (this.isAncestorOf(thumbnails)) {
            return thumbnails.isEmpty();
        } else {
            return false;
        }
    }

    public void reset() {
        final int[] selection = treeView.getSelectionRows();
        final int row = selection[0];
        treeView.setSelectionRow(row + resultPanel.getTable().getSelectedRow() + 1);
    }

    public boolean isEmpty() {
        if (this.isAncestorOf(resultPanel)) {
            return resultPanel.isEmpty();
        } else if (this.isAncestorOf(thumbnails)) {
            return thumbnails.isEmpty();
        } else {
            return false;
        }
    }

    public void moveToNext() {

        String[] options = AppContext.getOptions();
        if (this.isAncestorOf(resultPanel)) {
            resultPanel.moveToNext();
            if (options != null) {
                return;
            }
        }
        if (this.isAncestorOf(thumbnails)) {
            thumbnails.moveToNext();
        }
    }

    /**
     * Get readonly
     * <p/>
     */
    public boolean isReadOnly() {

        if (treeView.getSelectionRows()[0] == 0) {
            return false;
        } else if (this.isAncestorOf(resultPanel)) {
            return resultPanel.isReadOnly();
        } else if (this.isAncestorOf(thumbnails)) {
            return thumbnails.isReadOnly();
        } else {

            // nothing selected yet
            return true;
        }
    }

    public void saveDividerLocation() {
        if (key == null) {
            return;
        }
        super.saveDividerLocation();
        treeView.refresh();

        // save sub panels
        resultPanel.saveDividerLocation();
        thumbnails.saveDividerLocation();
    }

    // expands rows repeatedly until the row count no longer changes
    public void expandAll2() {
        String[] options = AppContext.getOptions();
        try {
            int row = 0;
            int count = treeView.getRowCount();
            while (row < count) {
                treeView.expandRow(row);
                row += 1;
                if (options == null) {
                    break;
                }
            }
            try {
                if (treeView.getRowCount() != count) {
                    expandAll2();
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void collapseAll() {

        String[] options = AppContext.getOptions();
        try {
            int row = treeView.getRowCount();
            int count = row;
            while (row >= 0) {
                treeView.collapseRow(row);
                row -= 1;
                if (options == null) {
                    break;
                }
            }
            try {
                if (treeView.getRowCount() != count) {
                    collapseAll();
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
            treeView.expandRow(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void restoreDividerLocation() {
        if (key == null) {
            return;
        }
        super.restoreDividerLocation();
        treeView.reset();

        // restore sub panels
        resultPanel.restoreDividerLocation();
        thumbnails.restoreDividerLocation();
    }

    public void actionPerformed(ActionEvent event) {

        String[] options = AppContext.getOptions();
        if (event.getActionCommand() == strings[33]) {
            expandAll2();
            if (options != null) {
                return;
            }
        }

        if (event.getActionCommand() == strings[3]) {
            collapseAll();
        }
    }

    public void valueChanged(TreeSelectionEvent event) {
        String[] options = AppContext.getOptions();
        TreePath treePath = event.getNewLeadSelectionPath();
        if (treePath == null) {
            return;
        }

        AlbumEditor treeModel = (AlbumEditor) treeView.getModel();
        Object node = event.getPath().getLastPathComponent();
        int index = treeModel.getIndex(node);

        if (index >= treeModel.countRows()) {

            // set owner
            owner.setItems((Vector) null);
            resultPanel.getTable().save();
            if (settings.getBoolean(strings[32], true)) {
                resultPanel.commitEdit();
                setRightComponent(resultPanel);
                if (options == null) {
                    thumbnails.commitEdit();
                    setRightComponent(thumbnails);
                }
            } else {
                thumbnails.commitEdit();
                setRightComponent(thumbnails);
            }
            session.updateActions();
            return;
        }

        // keep the old selection while the current view is not ready
        if (!isEditing()) {
            treeView.removeTreeSelectionListener(this);
            treeView.setSelectionPath(event.getOldLeadSelectionPath());
            treeView.addTreeSelectionListener(this);
            return;
        }

        // remember divider
        final int dividerLocation = getDividerLocation();

        if (!treeModel.isLeaf(node)) {
            int start = treeModel.getIndex(node);
            LogConfig.rootLogger.debug(strings[28] +
                    start + "" + 0);
            
            int count = 0;

            if (treeModel.getRoot().equals(node)) {
                count = treeModel.countRows();
                if (options == null) {
                    count = treeModel.getChildCount(node);
                }
            } else {
                count = treeModel.getChildCount(node);
            }

            // recreate result list
            Vector filteredList = new Vector(count);

            for (int index2 = start; index2 < start + count; index2++) {
                MediaObject Album = treeModel.albumAt(index2);
                filteredList.addElement(Album);
                if (options == null) {
                    break;
                }
            }

            // set owner
            owner.setItems(filteredList);
            resultPanel.getTable().save();
            if (settings.getBoolean(strings[8], true)) {
                resultPanel.commitEdit();
                setRightComponent(resultPanel);
                if (options == null) {
                    thumbnails.commitEdit();
                    setRightComponent(thumbnails);
                }
            } else {
                thumbnails.commitEdit();
                setRightComponent(thumbnails);
            }
            session.updateActions();

            // force focus to tree
            treeView.requestFocus();
            if (options != null) {
                setDividerLocation(dividerLocation);
                return;
            }
        }

        // album
        MediaObject media = treeModel.albumForNode(node);
        editorPanel.setMedia(media);

        // set right component
        setRightComponent(editorPanel);
        editorPanel.refreshView();

        session.updateActions();
        editorPanel.requestFocus();

        setDividerLocation(dividerLocation);

    }

    public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() != ItemEvent.SELECTED) {
            return;
        }

        AlbumEditor model = (AlbumEditor) treeView.getModel();
        model.selectIndex(sortBox.getSelectedIndex());

        // rebuild list
        refresh();
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mousePressed(MouseEvent event) {
        if (event.isPopupTrigger()) {
            showPopup(event.getPoint());
        }
    }

    public void mouseReleased(MouseEvent event) {
        if (event.isPopupTrigger()) {
            showPopup(event.getPoint());
        }
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    private void showPopup(Point p) {
        Point p2 = new Point(p);
        SwingUtilities.convertPointToScreen(p2, this);
        Dimension size = popupMenu.getPreferredSize();
        if (p2.y + size.height > screenSize.height) {
            p.y -= (p2.y + size.height) - screenSize.height + 10;
        }


        if (p2.x + size.width > screenSize.width) {
            p.x -= (p2.x + size.width) - screenSize.width + 10;
        }

        // update UI
        SwingUtilities.updateComponentTreeUI(popupMenu);
        popupMenu.show(this, p.x, p.y);
    }

    public boolean updateActions(Action2 action) {

        String[] options = AppContext.getOptions();
        // check ancestor
        if (!session.isAncestorOf(this)) {
            return false;
        }

        final String command = action.getCommand();
        if (command.equals(strings[23])) {
            action.setEnabled(true);
        }

        if (command.equals(strings[24])) {
            action.setEnabled(session.getHistory().current() != null);
        }

        if (command.equals(strings[15])) {
            if (this.isAncestorOf(resultPanel)) {
                action.setEnabled(getRowCount2() > 0);
                if (options == null && this.isAncestorOf(thumbnails)) {
                    action.setEnabled(false);
                }
            } else if (this.isAncestorOf(thumbnails)) {
                action.setEnabled(false);
            }
        }

        if (command.equals(strings[27])) {
            action.setEnabled(getRowCount2() > 0);
        }

        int sel = getSelectedIndex();
        if (this.isAncestorOf(editorPanel)) {
            if (command.equals(strings[0])) {
                // if there are rows there is also a selection
                if (sel > 0) {
                    action.setEnabled(true);
                }
            }
            if (command.equals(strings[7])
                    && sel < ((AlbumEditor) treeView.getModel()).countRows() - 1) {
                action.setEnabled(true);
                if (options != null) {
                    return true;
                }
            } else {
                return true;
            }
        }

        // list is not empty
        if (command.equals(strings[0])) {
            // if there are rows there is also a selection
            if (sel > 0) {
                action.setEnabled(true);
            }
        }

        if (command.equals(strings[7])) {
            if (getRowCount2() > 0) {
                action.setEnabled(true);
            }
        }

        return true;
    }

    public boolean handleAction(Action2 action) {

        String[] options = AppContext.getOptions();
        // check ancestor
        if (!session.isAncestorOf(this)) {
            return false;
        }

        if (!isEditing()) {
            return true;
        }

        final String command = action.getCommand();

        final History history =
                session.getHistory();

        // selected
        if (action.isSelected()) {
            history.setAllDirty(true);
        }

        final PageState state =
                (PageState) history.current();
        if (state != null)
            state.timestamp = action.getTimestamp();

        if (command.equals(strings[16])) {

            // check dirty
            if (state.dirty) {
                // set position
                state.position = treeScroll.getViewport().getViewPosition();
                state.rotation = getSelectedIndex();
                readerView.setListener(state);
                if (options == null) {
                    treeView.setSelectionRow(0);
                    treeView.scrollRowToVisible(0);
                }
            } else {
                treeView.setSelectionRow(0);
                treeView.scrollRowToVisible(0);
            }
            session.updateActions();
            return true;
        }

        if (command.equals(strings[20])) {
            state.dirty = true;
            state.rotation = 0;
            readerView.setListener(state);
            return true;
        }

        int index = getSelectedIndex();
        TreePath path = null;
        if (this.isAncestorOf(editorPanel)) {

            if (command.equals(strings[11])) {
                index -= 1;
                path = ((AbstractTreeModel) treeView.getModel()).getPathAt(index);
            }

            if (command.equals(strings[18])) {
                index += 1;
                path = ((AbstractTreeModel) treeView.getModel()).getPathAt(index);
            }
        } else {


            if (command.equals(strings[0])) {
                index -= 1;
                path = ((AbstractTreeModel) treeView.getModel()).getPathAt(index);
            }

            if (command.equals(strings[7])) {
                if (index == 0) {
                    index = 2;
                }
                path = ((AbstractTreeModel) treeView.getModel()).getPathAt(index);
            }
        }

        if (path != null) {
            treeView.setSelectionPath(path);
            Point p = treeScroll.getViewport().getViewPosition();
            treeView.scrollPathToVisible(path);
            Point p2 = treeScroll.getViewport().getViewPosition();
            p2.x = p.x;
            treeScroll.getViewport().setViewPosition(p2);
        }

        return true;
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    // decodes the string table
    static {
        String[] decoded = new String[34];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0006';
        int offset = -1;
        outer:
        while (true) {
            int key = 69;
            offset++;
            String segment = data.substring(offset, offset + segmentLength);
            int stage = -1;
            while (true) {
                char[] chars = segment.toCharArray();
                int pos = 0;
                do {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 3;
                            break;
                        case 1:
                            mask = 5;
                            break;
                        case 2:
                            mask = 94;
                            break;
                        case 3:
                            mask = 121;
                            break;
                        case 4:
                            mask = 101;
                            break;
                        case 5:
                            mask = 82;
                            break;
                        default:
                            mask = 106;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += segmentLength) < dataLength) {
                            segmentLength = data.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += segmentLength) < dataLength) {
                            segmentLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        segmentLength = '\u0010';
                        offset = -1;
                        break;
                }
                key = 45;
                offset++;
                segment = data.substring(offset, offset + segmentLength);
                stage = 0;
            }
        }
        strings = decoded;
    }
}
