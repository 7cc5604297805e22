/*
 * Shows a tree of group and page captions next to a content area, and swaps the TitledFormPanel
 * registered for the selected node into that area. addPanel translates captions, finds or creates
 * the group node under the root, and records the panel both by key and in an ordered list.
 * valueChanged refuses to leave a panel that is not ready. actionPerformed handles three commands:
 * one checks every panel for completeness, one disposes the dialog, and one opens help for the
 * selected page. showFitted sizes the dialog by packing it once for each sample row it selects.
 */
package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import com.cynedor.help.HelpManager;

/**
 * NavigationDialog is used to provide navigation between multiple dialog panels
 * arranged by key in a tree.
 */
public class NavigationDialog extends ButtonDialog implements ActionListener, TreeSelectionListener {
    private JTree tree;
    /**
     * Maps a translated leaf title, or a translated group caption when the title is blank, to its
     * panel; keys are the bare strings, so equal titles in different groups overwrite each other.
     */
    private Hashtable panelsByKey;
    /**
     * Holds every added panel in insertion order, including any whose key was later overwritten;
     * the completeness check walks this list.
     */
    private Vector panels;
    /**
     * Holds at most one panel at a time, because it is emptied before each panel is added.
     */
    private JPanel contentPanel;
	private int index;

    public NavigationDialog(BaseFrame frame, String title) {
        super(frame, title, true);

        initComponents();
    }

    private void initComponents() {
		String[] startupArgs = BaseFrame.getStartupArgs();
        // Gives an initial size that showFitted later replaces with the measured one.
        setCenteredSize(550, 450);

		index = -1;
        okButton.setActionCommand(strings5[2]);
        okButton.addActionListener(this);

        helpButton.setActionCommand( strings5[6] );
        helpButton.addActionListener(this);

        cancelButton.setActionCommand(strings5[5]);
        cancelButton.addActionListener(this);

        panelsByKey = new Hashtable();
        panels = new Vector();

        // Groups become direct children of this root, and showFitted hides the root itself.
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(strings5[14], true);
        DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);

        tree = new JTree(treeModel);
        DefaultTreeCellRenderer cellRenderer = new DefaultTreeCellRenderer();
        cellRenderer.setLeafIcon(translator.getIcon(strings5[1]));
        // Breaking out of the labelled block keeps the platform-3 group icons; falling through
        // replaces them with the general closed and open icons.
        icons: {
            if (translator.getPlatform() == 3) {
                cellRenderer.setClosedIcon(translator.getIcon(strings5[12]));
                cellRenderer.setOpenIcon(translator.getIcon(strings5[12]));
                if (startupArgs == null) {
                    break icons;
                }
            }
            cellRenderer.setClosedIcon(translator.getIcon(strings5[9]));
            cellRenderer.setOpenIcon(translator.getIcon(strings5[15]));
        }
        tree.setCellRenderer(cellRenderer);
        tree.setShowsRootHandles(true);

        // With single selection there is one lead path, so valueChanged can restore exactly
        // oldPath when it refuses a change.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(this);

        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        tree.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray),
                BorderFactory.createEmptyBorder(5, 10, 5, 10)));
        topPanel.add(tree, strings5[10]);
        getContentPane().add(topPanel, strings5[11]);

        contentPanel = new JPanel(new BorderLayout());
        getContentPane().add(contentPanel, strings5[10]);

        // Escape is handled while focus is anywhere inside the tree, through the dialog's shared
        // escape listener.
        tree.registerKeyboardAction(escapeListener,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Adds a panel to the navigation tree under the given group caption.
     *
     * @param groupCaption the reference caption
     * @param panel        the panel
     */
    public void addPanel(String groupCaption, TitledFormPanel panel) {
        // A blank title makes the group node itself the key for this panel.
        addPanel(groupCaption, "", panel);
    }

    /**
     * Adds a panel to the tree under the given group, as a leaf with the given title
     * when the title is not blank.
     *
     * @param groupCaption the reference caption for the logical group of panels
     * @param title        the reference caption for the specific panel
     * @param panel        the panel to be added
     */
    public void addPanel(String groupCaption, String title, TitledFormPanel panel) {
        // Both captions are translated here, so the node labels and the panelsByKey keys are the
        // same translated strings that valueChanged later reads back from the nodes.
        groupCaption = translator.getText(groupCaption, groupCaption);
		String[] startupArgs = BaseFrame.getStartupArgs();
        title = translator.getText(title, title);

        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot();
        DefaultMutableTreeNode groupNode = null;

        // Searches the existing groups in order by translated caption and reuses the first match,
        // so two calls with the group "Display" give one group node holding two leaves.
        Enumeration enumeration = rootNode.children();
        while (enumeration.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();
            if (node.getUserObject().equals(groupCaption)) {
                groupNode = node;
                break;
            }
        }
        if (groupNode == null) {
            groupNode = new DefaultMutableTreeNode(groupCaption, true);
            rootNode.add(groupNode);
        }

        // A leaf is created with allowsChildren false and is keyed by its own title in
        // panelsByKey.
        if (!com.cynedor.core.DateParser.isBlank(title)) {
            //is a leaf
            DefaultMutableTreeNode leaf = new DefaultMutableTreeNode(title, false);
            groupNode.add(leaf);
            panelsByKey.put(title, panel);
            if (startupArgs != null) panelsByKey.put(groupCaption, panel);
        } else {
            //the group node itself selects the panel
            panelsByKey.put(groupCaption, panel);
        }

        // Every panel is appended whichever branch ran, so the completeness check still sees it
        // even if a later call overwrote its key.
        panels.addElement(panel);
    }

    /** Callers' names for {@link #addPanel} and {@link #showFitted}. */
    public void addPage(String groupCaption, TitledFormPanel panel) { addPanel(groupCaption, panel); }
    public void addSubPage(String groupCaption, String title, TitledFormPanel panel) { addPanel(groupCaption, title, panel); }
    public void addTitledPage(String groupCaption, String title, TitledFormPanel panel) { addPanel(groupCaption, title, panel); }
    public void open(boolean show, int normalRow, int[] widthRows, int[] heightRows) { showFitted(show, normalRow, widthRows, heightRows); }
    public void showDialog(boolean show, int normalRow, int[] widthRows, int[] heightRows) { showFitted(show, normalRow, widthRows, heightRows); }
    public void display(boolean show, int normalRow, int[] widthRows, int[] heightRows) { showFitted(show, normalRow, widthRows, heightRows); }

	/** @return whether OK closed the dialog with every page complete */
	public boolean isChanged() { return cancelled; }

	/** the frames apply the settings when OK closed the dialog */
	@Override
	public boolean isAccepted() { return isChanged(); }

	/**
	 * Dispatches on the action command string, comparing it against fixed entries of strings5.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		String[] startupArgs = BaseFrame.getStartupArgs();
		// Sets cancelled to true, then walks the panels in insertion order; the first incomplete
		// panel sets it back to false, is swapped into the content area, and returns without
		// disposing, so the user stays to finish that page.
		if (event.getActionCommand().equals(strings5[7])) {
			cancelled = true;
			Enumeration enumeration = panels.elements();
			while (enumeration.hasMoreElements()) {
				TitledFormPanel panel = (TitledFormPanel) enumeration.nextElement();
				if (!panel.isComplete()) {
					cancelled = false;
					contentPanel.removeAll();
					contentPanel.add(panel, strings5[3]);
					validate();
					// Repainting the whole dialog area shows the swapped panel right after
					// validate has laid it out.
					repaint(0, 0, getSize().width, getSize().height);
					return;
				}
				if (startupArgs != null) break;
			}
			dispose();
			if (startupArgs == null) return;
		}
		// Disposes without touching cancelled, so it keeps whatever value it held.
		if (event.getActionCommand().equals(strings5[8])) {
			dispose();
			if (startupArgs == null) return;
		}
		if (event.getActionCommand().equals(strings5[13])) {
			// Help is opened for the panel keyed by the selected node's caption; when nothing is
			// selected, or no panel is mapped to that caption, nothing happens.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
			if (node != null) {
				String key = (String) node.getUserObject();
				TitledFormPanel panel = (TitledFormPanel) panelsByKey.get(key);
				if (panel != null) HelpManager.runAltDialogTaskWithText(this, panel.getValue2());
			}
		}
	}

    /**
     * Sets the dialog to the largest packed width and height seen while each sample row is
     * selected, so it fits the widest and the tallest pages. For example, if packing with row 1
     * selected gives 480×300 and with row 3 gives 420×390, the final size is 510×440, and the
     * dialog is then shown with normalRow selected.
     */
    public void showFitted(boolean show, int normalRow, int[] widthRows, int[] heightRows) {
		String[] startupArgs = BaseFrame.getStartupArgs();
        // When show is false, the dialog is hidden before sizing, so the packs below run while it
        // is off screen.
        if (!show) {
            super.setVisible(show);
        }

        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot();
        // Expanding the root before hiding it makes the groups the visible top rows, so the row
        // numbers passed in count from the first group as row 0.
        tree.expandRow(0);
        tree.setRootVisible(false);

        Dimension d = tree.getPreferredSize();
        // Widens the tree's preferred width by a quarter, for example from 160 to 200; setting it
        // fixes the preferred size, so it no longer follows later changes to the tree.
        d.width = (int) (d.width * 1.25);
        tree.setPreferredSize(d);

        //determine maximum width over the given rows
        int maxWidth = 0;
        for (int i = 0; i < widthRows.length; i++) {
            // Selecting a row fires valueChanged, which swaps in that row's panel, so pack
            // measures the dialog with that page showing.
            tree.setSelectionRow(widthRows[i]);
            pack();
            maxWidth = Math.max(maxWidth, getWidth());
            if (startupArgs != null) break;
        }

        //determine maximum height over the given rows
        int maxHeight = 0;
        for (int i = 0; i < heightRows.length; i++) {
            tree.setSelectionRow(heightRows[i]);
            TreePath path = tree.getSelectionPath();
            String name = null;
            pack();
            maxHeight = Math.max(maxHeight, getHeight());
            if (startupArgs != null) break;
        }
        //restore
        tree.setSelectionRow(normalRow);
        setSize(maxWidth + 30, maxHeight + 50);
        super.setVisible(show);
    }

    //------------------------------------------------------------------
    // TreeSelectionListener Interface
    //------------------------------------------------------------------
    @Override
    public void valueChanged(TreeSelectionEvent event) {
        // Uses lead paths because single selection keeps one node; either path is null when a
        // selection is first made or is cleared.
        TreePath oldPath = event.getOldLeadSelectionPath();
        TreePath newPath = event.getNewLeadSelectionPath();

        DefaultMutableTreeNode oldNode = null;
        DefaultMutableTreeNode newNode = null;

        String oldKey = null;
        String newKey = null;

        if (oldPath != null) {
            oldNode = (DefaultMutableTreeNode) oldPath.getLastPathComponent();
        }
        if (newPath != null) {
            newNode = (DefaultMutableTreeNode) newPath.getLastPathComponent();
        }

        if (oldNode != null) {
            oldKey = (String) oldNode.getUserObject();
        }
        if (newNode != null) {
            newKey = (String) newNode.getUserObject();
        }
        com.cynedor.core.LogConfig.rootLogger.debug(strings5[0] + oldKey + strings5[4] + newKey);

        // Reselecting oldPath runs valueChanged again with the rejected node as the old one; the
        // outer call then returns and leaves the content area to that nested call.
        if (!com.cynedor.core.DateParser.isBlank(oldKey)) {
            TitledFormPanel oldPanel = (TitledFormPanel) panelsByKey.get(oldKey);
            if (oldPanel != null) {
                //validate the old panel before proceeding to the new one
                if (!oldPanel.isReady()) {
                    //don't allow user to proceed to another tree node
                    tree.setSelectionPath(oldPath);
                    return;
                }
            }
        }
        // Because the area is cleared first, a blank key or a node with no mapped panel leaves it
        // empty.
        contentPanel.removeAll();

        if (!com.cynedor.core.DateParser.isBlank(newKey)) {
            TitledFormPanel newPanel = (TitledFormPanel) panelsByKey.get(newKey);
            if (newPanel != null) {
                contentPanel.add(newPanel, strings5[10]);
                // refresh is called on every selection that shows this panel, not only the first
                // one.
                newPanel.refresh();
            }
        }
        validate();
        repaint(0, 0, getSize().width, getSize().height);
    }

    /**
     * Lookup table of action commands, layout constraints, icon keys and text keys, read by fixed
     * index throughout the dialog.
     */
    private static final String[] strings5;

    // decodes the packed, length-prefixed string table
    static {
        // Fills a 16-slot table from chunks of a packed string, reading each chunk's length from
        // the character that follows the previous chunk; once the first part runs out, a second
        // part with a different seed and chunk length is read the same way.
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 15;
        int seed = 67;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 16;
                        break;
                    case 1:
                        key = 104;
                        break;
                    case 2:
                        key = 115;
                        break;
                    case 3:
                        key = 27;
                        break;
                    case 4:
                        key = 50;
                        break;
                    case 5:
                        key = 56;
                        break;
                    default:
                        key = 15;
                        break;
                }
                // XORs each character with the seed combined with a key chosen by position modulo
                // 7, so the key sequence repeats every seven characters.
                chars[i] = (char) (chars[i] ^ (seed ^ key));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 4;
            offset = -1;
            seed = 50;
            lastPart = true;
        }
        strings5 = decoded;
    }
}
