package com.cynedor.ui2;

import com.cynedor.actions.Action2;
import com.cynedor.event.ScrollUpdateTask;
import com.cynedor.event.ValueListener;
import com.cynedor.help.HelpManager;
import com.cynedor.history.History;
import com.cynedor.history.PageState;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

public class MediaGridPanel extends JPanel implements
	ActionListener,
	ChangeListener,
	ComponentListener,
	FocusListener, 
	KeyListener,
	MouseListener,
	MouseMotionListener,
	ResultsView,
	ValueListener {
	/** strings */
    private final static String[] strings;
    static {
        String[] s = new String[77];
        int i = 0;
        i = decodeStrings(s, i, "", '\b', 91);
        decodeStrings(s, i, "", '\u0006', 112);
        strings = s;
    }

    /**
     * Decodes an encoded block made of length-prefixed chunks into
     * consecutive entries of the target array; returns the next free index.
     */
    private static int decodeStrings(String[] target, int index, String block, char firstLength, int blockKey) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = block.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (blockKey ^ mask));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= block.length()) {
                return index;
            }
            // the character after each chunk holds the length of the next one
            length = block.charAt(position);
            position++;
        }
    }

    private static final Color whiteColor = Color.white;
    
	private final static Color highlightColor = new Color(204, 204, 255);
	private static com.cynedor.core.Settings settings;

	private String settingsPrefix;
	private boolean readOnly;
	private boolean needsLayout;
	private int selectedIndex;
	private AppContext owner;
	private com.cynedor.ui.IconToolBar controlPanel;
	private JSlider sizeSlider;
	private com.cynedor.ui.ComboBox2 sortComboBox;
	private com.cynedor.ui.ComboBox2 orderComboBox;
	private com.cynedor.ui.ComboBox2 secondSortComboBox;
	private com.cynedor.ui.ComboBox2 secondOrderComboBox;
	private com.cynedor.ui.LocalizedButton applyButton;
	private com.cynedor.ui.LocalizedButton resetButton;
	private ReaderView controller;
	private com.cynedor.ui.TrackingScrollPane scrollPane;
	private com.cynedor.ui.ReaderTable table;
	private CellValues dataSource;
	private MediaTableModel tableModelHelper;
	private Vector items;
	private MediaEditorPanel detailPanel;
	private ImageIcon thumbnailIcon;
	private boolean initialized;
	private Vector sortKeys;
	private JWindow popupWindow;
	private com.cynedor.ui.LocalizedLabel popupLabel;
	private int hoverIndex;
	private int columnCount = 1;
	private int rowHeight = 100;
	private int columnWidth = 100;
	private int thumbHeight = 90;
	private int thumbWidth = 90;
	private int gap = 0;
	private static Dimension screenSize;
	private java.awt.Point lastMousePoint;

	public MediaGridPanel(
		AppContext owner,
		boolean readOnly,
		ReaderView controller,
		CellValues dataSource,
		MediaEditorPanel detailPanel) {
		MediaGridPanel.settings = com.cynedor.core.Settings.getInstance();
		this.owner = owner;
		this.readOnly = readOnly;
		this.controller = controller;
		this.detailPanel = detailPanel;
		this.dataSource = dataSource;
		this.items = dataSource.getItems();
		this.tableModelHelper = new MediaTableModel(this.dataSource);
		this.table = new com.cynedor.ui.ReaderTable(new GridTableModel(this));
		buildLayout();
	}

	private void buildLayout() {

		if (this.readOnly) {
			this.needsLayout = false;
			this.columnCount = 0;
		} else {
			this.needsLayout = true;
		}
		this.selectedIndex = -1;
		this.addComponentListener(this);
		this.setLayout(new java.awt.BorderLayout());

		// add control panel
		java.awt.GridBagLayout gbLayout = new java.awt.GridBagLayout();
		java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
		int gridX = 0;
		int gridY = 0;

		// set up the components of the control panel:
		this.controlPanel = new com.cynedor.ui.IconToolBar();
		this.controlPanel.setLayout(gbLayout);
		com.cynedor.ui.LocalizedLabel thumbnailSizeLabel =
			new com.cynedor.ui.LocalizedLabel(strings[56]);
		this.controlPanel.applyFont(thumbnailSizeLabel);
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gbc.gridx = gridX;
		gbc.gridy = gridY;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new java.awt.Insets(0, 0, 0, 2);
		gbLayout.setConstraints(thumbnailSizeLabel, gbc);
		this.controlPanel.add(thumbnailSizeLabel);
		++gridX;
		this.sizeSlider = new JSlider();
		this.controlPanel.applyFont(this.sizeSlider);
		this.sizeSlider.addChangeListener(this);
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gbc.gridx = gridX;
		gbc.gridy = gridY;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new java.awt.Insets(0, 0, 0, 0);
		gbLayout.setConstraints(this.sizeSlider, gbc);
		this.controlPanel.add(this.sizeSlider);
		++gridX;
		com.cynedor.ui.LocalizedLabel sortColumnsLabel = new com.cynedor.ui.LocalizedLabel(strings[23]);
		this.controlPanel.applyFont(sortColumnsLabel);
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gbc.gridx = gridX;
		gbc.gridy = gridY;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new java.awt.Insets(0, 10, 0, 2);
		gbLayout.setConstraints(sortColumnsLabel, gbc);
		this.controlPanel.add(sortColumnsLabel);
		++gridX;
		String[] sortColumns = this.dataSource.getColumnNames();

		// alphabetize the list
		java.util.Arrays.sort(sortColumns);
		this.sortComboBox = new com.cynedor.ui.ComboBox2(sortColumns);
		this.controlPanel.applyFont(this.sortComboBox);
		this.sortComboBox.setSelectedIndex(0);
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gbc.gridx = gridX;
		gbc.gridy = gridY;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new java.awt.Insets(0, 0, 0, 0);
		gbLayout.setConstraints(this.sortComboBox, gbc);
		this.controlPanel.add(this.sortComboBox);
		String[] oList =
			{ settings.getString(strings[19]), settings.getString(strings[46])};
		this.orderComboBox = new com.cynedor.ui.ComboBox2(oList);
		this.controlPanel.applyFont(this.orderComboBox);
		this.orderComboBox.setSelectedIndex(0);
		++gridX;
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gbc.gridx = gridX;
		gbc.gridy = gridY;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new java.awt.Insets(0, 0, 0, 0);
		gbLayout.setConstraints(this.orderComboBox, gbc);
		this.controlPanel.add(this.orderComboBox);
		String[] secondSortColumns =
		com.cynedor.core.DateParser.copyFirst(sortColumns, sortColumns.length + 1);
		secondSortColumns[secondSortColumns.length - 1] = strings[75];
		java.util.Arrays.sort(secondSortColumns);
		this.secondSortComboBox = new com.cynedor.ui.ComboBox2(secondSortColumns);
		this.controlPanel.applyFont(this.secondSortComboBox);
		this.secondSortComboBox.setSelectedIndex(0);
		++gridX;
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gbc.gridx = gridX;
		gbc.gridy = gridY;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new java.awt.Insets(0, 5, 0, 0);
		gbLayout.setConstraints(this.secondSortComboBox, gbc);
		this.controlPanel.add(this.secondSortComboBox);
		this.secondOrderComboBox = new com.cynedor.ui.ComboBox2(oList);
		this.controlPanel.applyFont(this.secondOrderComboBox);
		this.secondOrderComboBox.setSelectedIndex(0);
		++gridX;
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gbc.gridx = gridX;
		gbc.gridy = gridY;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new java.awt.Insets(0, 0, 0, 0);
		gbLayout.setConstraints(this.secondOrderComboBox, gbc);
		this.controlPanel.add(this.secondOrderComboBox);
		this.applyButton =
			new com.cynedor.ui.LocalizedButton(strings[24]);
		this.controlPanel.applyFont(this.applyButton);
		this.applyButton.addActionListener(this);
		JPanel ap = new JPanel();
		ap.add(this.applyButton);
		++gridX;
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gbc.gridx = gridX;
		gbc.gridy = gridY;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new java.awt.Insets(0, 0, 0, 0);
		gbLayout.setConstraints(ap, gbc);
		this.controlPanel.add(ap);
		this.resetButton =
			new com.cynedor.ui.LocalizedButton(strings[29]);
		this.controlPanel.applyFont(this.resetButton);
		this.resetButton.addActionListener(this);
		JPanel rp = new JPanel();
		rp.add(this.resetButton);
		++gridX;
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gbc.gridx = gridX;
		gbc.gridy = gridY;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new java.awt.Insets(0, 0, 0, 0);
		gbLayout.setConstraints(rp, gbc);
		this.controlPanel.add(rp);
		++gridX;
		com.cynedor.ui.LocalizedLabel innerFiller 
			= new com.cynedor.ui.LocalizedLabel();
		
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		gbc.gridx = gridX;
		gbc.gridy = gridY;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.1;
		gbc.weighty = 0.0;
		gbc.insets = new java.awt.Insets(0, 0, 0, 0);
		gbLayout.setConstraints(innerFiller, gbc);
		this.controlPanel.add(innerFiller);
		this.sortComboBox.addActionListener(this);
		this.orderComboBox.addActionListener(this);
		this.secondSortComboBox.addActionListener(this);
		this.secondOrderComboBox.addActionListener(this);

		// add the controlPanel to this container if specified by settings
		if (settings.getBoolean(strings[26], true)) {
			this.add(this.controlPanel, strings[43]);
		}
		this.table.addKeyListener(this);
		this.table.addMouseListener(this);
		this.table.addMouseMotionListener(this);
		this.table.setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		this.table.setSelectionBackground(
					Colors.accent);
		this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.table.setTableHeader(null);
		this.table.setGridColor(whiteColor);
		this.table.setCellSelectionEnabled(true);
		com.cynedor.ui.IconCellRenderer renderer =
			new com.cynedor.ui.IconCellRenderer(
				settings.getBoolean(
					strings[25], true));
		try {
			this.table.setDefaultRenderer(
				Class.forName(strings[21]),
				renderer);
		} catch (ClassNotFoundException ignored) {
		}
		renderer.setDefaultBackground(whiteColor);
		renderer.setSelectedBackground(
			this.table.getSelectionBackground());
		this.owner.addObserver(this);
		this.initialized = false;

		// set up popup...
		this.popupWindow = new JWindow(this.owner);
		this.popupWindow.setBackground(Color.lightGray);
		this.popupWindow.getContentPane().setLayout(
			new FlowLayout(FlowLayout.CENTER, 0, 0));
		this.popupLabel = 
			new com.cynedor.ui.LocalizedLabel();
		this.popupLabel.setOpaque(true);
		this.popupLabel.setBackground(highlightColor);
		this.popupLabel.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.black),
				BorderFactory.createEmptyBorder(0, 1, 0, 1)));
		Font popupFont =
			settings.getFont(
				strings[30]);
		if (popupFont != null) {
			this.popupLabel.setFont(popupFont);
		} else {
			this.popupLabel.setFont(
				this.table.getFont());
		}

		// set popup content
		this.popupWindow.getContentPane().add(this.popupLabel);
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.scrollPane =
			new com.cynedor.ui.TrackingScrollPane(
				this.table,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.scrollPane.setScrollStep(2);
		this.scrollPane.addValueListener(this);
		this.scrollPane.getViewport().setBackground(whiteColor);
		this.add(this.scrollPane, strings[22]);
		this.hoverIndex = -1;
		this.lastMousePoint = new Point();
		this.table.addFocusListener(this);
	}
	@Override
	public void requestFocus() {
		if (isAncestorOf(detailPanel)) {
			detailPanel.requestFocus();
		} else {
			table.requestFocus();
		}
	}
	public static Font createDefaultFont() {
		com.cynedor.ui.LocalizedLabel dummyLabel = new com.cynedor.ui.LocalizedLabel();
		return dummyLabel.getFont();
	}
	public static Font loadFont() {
		Font result =
			com.cynedor.core.Settings.getInstance().getFont(
				strings[32]);
		if (result != null) {
			return result;
		} else {
			return createDefaultFont();
		}
	}

	@Override
	public int getSelectedIndex() {
		int row = table.getSelectedRow();
		if (row == -1)
			return -1;
		int column = (row * columnCount) + table.getSelectedColumn();
		if (items == null || column >= items.size())
			return -1;
		return column;
	}
	@Override
	public int[] getSelectedIndices() {
		int current = getSelectedIndex();
		if (current == -1)
			return new int[0];
		return new int[] { current };
	}
	@Override
	public long getSelectedId() {
		int selectedIndex = getSelectedIndex();
		if (selectedIndex == -1)
			return -1;
		return getItem(selectedIndex).getRowKey();
	}
	@Override
	public void selectId(long id, boolean clearSelection) {
        selectIndex(tableModelHelper.findRow(id));
	}
	public int getCurrentIndex() {
		if (items == null)
			return -1;
		return (table.getSelectedRow() * columnCount) + table.getSelectedColumn();
	}
	public void selectIndex(int itemIndex) {
		com.cynedor.core.LogConfig.rootLogger.debug(strings[57] + itemIndex + "");
		this.selectedIndex = -1;
		if (items == null || itemIndex >= items.size())
			return;
		if (itemIndex <= 0) {
			int row = 0;
			int column = 0;
			try {
				table.setRowSelectionInterval(row, row);
				table.setColumnSelectionInterval(column, column);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			this.selectedIndex = 0;
			return;
		} else {
			this.selectedIndex = itemIndex;
		}
		if (columnCount <= 0)
			return;
		int row = itemIndex / columnCount;
		int column = itemIndex % columnCount;
		this.table.setRowSelectionInterval(row, row);
		this.table.setColumnSelectionInterval(column, column);
		java.awt.Rectangle r = this.table.getCellRect(row, column, false);
		JViewport viewport = this.scrollPane.getViewport();

		// we need to adjust the rectangle so that it is relative to the
		// current viewable area:
		r.y -= viewport.getViewPosition().y;
		viewport.scrollRectToVisible(r);
	}
	/**
	 * Applies new thumbnail dimensions and recomputes the grid layout.
	 */
	protected void resizeCells(int cellWidth, int cellHeight, int cellGap) {
		com.cynedor.core.LogConfig.rootLogger.debug(strings[10]
			+ cellWidth
			+ ""
			+ cellHeight
			+ "");
		((GridTableModel) this.table.getModel()).reload();
		this.thumbHeight = cellHeight;
		this.thumbWidth = cellWidth;
		this.gap = cellGap;
		this.rowHeight = this.thumbHeight + 10;
		this.columnWidth =
			(this.thumbWidth + 10);
		if (settings.getBoolean(strings[60], true)) {
			this.rowHeight += 10 + this.gap;
		}
		int containerWidth = 0;
		if (this.readOnly) {
			containerWidth = this.getWidth();
		} else {
			containerWidth = this.owner.getWidth();
		}
		if (containerWidth != 0)
			this.columnCount = containerWidth / this.columnWidth;
		((AbstractTableModel) this.table.getModel())
			.fireTableStructureChanged();
		this.table.setRowHeight(rowHeight);
		int columns = this.columnCount;
		for (int i = 0; i < columns; ++i) {
			this.table.getColumnModel().getColumn(i).setPreferredWidth(
				columnWidth);
		}
		if (this.selectedIndex != -1) {
			this.selectIndex(this.selectedIndex);
		}
		try {
			this.thumbnailIcon =
				new ImageIcon(
					com.cynedor.core.FileUtils.readBytes(
						settings.getString(
							strings[69])));
			this.thumbnailIcon = this.scaleIcon(this.thumbnailIcon);
		} catch (Exception unableToLoadNoartFile) {
			com.cynedor.core.LogConfig.rootLogger.debug(strings[41]);
			unableToLoadNoartFile.printStackTrace();
		}
	}
	@Override
	public int getRowCount2() {
		if (items == null)
			return 0;
		else
			return items.size();
	}
	@Override
	public int getColumnCount() {
		return this.table.getSelectedRowCount();
	}
	@Override
	public MediaObject getItem(int index) {
		return tableModelHelper.getMediaObject(index);
	}
	@Override
	public String[] getColumnNames() {
		return null;
	}
	@Override
	public String[] getColumnKeys() {
		return null;
	}
	@Override
	public int[] getColumnWidths() {
		return null;
	}
	@Override
	public Vector getItems() {
		Vector result = new Vector();
		int size = this.getRowCount2();
		for (int i = 0; i < size; ++i) {
			String str = ((MediaObject) items.elementAt(i)).getUserKey();
			if (com.cynedor.core.DateParser.isBlank(str)) {
				str = strings[36];
			}
			result.addElement(str);
		}
		return result;
	}
	@Override
	public Vector getSelectedItems() {
		Vector result = new Vector();
		int size = this.getRowCount2();
		for (int i = 0; i < size; ++i) {
			result.addElement(((MediaObject) items.elementAt(i))
				.getRowKeyStr());
		}
		return result;
	}
	@Override
	public Vector getVisibleItems(boolean useAsins) {
		Vector result = new Vector();
		int[] activeRows = this.table.getSelectedRows();
		for (int i = 0; i < activeRows.length; ++i) {
			activeRows[i] =
				(activeRows[i] * this.columnCount)
					+ this.table.getSelectedColumn();
			String asin =
				((MediaObject) items.elementAt(this.tableModelHelper
					.toModelRow(activeRows[i])))
					.getUserKey();
			if (com.cynedor.core.DateParser.isBlank(asin) && useAsins)
				asin =
					((MediaObject) items.elementAt(this.tableModelHelper
						.toModelRow(activeRows[i]))).getASIN();
			if (!com.cynedor.core.DateParser.isBlank(asin))
				result.addElement(asin);
		}
		return result;
	}
	@Override
	public Vector getHiddenItems() {
		Vector result = new Vector();
		com.cynedor.ui.SortableTableModel dm = ((com.cynedor.ui.SortableTableModel) this.table.getModel());
		int[] activeRows = this.table.getSelectedRows();
		for (int i = 0; i < activeRows.length; ++i) {
			activeRows[i] =
				(activeRows[i] * this.columnCount)
					+ this.table.getSelectedColumn();
			result.addElement(((MediaObject) items.elementAt(this.tableModelHelper
				.toModelRow(activeRows[i])))
				.getRowKeyStr());
		}
		return result;
	}
	@Override
	public boolean hasSelection() {
		return false;
	}
	@Override
	public void expandAll() {
	}
	@Override
	public boolean isModified() {
		if (isAncestorOf(detailPanel))
			return false;
		if (this.table.getSelectedRowCount() != 1)
			return false;
		if (this.table.getSelectedColumnCount() != 1)
			return false;
		return true;
	}
	@Override
	public void reset() {
		if (isAncestorOf(this.detailPanel))
			return;
		if (table.getSelectedRowCount() <= 0)
			return;
		int current = getSelectedIndex();
		PageState currentState = (PageState) owner.getHistory().current();
		if (currentState != null) {
			currentState.position =
				this.scrollPane.getViewport().getViewPosition();
			currentState.rotation = current;
		}
		this.detailPanel.refreshView();
		this.removeAll();
		this.add(this.detailPanel, strings[44]);
		this.owner.validate();
		this.owner.repaint(
			0,
			0,
			this.owner.getSize().width,
			this.owner.getSize().height);
		this.detailPanel.setMedia(getItem(current));
		this.owner.refreshDisplay();
		this.hoverIndex = -1;
	}
	@Override
	public boolean isEmpty() {
		if (this.getColumnCount() > 0)
			return true;
		else
			return false;
	}
	@Override
	public void moveToNext() {
		if (isAncestorOf(detailPanel)) {
			detailPanel.deleteItem();
			return;
		}
		int selected = this.getColumnCount();
		if (selected <= 0)
			return;
		Object[] args = { new Integer(selected) };
		String deleteQuestion =
			settings.getFormattedString(strings[72], args);
		int current = getSelectedIndex();
		String key =
			((MediaObject) items.elementAt(tableModelHelper.toModelRow(current)))
				.getRowKeyStr();
		if (this.controller.getDocument().countByKey(key) > 0) {
			deleteQuestion =
				settings.getFormattedString(
					strings[11],
					args);
		}
		boolean yes =
			com.cynedor.ui.Dialogs.confirmYesNo(owner, deleteQuestion, settings
				.getString(strings[54]));
		if (!yes)
			return;
		this.controller.getDocument().removeByKey(key);
		PageState currentState = (PageState) owner.getHistory().current();
		if (currentState != null)
			currentState.dirty = true;
		this.controller.setListener(currentState);
	}
	@Override
	public boolean isReadOnly() {
		if (this.getColumnCount() > 0)
			return true;
		else
			return false;
	}
	@Override
	public void clearSelection() {
		int current = getSelectedIndex();
		PageState currentState = (PageState) owner.getHistory().current();
		if (currentState != null) {
			currentState.position =
				this.scrollPane.getViewport().getViewPosition();
			currentState.rotation = current;
		}
	}
	@Override
	public void refresh() {
		((GridTableModel) this.table.getModel()).reload();
		this.tableModelHelper.load(
			this.sortKeys,
			settings.getFlag(strings[55]),
			settings.getFlag(strings[14]),
			settings.getFlag(strings[42]),
			settings.getFlag(strings[5]));
		((AbstractTableModel) this.table.getModel()).fireTableDataChanged();
		if (this.isAncestorOf(this.detailPanel)) {
			int current = -1;
			PageState currentState =
				(PageState) this.owner.getHistory().current();
			if (currentState != null) {
				current = currentState.rotation;
			}
			if (items == null || current == -1 || current >= getRowCount2()) {
				return;
			}
			if (currentState.timestamp != -1) {
				current = this.tableModelHelper
					.findRow(currentState.timestamp);
				currentState.rotation = current;
			}
			this.detailPanel.setMedia(getItem(current));
			this.selectIndex(current);
			return;
		}
		PageState currentState = (PageState) this.owner.getHistory().current();
		if (currentState != null) {
			if (currentState.position == null) {
				currentState.position =  new java.awt.Point(0, 0);
			}
			this.scrollPane.getViewport().setViewPosition(
				currentState.position);
			int row = currentState.rotation;
			if (row == -1)
				row = 0;
			if (row < getRowCount2())
				this.selectIndex(row);
			return;
		}
		if (getRowCount2() <= 0)
			return;
		this.selectIndex(0);
	}
	public void setItems(Object newItems) {
		this.items = dataSource.getItems();
		this.tableModelHelper = 
		    new MediaTableModel((CellValues)newItems);
		tableModelHelper.load(
			sortKeys,
			settings.getFlag(strings[71]),
			settings.getFlag(strings[18]),
			settings.getFlag(strings[66]),
			settings.getFlag(strings[34]));
		selectIndex(0);
	}
	@Override
	public boolean isEditing() {
		if (isAncestorOf(this.table)) {
			if (table.getEditingRow() != -1) {
				((com.cynedor.ui.CellEditorBase) table
					.getCellEditor(table.getEditingRow(), table
						.getEditingColumn()))
					.stopCellEditing();
			}
			return (table.getEditingRow() == -1);
		} else if (isAncestorOf(detailPanel)) {
			return this.detailPanel.isDirty();
		} else {
			return true;
		}
	}
	@Override
	public void commitEdit() {
		if (!isAncestorOf(this.scrollPane)) {
			this.removeAll();
			if (settings.getBoolean(
				strings[63],
				true)) {
				this.add(this.controlPanel, strings[20]);
			}
			this.add(this.scrollPane, strings[22]);
			this.owner.validate();
			this.owner.repaint(
				0,
				0,
				this.owner.getSize().width,
				this.owner.getSize().height);
		}
		this.items = dataSource.getItems();
		this.tableModelHelper =new MediaTableModel(dataSource);


		tableModelHelper.load(
			sortKeys,
			settings.getFlag(strings[71]),
			settings.getFlag(strings[18]),
			settings.getFlag(strings[66]),
			settings.getFlag(strings[34]));
		this.hoverIndex = -1;
	}
	@Override
	public void save() {
		if (isAncestorOf(detailPanel)) {
			HelpManager.runDialogTaskWithText(this.owner, strings[3]);
		} else {
			HelpManager.runDialogTaskWithText(this.owner, strings[64]);
		}
	}
	@Override
	public String getKey() {
		return this.table.getKey();
	}
	@Override
	public void setKey(String key) {
		this.settingsPrefix = key;
		this.table.setKey(key);
	}
	@Override
	public void saveDividerLocation() {
		if (com.cynedor.core.DateParser.isBlank(this.settingsPrefix))
			return;
		settings.putInt(
			this.settingsPrefix + strings[53],
			this.sizeSlider.getMinimum());
		settings.putInt(
			this.settingsPrefix + strings[40],
			this.sizeSlider.getMaximum());
		settings.putInt(
			this.settingsPrefix + strings[73],
			this.sizeSlider.getValue());
		String field = (String) this.sortComboBox.getSelectedItem();
		settings.putInt(
			this.settingsPrefix + strings[45],
			this.dataSource.getColumnIndex(field));
		settings.putInt(
			this.settingsPrefix + strings[51],
			this.orderComboBox.getSelectedIndex());
		field = (String) this.secondSortComboBox.getSelectedItem();
		settings.putInt(
			this.settingsPrefix + strings[31],
			this.dataSource.getColumnIndex(field));
		settings.putInt(
			this.settingsPrefix + strings[39],
			this.secondOrderComboBox.getSelectedIndex());
		settings.putInt(
			this.settingsPrefix + strings[16],
			this.thumbWidth);
		settings.putInt(
			this.settingsPrefix + strings[73],
			this.thumbHeight);
		settings.putInt(
			this.settingsPrefix + strings[17],
			this.gap);
	}
	@Override
	public void restoreDividerLocation() {
		if (com.cynedor.core.DateParser.isBlank(this.settingsPrefix))
			return;
		this.sortComboBox.removeActionListener(this);
		this.orderComboBox.removeActionListener(this);
		this.secondSortComboBox.removeActionListener(this);
		this.secondOrderComboBox.removeActionListener(this);
		this.sizeSlider.setMinimum(settings.getInt(
			this.settingsPrefix + strings[74]));
		this.sizeSlider.setMaximum(settings.getInt(this.settingsPrefix
			+ strings[1]));
		this.sizeSlider.setValue(settings.getInt(this.settingsPrefix
			+ strings[73]));
		int sortIndex =
			settings.getIntOrDefault(this.settingsPrefix
				+ strings[45], -1);
		String sortField = this.dataSource.getColumnName(sortIndex);
		this.sortComboBox.setSelectedItem(sortField);
		this.orderComboBox.setSelectedIndex
			(settings.getInt(this.settingsPrefix + strings[51]));
		sortIndex =
			settings.getIntOrDefault(settingsPrefix
				+ strings[31], -1);
		if (sortIndex != -1) {
			sortField = this.dataSource.getColumnName(sortIndex);
			this.secondSortComboBox.setSelectedItem(sortField);
		} else {
			this.secondSortComboBox.setSelectedIndex(0);
		}
		this.secondOrderComboBox.setSelectedIndex(settings.getInt(this.settingsPrefix
			+ strings[39]));
		this.resizeCells(
			settings.getInt(this.settingsPrefix
				+ strings[16]),
			settings.getInt(this.settingsPrefix
				+ strings[73]),
			settings.getInt(this.settingsPrefix
				+ strings[27]));
		this.sortKeys = new Vector();
		com.cynedor.ui.RowItem sortKey1 =
			new com.cynedor.ui.RowItem(
				this.dataSource.getColumnIndex((String)
					this.sortComboBox.getSelectedItem()),
				(this.orderComboBox.getSelectedIndex() == 0 ? 1 : 2));
		this.sortKeys.addElement(sortKey1);
		if (this.secondSortComboBox.getSelectedIndex() != 0) {
			com.cynedor.ui.RowItem sortKey2 =
				new com.cynedor.ui.RowItem(this.dataSource.getColumnIndex((String) this.secondSortComboBox
					.getSelectedItem()),
					(this.secondOrderComboBox.getSelectedIndex() == 0 ? 1 : 2));
			this.sortKeys.addElement(sortKey2);
		}
		sortIndex =
			settings.getIntOrDefault(settingsPrefix
				+ strings[35], -1);
		if (sortIndex != -1) {
			com.cynedor.ui.RowItem sortKey3 =
				new com.cynedor.ui.RowItem(sortIndex, settings.getIntOrDefault(settingsPrefix
					+ strings[12], 0));
			this.sortKeys.addElement(sortKey3);
		}
		this.sortComboBox.addActionListener(this);
		this.orderComboBox.addActionListener(this);
		this.secondSortComboBox.addActionListener(this);
		this.secondOrderComboBox.addActionListener(this);
		this.tableModelHelper.load(
			this.sortKeys,
			settings.getFlag(strings[71]),
			settings.getFlag(strings[18]),
			settings.getFlag(strings[66]),
			settings.getFlag(strings[34]));
	}

	/**
	 * adjust the scale of the supplied imageicon based on the current
	 * dimensions of the thumbnail grid.
	 */
	public ImageIcon scaleIcon(ImageIcon icon) {
		int iconHeight = icon.getIconHeight();
		int iconWidth = icon.getIconWidth();
		int correctionFactor = java.awt.Image.SCALE_AREA_AVERAGING;
		if (this.sizeSlider != null && this.sizeSlider.getValueIsAdjusting()) {
			correctionFactor = java.awt.Image.SCALE_FAST;
		}
		int overhangX = iconWidth - thumbWidth;
		int overhangY = iconHeight - thumbHeight;
		if (overhangX > 0 || overhangY > 0) {
			com.cynedor.core.LogConfig.rootLogger.debug(strings[65]
				+ icon.getIconWidth()
				+ ""
				+ icon.getIconHeight());
			double xDims = iconWidth / (double) thumbWidth;
			double yDims = iconHeight / (double) thumbHeight;
			if (xDims > yDims) {
				icon.setImage(icon.getImage().getScaledInstance(
					thumbWidth,
					-1,
					correctionFactor));
			} else {
				icon.setImage(icon.getImage().getScaledInstance(
					-1,
					thumbHeight,
					correctionFactor));
			}
			com.cynedor.core.LogConfig.rootLogger.debug(strings[52]
				+ icon.getIconWidth()
				+ ""
				+ icon.getIconHeight());
		} else if (overhangX == 0 && overhangY == 0) {
			return icon;
		} else {
			com.cynedor.core.LogConfig.rootLogger.debug(strings[76]
				+ icon.getIconWidth()
				+ ""
				+ icon.getIconHeight());
			double xDims = thumbWidth / (double) iconWidth;
			double yDims = thumbHeight / (double) iconHeight;
			if (xDims > yDims) {
				icon.setImage(icon.getImage().getScaledInstance(
					-1,
					thumbHeight,
					correctionFactor));
			} else {
				icon.setImage(icon.getImage().getScaledInstance(
					thumbWidth,
					-1,
					correctionFactor));
			}
			com.cynedor.core.LogConfig.rootLogger.debug(strings[68]
				+ icon.getIconWidth()
				+ ""
				+ icon.getIconHeight());
		}
		return icon;
	}

	@Override
	public void paint(Graphics g) {
		if (!this.needsLayout) {
			this.needsLayout = true;
			this.resizeCells(
				this.thumbWidth,
				this.thumbHeight,
				this.gap);
		}
		super.paint(g);
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		Component source = (Component) e.getSource();
		if (source == this.sortComboBox || source == this.orderComboBox
			|| source == this.secondSortComboBox || source == this.secondOrderComboBox) {
			this.sortKeys = new Vector();
			com.cynedor.ui.RowItem sortKey1 =
				new com.cynedor.ui.RowItem(this.dataSource.getColumnIndex((String) this.sortComboBox
					.getSelectedItem()),
					(this.orderComboBox.getSelectedIndex() == 0 ? 1 : 2));
			this.sortKeys.addElement(sortKey1);
			if (this.secondSortComboBox.getSelectedIndex() != 0) {
				com.cynedor.ui.RowItem sortKey2 =
					new com.cynedor.ui.RowItem(this.dataSource.getColumnIndex((String) this.secondSortComboBox
						.getSelectedItem()),
						(this.secondOrderComboBox.getSelectedIndex() == 0 ? 1 : 2));
				this.sortKeys.addElement(sortKey2);
			}
			int sortIndex =
				settings.getIntOrDefault(settingsPrefix
					+ strings[6], -1);
			if (sortIndex != -1) {
				com.cynedor.ui.RowItem sortKey3 =
					new com.cynedor.ui.RowItem(sortIndex, settings.getIntOrDefault(settingsPrefix
						+ strings[33], 0));
				this.sortKeys.addElement(sortKey3);
			}
			this.tableModelHelper.load(
				this.sortKeys,
				settings.getFlag(strings[71]),
				settings.getFlag(strings[18]),
				settings.getFlag(strings[66]),
				settings.getFlag(strings[34]));
			this.owner.validate();
			this.owner.repaint();
			return;
		} else if (source == this.applyButton) {
			this.sizeSlider.setValue(settings.getInt(this.settingsPrefix
				+ strings[73]));
			int sortIndex =
				settings.getInt(this.settingsPrefix
					+ strings[49]);
			String sortField = this.dataSource.getColumnName(sortIndex);
			this.sortComboBox.setSelectedItem(sortField);
			this.orderComboBox.setSelectedIndex(settings.getInt(this.settingsPrefix
				+ strings[67]));
			sortIndex =
				settings.getIntOrDefault(settingsPrefix
					+ strings[4], -1);
			if (sortIndex != -1) {
				sortField = this.dataSource.getColumnName(sortIndex);
				this.secondSortComboBox.setSelectedItem(sortField);
			} else {
				this.secondSortComboBox.setSelectedIndex(0);
			}
			this.secondOrderComboBox.setSelectedIndex(settings.getInt(this.settingsPrefix
				+ strings[50]));
		} else if (source == this.resetButton) {
			settings.putInt(this.settingsPrefix
				+ strings[16], thumbWidth);
			settings.putInt(this.settingsPrefix
				+ strings[73], thumbHeight);
			settings.putInt(settingsPrefix + strings[45],
				this.dataSource.getColumnIndex((String) this.sortComboBox
					.getSelectedItem()));
			settings.putInt(
				this.settingsPrefix + strings[51],
				this.orderComboBox.getSelectedIndex());
			if (this.secondSortComboBox.getSelectedIndex() == 0) {
				settings.remove(this.settingsPrefix
					+ strings[31]);
				settings.remove(this.settingsPrefix
					+ strings[39]);
			} else {
				settings.putInt(
					this.settingsPrefix + strings[31],
					this.dataSource.getColumnIndex((String) this.secondSortComboBox
						.getSelectedItem()));
				settings.putInt(
					this.settingsPrefix + strings[39],
					this.secondOrderComboBox.getSelectedIndex());
			}
			settings.remove(
				this.settingsPrefix + strings[35]);
			settings.remove(
				this.settingsPrefix + strings[12]);
		}
	}
	@Override
	public boolean updateActions(Action2 a) {
		if (!this.owner.isAncestorOf(this))
			return false;
		String name = a.getCommand();
		if (name.equals(strings[7]))
			a.setEnabled(true);
		if (name.equals(strings[2]))
			a.setEnabled(this.owner.getHistory().current() != null);
		if (name.equals(strings[61]))
			a.setEnabled(false);
		if (name.equals(strings[37]))
			a.setEnabled(getRowCount2() > 0);
		if (isAncestorOf(table)) {

			// update enablement of history-navigation
			if (name.equals(strings[58]))
				a.setEnabled(this.owner.getHistory().hasPrevious());

			if (name.equals(strings[15]))
				a.setEnabled(this.owner.getHistory().hasNext());

			return true;
		} else if (isAncestorOf(detailPanel)) {
			if (name.equals(strings[59]))
				if (getSelectedIndex() > 0)
					a.setEnabled(true);
			if (!name.equals(strings[62]))
				return true;
			if (getSelectedIndex() >= (getRowCount2() - 1))
				return true;
			a.setEnabled(true);
			return true;
		}
		return false;
	}
	@Override
	public boolean handleAction(Action2 a) {
		if (!this.owner.isAncestorOf(this))
			return false;
		if (!this.isEditing())
			return true;
		String name = a.getCommand();
		History history = this.owner.getHistory();

		// mark all cached items as dirty if specified
		if (a.isChecked()) {
			history.setAllDirty(true);
		}
		PageState currentState = (PageState) history.current();
		if (currentState != null)
			currentState.timestamp = a.getValue();
		if (name.equals(strings[9])) {
			currentState.dirty = true;
			this.controller.setListener(currentState);
		}
		if (isAncestorOf(this.table)) {
			if (name.equals(strings[0])) {
				currentState =
					(PageState) history.first();
				currentState.position = new java.awt.Point(0, 0);
				currentState.rotation = 0;
				if (a.isChecked()) {
					this.controller.setListener(currentState);
				} else {
					if (getRowCount2() > 0) {
						this.table.setRowSelectionInterval(0, 0);
						this.table.setColumnSelectionInterval(0, 0);
					}
					this.scrollPane.getViewport().setViewPosition(
						currentState.position);
				}
			}
			if (name.equals(strings[59])) {
				if (currentState != null) {
					currentState.position =
						this.scrollPane.getViewport().getViewPosition();
					currentState.rotation =
						this.tableModelHelper.toViewRow(getSelectedIndex());
				}
				this.controller.setListener((PageState) history.previous());
			}
			if (name.equals(strings[62])) {
				if (currentState != null) {
					currentState.position =
						this.scrollPane.getViewport().getViewPosition();
					currentState.rotation =
						this.tableModelHelper.toViewRow(getSelectedIndex());
				}
				this.controller.setListener((PageState) history.next());
			}
			return true;
		} else if (isAncestorOf(this.detailPanel)) {
			if (name.equals(strings[0])) {
				this.commitEdit();
				this.controller.setListener(currentState);
			}
			if (name.equals(strings[59])) {
				int rotation = getSelectedIndex();
				--rotation;
				currentState.rotation = rotation;
				this.detailPanel.setMedia(getItem(rotation));
				this.selectIndex(rotation);
				this.owner.refreshDisplay();
			}
			if (name.equals(strings[62])) {
				int rotation = getSelectedIndex();
				++rotation;
				currentState.rotation = rotation;
				this.detailPanel.setMedia(getItem(rotation));
				this.selectIndex(rotation);
				this.owner.refreshDisplay();
			}
			return true;
		}
		return false;
	}
	@Override
	public void scrollUpdated(ScrollUpdateTask update) {
		if (update.getType() == 1) {
			this.hidePopup();
		}
	}
	protected void hidePopup() {
		this.popupWindow.setVisible(false);
	}
	protected void showPopup(java.awt.event.MouseEvent e) {
		if (this.owner.getFocusOwner() == null) {
			this.hidePopup();
			return;
		}
		if (!settings.getBoolean(strings[47], true)) {
			this.hidePopup();
			return;
		}
		int tableRow = -1;
		int tableColumn = -1;
		int rowIndex = -1;
		if (e != null) {
			tableRow = this.table.rowAtPoint(e.getPoint());
			tableColumn =
				this.table
					.convertColumnIndexToModel(this.table
						.columnAtPoint(e.getPoint()));
			if (tableRow == -1) {
				this.hidePopup();
				return;
			} else {
				rowIndex = (tableRow * this.columnCount) + tableColumn;
			}
		} else {
			tableRow = this.table.getSelectedRow();
			if (tableRow == -1)
				return;
			tableColumn = this.table.getSelectedColumn();
			rowIndex = (tableRow * columnCount) + tableColumn;
		}
		if (rowIndex >= items.size()) {
			this.hidePopup();
			this.hoverIndex = -1;
			return;
		}
		rowIndex = this.tableModelHelper.toModelRow(rowIndex);
		if (rowIndex == this.hoverIndex)
			return;
		this.popupWindow.setVisible(false);
		this.hoverIndex = rowIndex;
		String format =
			settings.getStringOrDefault(
				strings[70],
				(String) null);
		if (com.cynedor.core.DateParser.isBlank(format)) {
			format =
				settings.getString(
					strings[48]);
		}
		MediaObject d =
			((MediaObject) items.elementAt(this.hoverIndex));
		this.popupLabel.setText(d.expandTemplate(format));
		java.awt.Rectangle r =
			this.table.getCellRect(tableRow, tableColumn, true);
		r.y -= this.scrollPane.getViewport().getViewPosition().y;
		java.awt.Point p = new java.awt.Point(r.x, r.y + r.height);
		if (p.y > this.getHeight()) {
			p.y = this.getHeight();
		}

		// place the window just below the cell, in screen coordinates
		java.awt.Point containerLocation = this.getLocationOnScreen();
		java.awt.Point point =
			new java.awt.Point(
				(containerLocation.x + p.x),
				(containerLocation.y + p.y));
		com.cynedor.core.LogConfig.rootLogger.debug(strings[28]
			+ point);
		this.popupWindow.pack();
		java.awt.Dimension windowSize =
			this.popupWindow.getPreferredSize();
		if ((point.y) + windowSize.height > MediaGridPanel.screenSize.height) {
			point.y = containerLocation.y + r.y - windowSize.height;
		}
		if (point.x + windowSize.width > MediaGridPanel.screenSize.width) {
			point.x =
				(containerLocation.x + r.x)
					- (point.x
						+ windowSize.width - MediaGridPanel.screenSize.width);
		}
		if (point.y < 0) {
			point.y = 0;
			point.x += r.width;
			if (point.x + windowSize.width > MediaGridPanel.screenSize.width) {
				point.x =
					(containerLocation.x + r.x) - windowSize.width;
			}
		}
		com.cynedor.core.LogConfig.rootLogger.debug(strings[13]
			+ point);
		this.popupWindow.setLocation(point);
		this.popupWindow.setVisible(true);
		requestFocus();
	}
	@Override
	public void mouseClicked(MouseEvent e) {
	}
	@Override
	public void mouseEntered(MouseEvent e) {
	}
	@Override
	public void mouseExited(MouseEvent e) {
		if (e.getPoint().equals(this.lastMousePoint))
			return;
		this.hidePopup();
	}
	@Override
	public void mousePressed(MouseEvent e) {
	}
	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.getClickCount() != 2)
			return;
		this.hidePopup();
		int tableRow = this.table.rowAtPoint(e.getPoint());
		int tableColumn =
			this.table.convertColumnIndexToModel(this.table
				.columnAtPoint(e.getPoint()));
		if (tableRow == -1)
			return;
		int rowIndex = (tableRow * this.columnCount) + tableColumn;
		if (rowIndex >= items.size())
			return;
		PageState currentState = (PageState) this.owner.getHistory().current();
		if (currentState != null) {
			currentState.position = this.scrollPane.getViewport().getViewPosition();
			currentState.rotation = rowIndex;
		}
		this.detailPanel.refreshView();
		this.removeAll();
		this.add(this.detailPanel, strings[22]);
		this.owner.validate();
		this.owner.repaint(
			0,
			0,
			this.owner.getSize().width,
			this.owner.getSize().height);
		this.detailPanel.setMedia((MediaObject) items.elementAt(this.tableModelHelper
				.toModelRow(rowIndex)));
		this.owner.refreshDisplay();
		this.hoverIndex = -1;
	}
	@Override
	public void mouseMoved(MouseEvent e) {
		if (e.getPoint().equals(this.lastMousePoint))
			return;
		this.lastMousePoint = e.getPoint();
		this.showPopup(e);
	}
	@Override
	public void mouseDragged(MouseEvent e) {
	}
	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			e.consume();
			return;
		} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
			this.selectIndex((this.getCurrentIndex() + 1));
			e.consume();
			return;
		} else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
			this.selectIndex((this.getCurrentIndex() - 1));
			e.consume();
			return;
		}
	}
	@Override
	public void keyTyped(KeyEvent e) {
		if (e.getKeyChar() == '\n') {
			e.consume();
			int rowIndex = getSelectedIndex();
			if (rowIndex == -1)
				return;
			PageState currentState =
				(PageState) this.owner.getHistory().current();
			if (currentState != null) {
				currentState.position =
					this.scrollPane.getViewport().getViewPosition();
				currentState.rotation = rowIndex;
			}
			this.detailPanel.refreshView();
			this.removeAll();
			this.add(this.detailPanel, strings[22]);
			this.owner.validate();
			this.owner.repaint(
				0,
				0,
				this.owner.getSize().width,
				this.owner.getSize().height);
			this.detailPanel.setMedia(getItem(rowIndex));
			this.owner.refreshDisplay();
			this.hidePopup();
			this.hoverIndex = -1;
		}
	}
	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_UP
			|| e.getKeyCode() == KeyEvent.VK_DOWN
			|| e.getKeyCode() == KeyEvent.VK_LEFT
			|| e.getKeyCode() == KeyEvent.VK_RIGHT
			|| e.getKeyCode() == KeyEvent.VK_PAGE_UP
			|| e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
			this.hoverIndex = -1;
			this.showPopup((MouseEvent) null);
		} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			this.hidePopup();
			this.hoverIndex = -1;
		}
	}
	@Override
	public void focusGained(FocusEvent e) {
	}
	@Override
	public void focusLost(FocusEvent e) {
		this.hidePopup();
	}
	@Override
	public void componentHidden(java.awt.event.ComponentEvent e) {
	}
	@Override
	public void componentMoved(java.awt.event.ComponentEvent e) {
	}
	@Override
	public void componentResized(java.awt.event.ComponentEvent e) {
		this.resizeCells(
			this.thumbWidth,
			this.thumbHeight,
			this.gap);
	}
	@Override
	public void componentShown(java.awt.event.ComponentEvent e) {
	}
	@Override
	public void stateChanged(ChangeEvent e) {
		int newHeight = this.sizeSlider.getValue();
		float factor =
			((float) newHeight / settings.getInt(this.settingsPrefix
				+ strings[38]));
		int newWidth =
			(int) ((float) settings.getInt(this.settingsPrefix
				+ strings[8]) * factor);
		this.resizeCells(newWidth, newHeight, this.gap);
	}
	static int getColumns(MediaGridPanel panel) {
		return panel.columnCount;
	}
	static ImageIcon getThumbnail(MediaGridPanel panel) {
		return panel.thumbnailIcon;
	}
}
