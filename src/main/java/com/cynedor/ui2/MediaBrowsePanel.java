package com.cynedor.ui2;

import com.cynedor.actions.Action2;
import com.cynedor.actions.ChangeObserver;
import com.cynedor.core.DateParser;
import com.cynedor.core.Settings;
import com.cynedor.help.HelpManager;
import com.cynedor.history.History;
import com.cynedor.history.PageState;
import com.cynedor.tree.BookNode;
import com.cynedor.tree.LabelNodePainter;
import com.cynedor.tree.RadialTreePanel;
import com.cynedor.geometry.Canvas;
import com.cynedor.ui.AbstractTreeModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.TreePath;

/**
 Panel showing the library as a radial tree, with a detail view for the selected leaf.
 */
public class MediaBrowsePanel extends JPanel implements ActionListener, MouseListener, PopupMenuListener, ResultsView, ChangeObserver {

    private static Settings settings;

    private AppContext session;

    private ReaderView editController;

    /* the tree component */
    private RadialTreePanel tree;

    private MediaEditorPanel detailView;

    private ImageIcon icon;
    private JPanel glassPane;
    private JPopupMenu popupMenu;

    private JMenuItem viewItem, backItem;

    private Dimension screenSize;

    public MediaBrowsePanel(AppContext session, ReaderView editController, AlbumEditor model, MediaEditorPanel mediaView)
    {
        settings = Settings.getInstance();
        this.session = session;
        this.editController = editController;
        glassPane = (JPanel) session.getGlassPane();
        glassPane.setLayout(new BorderLayout());
        glassPane.addMouseListener(this);
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        popupMenu = new JPopupMenu();
        viewItem = AppContext.createMenuItem(strings[2], strings[9], null, this);
        popupMenu.add(viewItem);
        backItem = AppContext.createMenuItem(strings[15], strings[17], null, this);
        popupMenu.add(backItem);

        detailView = mediaView;

        tree = new RadialTreePanel();
        tree.setTreeModel(model);
        Font font = settings.getFont(strings[13]);
        if (font != null) LabelNodePainter.setFonts(font);
        tree.addPopupMenuListener(this);

        this.setLayout(new BorderLayout());
        this.add(tree, strings[3]);
        session.addObserver(this);
    }

    public void setModel(Object model)
    {
        tree.setTreeModel((AlbumEditor) model);
        this.repaint(0, 0, this.getSize().width, this.getSize().height);
    }

    public static Font defaultFont()
    {
        return LabelNodePainter.getLargestFont();
    }

    /**
     Load font from settings
     @return font loaded from settings or default if none found
     */
    public static Font loadFont()
    {
        Font font = Settings.getInstance().getFont(strings[6]);
        if (font != null)
            return font;
        return defaultFont();
    }

    /**
     Get the selected row
     @return selected row or -1 if none selected
     */
    @Override
    public int getSelectedIndex()
    {
        BookNode node = tree.getSelectedNode();
        if (node == null) return -1;
        if (node.isRoot()) return -1;
        if (!node.isLeaf()) return -1;
        return ((AlbumEditor) tree.getTreeModel()).rowForKey(node.getUserObject());
    }

    /**
     Get array of selected indices
     @return array of row indecies or zero length array if none selected
     */
    @Override
    public int[] getSelectedIndices()
    {
        int index = getSelectedIndex();
        if (index == -1)
            return new int[0];
        return new int[]{index};
    }

    /**
     Get the selected id
     @return selected id or -1 if none selected
     */
    @Override
    public long getSelectedId()
    {
        int row = getSelectedIndex();
        if (row == -1) return -1;
        MediaObject item = this.getItem(row);
        return item.getRowKey();
    }

    /**
     Select the row with the specified id
     @param id the unique row id to be selected
     */
    @Override
    public void selectId(long id, boolean value)
    {
        if (id == -1) return;
        AlbumEditor model = ((AlbumEditor) tree.getTreeModel());
        int index = model.rowForKey(id);
        if (index >= 0) {
            TreePath path = model.pathForRow(index);
            tree.selectNode(path.getLastPathComponent());
        }
    }

    /**
     @return number of rows in the tree
     */
    @Override
    public int getRowCount2()
    {
        return ((AlbumEditor) tree.getTreeModel()).countRows();
    }

    /**
     @return -1, the tree has no columns
     */
    @Override
    public int getColumnCount()
    {
        return -1;
    }

    /**
     Get the underlying media item at specified row
     @param index the zero based row index in the tree
     @return the media item at the specified row
     */
    @Override
    public MediaObject getItem(int index)
    {
        return ((AlbumEditor) tree.getTreeModel()).albumAt(index);
    }

    /**
     @return null, the tree has no columns
     */
    @Override
    public String[] getColumnNames()
    {
        return null;
    }

    /**
     @return null, the tree has no columns
     */
    @Override
    public String[] getColumnKeys()
    {
        return null;
    }

    /**
     @return null, the tree has no columns
     */
    @Override
    public int[] getColumnWidths()
    {
        return null;
    }

    /**
     Get a Vector of the row key names of the items in the tree
     @return A Vector containing the row key names
     */
    @Override
    public Vector getItems()
    {
        Vector vector = new Vector();
        String[] flags = AppContext.flags();

        int count = getRowCount2();
        for (int i = 0; i < count; i++) {
            MediaObject item = getItem(i);
            String name = item.getRowKeyStr();
            if (DateParser.isBlank(name))
                name = strings[1];
            vector.addElement(name);
            if (flags == null) break;
        }
        return vector;
    }

    /**
     Get a Vector of the row keys of the items in the tree
     @return A Vector containing the row keys
     */
    @Override
    public Vector getSelectedItems()
    {
        Vector vector = new Vector();
        String[] flags = AppContext.flags();

        int count = getRowCount2();
        AlbumEditor model = ((AlbumEditor) tree.getTreeModel());
        for (int i = 0; i < count; i++) {
            vector.addElement(model.rowKeyAt(i));
            if (flags == null) break;
        }
        return vector;
    }

    /**
     @param selectedOnly if <code>true</code> get only selected items
     @return null, not supported by the tree
     */
    @Override
    public Vector getVisibleItems(boolean selectedOnly)
    {
        return null;
    }

    /**
     @return Vector with the row key of the selected item or null if none selected
     */
    @Override
    public Vector getHiddenItems()
    {
        int index = getSelectedIndex();
        if (index == -1) return null;
        Vector vector = new Vector();
        vector.addElement(((AlbumEditor) tree.getTreeModel()).rowKeyAt(index));
        return vector;
    }

    /**
     @return always <code>false</code>
     */
    @Override
    public boolean hasSelection()
    {
        return false;
    }

    @Override
    public void expandAll()
    {
    }

    /**
     @return <code>true</code> if a leaf is selected
     */
    @Override
    public boolean isModified()
    {
        if (getSelectedIndex() != -1) {
            return true;
        }
        return false;
    }

    @Override
    public void moveToNext()
    {
    }

    /**
     @return always <code>false</code>
     */
    @Override
    public boolean isEmpty()
    {
        return false;
    }

    @Override
    public void clearSelection()
    {
    }

    /**
     Show the detail view for the selected leaf
     */
    @Override
    public void reset()
    {
        if (this.isAncestorOf(detailView)) return;
        BookNode node = tree.getSelectedNode();
        if (node == null) return;
        if (node.isRoot()) return;
        if (!node.isLeaf()) return;
        AlbumEditor model = ((AlbumEditor) tree.getTreeModel());
        detailView.setMedia(model.albumAt(model.rowForKey(node.getUserObject())));
        removeAll();
        add(detailView, strings[3]);
        detailView.refreshView();
        this.validate();
        this.repaint(0, 0, this.getSize().width, this.getSize().height);
        session.updateActions();
        detailView.requestFocus();
    }

    /**
     @return <code>true</code> if a leaf is selected
     */
    @Override
    public boolean isReadOnly()
    {
        if (getSelectedIndex() != -1) {
            return true;
        }
        return false;
    }

    @Override
    public void requestFocus()
    {
    }

    /**
     Reload the detail view and the tree from the current model
     */
    @Override
    public void refresh()
    {
        String[] flags = AppContext.flags();
        AlbumEditor model = (AlbumEditor) tree.getTreeModel();
        if (this.isAncestorOf(detailView)) {
            int index = getSelectedIndex();
            if (index < model.countRows()) {
                detailView.setMedia(model.albumAt(index));
                if (flags == null)
                    detailView.setMedia((MediaObject) null);
            }
            else
                detailView.setMedia((MediaObject) null);
        }
        setModel(model);
    }

    /**
     @return state of the detail view if it is showing, <code>true</code> otherwise
     */
    @Override
    public boolean isEditing()
    {
        if (this.isAncestorOf(detailView)) {
            return detailView.isDirty();
        }
        else
            return true;
    }

    /**
     Show the tree in place of the detail view
     */
    @Override
    public void commitEdit()
    {
        if (this.isAncestorOf(tree)) return;
        remove(detailView);
        add(tree, strings[3]);
    }

    /**
     Show a message dialog instead of saving
     */
    @Override
    public void save()
    {
        String[] flags = AppContext.flags();
        if (this.isAncestorOf(detailView)) {
            HelpManager.runDialogTaskWithText(session, strings[18]);
            if (flags != null) return;
        }
        HelpManager.runDialogTaskWithText(session, strings[10]);
    }

    /**
     @return title of the tree
     */
    @Override
    public String getKey()
    {
        return tree.getTitle();
    }

    @Override
    public void setKey(String key)
    {
        tree.setTitle(key);
    }

    @Override
    public void saveDividerLocation()
    {
        if (getKey() != null)
            tree.releaseState();
    }

    @Override
    public void restoreDividerLocation()
    {
        if (getKey() != null)
            tree.validateState();
    }

    public void detach()
    {
        glassPane.removeMouseListener(this);
    }

    /**
     Update the enabled state of a command button or menu item before display.
     @param action  event selectable command button or menu item
     @return true if this panel is showing, false otherwise
     */
    @Override
    public boolean updateActions(Action2 action)
    {
        String command = action.getCommand();

        //if the panel is active
        if (session.isAncestorOf(this)) {

            if (command.equals(strings[7]))
                action.setEnabled(true);

            if (command.equals(strings[20]))
                action.setEnabled(session.getHistory().current() != null);

            if (command.equals(strings[8]))
                action.setEnabled(false);

            if (command.equals(strings[4]))
                action.setEnabled(getRowCount2() > 0);

            if (this.isAncestorOf(detailView)) {
                if (command.equals(strings[0]) && getSelectedIndex() > 0)
                    action.setEnabled(true);

                if (command.equals(strings[19]) && getSelectedIndex() < ((AlbumEditor) tree.getTreeModel()).countRows() - 1)
                    action.setEnabled(true);
            }
            return true;
        }
        return false;
    }

    /**
     @param action  event selectable command button or menu item
     @return true if panel handled event, false otherwise
     */
    @Override
    public boolean handleAction(final Action2 action)
    {
        String[] flags = AppContext.flags();
        if (!session.isAncestorOf(this)) return false;

        //validate any input fields
        if (!isEditing()) return true;

        String command = action.getCommand();
        History history = session.getHistory();
        if (action.isSelected()) history.setAllDirty(true);
        PageState state = (PageState) history.current();
        if (state != null)
            state.timestamp = action.getValue();

        if (command.equals(strings[14])) {
            state.dirty = true;
            editController.setListener(state);
            return true;
        }

        if (this.isAncestorOf(detailView)) {
            AlbumEditor model = ((AlbumEditor) tree.getTreeModel());
            Object item = null;
            int index = getSelectedIndex();

            browse:
            {
                if (command.equals(strings[11])) {

                    if (action.isSelected()) {
                        removeAll();
                        add(tree, strings[5]);
                        editController.setListener((PageState) session.getHistory().current());
                        if (flags != null) break browse;
                    }

                    removeAll();
                    add(tree, strings[3]);
                    this.validate();
                    this.repaint(0, 0, this.getSize().width, this.getSize().height);
                    session.updateActions();

                    if (flags != null) break browse;
                }

                // select the previous row
                if (command.equals(strings[12])) {
                    index--;
                    TreePath path = ((AbstractTreeModel) tree.getTreeModel()).getPathAt(index);
                    tree.selectNode(path.getLastPathComponent());
                    detailView.setMedia(model.albumAt(index));
                }
            }

            // select the next row
            if (command.equals(strings[16])) {
                index++;
                TreePath path = ((AbstractTreeModel) tree.getTreeModel()).getPathAt(index);
                tree.selectNode(path.getLastPathComponent());
                detailView.setMedia(model.albumAt(index));
            }
            return true;
        }
        else { //editor not showing
            if (command.equals(strings[7]))
                tree.refresh();
        }
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        Component obj = (Component) e.getSource();
        String[] flags = AppContext.flags();

        if (obj == viewItem) {
            glassPane.add(new JLabel(icon), strings[3]);
            glassPane.setVisible(true);
            if (flags != null) return;
        }

        if (obj == backItem) {
            removeAll();
            add(detailView, strings[3]);
            detailView.refreshView();
            this.validate();
            this.repaint(0, 0, this.getSize().width, this.getSize().height);
            session.updateActions();
            detailView.requestFocus();
        }
    }

    @Override
    public void mouseClicked(java.awt.event.MouseEvent mouseEvent)
    {
    }

    @Override
    public void mousePressed(java.awt.event.MouseEvent mouseEvent)
    {
    }

    @Override
    public void mouseReleased(java.awt.event.MouseEvent mouseEvent)
    {
        glassPane.setVisible(false);
        glassPane.removeAll();
    }

    @Override
    public void mouseEntered(java.awt.event.MouseEvent mouseEvent)
    {
    }

    @Override
    public void mouseExited(java.awt.event.MouseEvent mouseEvent)
    {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent popupMenuEvent)
    {
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent)
    {
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent)
    {
        String[] flags = AppContext.flags();
        BookNode node = (BookNode) popupMenuEvent.getSource();
        if (node.isRoot()) return;
        if (!node.isLeaf()) return;

        AlbumEditor model = (AlbumEditor) tree.getTreeModel();
        MediaObject media = model.albumAt(model.rowForKey(node.getUserObject()));
        detailView.setMedia(media);
        icon = media.getImage1();

        if (icon == null) {
            viewItem.setEnabled(false);
            if (flags == null)
                viewItem.setEnabled(true);
        }
        else
            viewItem.setEnabled(true);

        Canvas canvas = tree.createCanvas();
        int x = (this.getBounds().width / 2) + canvas.toPixels(node.getShape().getScreenX());
        int y = (this.getBounds().height / 2) + canvas.toPixels(node.getShape().getScreenY());
        showPopup(new Point(x, y));
    }

    private void showPopup(Point point)
    {
        Point screenPoint = new Point(point);
        SwingUtilities.convertPointToScreen(screenPoint, this);
        Dimension popupSize = popupMenu.getPreferredSize();

        if (screenPoint.y + popupSize.height > screenSize.height)
            point.y -= (screenPoint.y + popupSize.height - screenSize.height + 10);
        if (screenPoint.x + popupSize.width > screenSize.width)
            point.x -= (screenPoint.x + popupSize.width - screenSize.width + 10);

        SwingUtilities.updateComponentTreeUI(popupMenu);
        popupMenu.show(this, point.x, point.y);
    }

    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[21];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        outer:
        while (true) {
            int seed = 29;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int nextMode = -1;
            while (true) {
                int mode = nextMode;
                int modeCopy = nextMode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int currentLimit = limit;
                        char[] bufferRef = buffer;
                        int keyRef = key;
                        limit = currentLimit;
                        if (currentLimit <= position) {
                            String value = new String(buffer).intern();
                            int limitRef = limit;
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < length) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < length) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    length = "".length();
                                    chunkLength = '\u0006';
                                    offset = -1;
                                    break;
                            }
                            seed = 21;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            nextMode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int currentKey = key;
                    char[] target = buffer;
                    int index = position;
                    while (true) {
                        char[] targetRef = target;
                        int slot = index;
                        int keyValue = currentKey;
                        char original = target[index];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 96;
                                break;
                            case 1:
                                mask = 125;
                                break;
                            case 2:
                                mask = 42;
                                break;
                            case 3:
                                mask = 36;
                                break;
                            case 4:
                                mask = 47;
                                break;
                            case 5:
                                mask = 100;
                                break;
                            default:
                                mask = 4;
                                break;
                        }
                        targetRef[slot] = (char) (original ^ (keyValue ^ mask));
                        position++;
                        if (key != 0) {
                            pending = 1;
                            break;
                        }
                        currentKey = key;
                        target = buffer;
                        index = key;
                    }
                }
            }
        }
    }
}
