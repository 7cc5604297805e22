package com.cynedor.i.playback;

import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.ui.TreeItem;
import com.cynedor.ui2.AlbumEditor;

import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public class AlbumTreeModel extends AlbumEditor {

    /**
     * components
     */
    private Settings provider;

    /**
     * state
     */
    private TreeItem rootNode;
    private Vector groupStarts;
    private Vector listeners;
    private static final String[] strings;


    /**
     * creation
     * 
     */
    public AlbumTreeModel(Vector data) {
        super();
        rows = data;
        init();
    }

    private void init() {
        provider = Settings.getInstance();
        // 0 groups the albums by artist, anything else by the first category
        groupMode = provider.getInt(strings[7], 0);
        setData(rows);
    }

    @Override
    public void setData(Vector data) {
        String[] flags = ImageTransferable.getFlags();
        rows = data;
        rootNode = new TreeItem(this, provider.getString(strings[3]));
        groupStarts = new Vector();
        int branchCount = 0;
        if (rows != null) {
            int rowCount = countRows();
            String previousKey = "";
            if (groupMode == 0) {
                setSortKeys(strings[6], strings[2]);
                int row = 0;
                do {
                    if (row >= rowCount) break;
                    AlbumObject album = (AlbumObject) rows.elementAt(modelIndex(row));
                    if (!previousKey.equals(album.getArtist())) {
                        ++branchCount;
                        groupStarts.addElement(new Integer(row));
                        previousKey = album.getArtist();
                    }
                    row += 1;
                } while (flags == null);
                if (flags == null) {
                    rootNode.setChildCount(branchCount);
                    return;
                }
            }
            setSortKeys(strings[4], strings[5], strings[0]);
            int row = 0;
            do {
                if (row >= rowCount) break;
                AlbumObject album = (AlbumObject) rows.elementAt(modelIndex(row));
                if (!previousKey.equals(album.getCategory1())) {
                    ++branchCount;
                    groupStarts.addElement(new Integer(row));
                    previousKey = album.getCategory1();
                }
                row += 1;
            } while (flags == null);
        }
        rootNode.setChildCount(branchCount);
    }

    /**
     * interface TreeModel
     * 
     */
    @Override
    public Object getChild(Object oparent, int index) {
        String[] flags = ImageTransferable.getFlags();
        TreeItem parent = (TreeItem) oparent;
        TreeItem result = parent.getChild(index);
        if (result != null) {
            return result;
        }
        if (parent == rootNode) {
            TreeItem item;
            int groupStart = (Integer) groupStarts.elementAt(index);
            AlbumObject album = (AlbumObject) rows.elementAt(modelIndex(groupStart));
            label: {
                if (groupMode == 0) {
                    item = new TreeItem(this, album.getArtist());
                    if (flags == null) {
                        break label;
                    }
                }
                item = new TreeItem(this, album.getCategory1());
            }
            if (index < groupStarts.size() - 1) {
                item.setChildCount((Integer) groupStarts.elementAt(index + 1) - groupStart);
                if (flags != null) {
                    item.setChildCount(countRows() - groupStart);
                }
            } else {
                item.setChildCount(countRows() - groupStart);
            }
            item.setLevel(groupStart);
            if (flags == null) {
                parent.setChild(item, index);
                return item;
            }
        }
        AlbumObject album = (AlbumObject) rows.elementAt(modelIndex(parent.getLevel() + index));
        result = new TreeItem(this, album.getTitle());
        result.setLevel(parent.getLevel() + index);
        result.setSelected(true);
        parent.setChild(result, index);
        return result;
    }

    @Override
    public int getChildCount(Object oparent) {
        TreeItem parent = (TreeItem) oparent;
        return parent.getChildCount();
    }

    @Override
    public int getIndexOfChild(Object oparent, Object ochild) {
        TreeItem parent = (TreeItem) oparent;
        TreeItem child = (TreeItem) ochild;
        int childIndex = child.getLevel() - parent.getLevel();
        return childIndex;
    }

    @Override
    public Object getRoot() {
        return rootNode;
    }

    @Override
    public boolean isLeaf(Object onode) {
        TreeItem node = (TreeItem) onode;
        return node.isSelected();
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        LogConfig.rootLogger.debug(strings[1]);
    }

    @Override
    public void addTreeModelListener(TreeModelListener listener) {
        if (listeners == null) {
            listeners = new Vector();
        }
        listeners.addElement(listener);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener listener) {
    	if (listeners != null) {
    		listeners.removeElement(listener);
    	}
    }

    @Override
    public int countRows() {
        if (rows == null) {
            return 0;
        }
        return rows.size();
    }

    @Override
    public int rowForKey(long rowKey) {
        String[] flags = ImageTransferable.getFlags();
        int rowCount = rows.size();
        for (int row = 0; row < rowCount; ++row) {
            AlbumObject album = (AlbumObject) rows.elementAt(row);
            if (rowKey != album.getRowKey()) {
                if (flags == null) continue;
                return -1;
            }
            String group = null;
            if (groupMode == 0) {
                group = album.getArtist();
            } else {
                group = album.getCategory1();
            }
            if (DateParser.isBlank(group)) {
                return -1;
            }
            for (int nodeIndex = 0; nodeIndex < rowNodes.length; ++nodeIndex) {
                if (rowNodes[nodeIndex].getIndex() == row) {
                    return nodeIndex;
                }
                if (flags == null) continue;
                return -1;
            }
            if (flags == null) continue;
            return -1;
        }
        return -1;
    }

    @Override
    public Object rowKeyAt(int rowIndex) {
        return albumAt(rowIndex).getRowKeyStr();
    }

    @Override
    public TreePath pathForRow(int rowIndex) {
    	String[] flags = ImageTransferable.getFlags();
    	Object[] objects = new Object[3];
    	objects[0] = getRoot();
    	int groupCount = groupStarts.size();
        int groupStart = 0;
        int groupIndex = 0;
        while (groupIndex < groupCount) {
            groupStart = (Integer) groupStarts.elementAt(groupIndex);
            if (rowIndex < groupStart) {
                groupIndex--;
                groupStart = (Integer) groupStarts.elementAt(groupIndex);
                if (flags == null) break;
            }
            groupIndex++;
            if (flags != null) break;
        }
    	if (groupIndex == groupCount) {
    		groupIndex -= 1;
    	}
        objects[1] = ((TreeItem) getRoot()).getChild(groupIndex);
        objects[2] = getChild((TreeItem) objects[1], rowIndex - groupStart);
        return new TreePath(objects);
    }

    @Override
    public AlbumObject albumForNode(Object node) {
        return (AlbumObject) rows.elementAt(modelIndex(((TreeItem) node).getLevel()));
    }

    @Override
    public AlbumObject albumAt(int rowIndex) {
        return (AlbumObject) rows.elementAt(modelIndex(rowIndex));
    }

    static {
        // builds the string table
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0005';
        int offset = -1;
        outer: while (true) {
            int key = 97;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int checkedLimit = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = checkedLimit;
                        if (checkedLimit <= position) {
                            String decodedString = new String(buffer).intern();
                            int limitSnapshot = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = decodedString;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = decodedString;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\u0006';
                                    offset = -1;
                                    break;
                            }
                            key = 78;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int targetIndex = position;
                    while (true) {
                        char[] targetChars = target;
                        int slot = targetIndex;
                        int mask = xorKey;
                        char original = target[targetIndex];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 9;
                                break;
                            case 1:
                                salt = 50;
                                break;
                            case 2:
                                salt = 111;
                                break;
                            case 3:
                                salt = 78;
                                break;
                            case 4:
                                salt = 30;
                                break;
                            case 5:
                                salt = 117;
                                break;
                            default:
                                salt = 73;
                                break;
                        }
                        targetChars[slot] = (char) (original ^ (mask ^ salt));
                        position++;
                        if (currentKey != 0) {
                            pending = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }

}
