package com.cynedor.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import com.cynedor.event.ClickEvent;
import com.cynedor.event.Pane;
import com.cynedor.event.RowListener;

/**
 * Table of a result list: fires a {@link ClickEvent} to its panes for each click, marks visited rows,
 * keeps its layout under a key and can drive a row header table.
 */
public class ListTable extends ReaderTable {
	protected ListTable rowHeader;
	protected boolean fireOnEnter;
	protected boolean highlightSelection;
	protected boolean cellsEditable = true;
	private Color selectionColor;
	private final Vector panes = new Vector();
	/**
	 * Rows marked visited, cleared on every refresh.
	 */
	private final Set markedRows = new HashSet();
	private final Vector sortKeys = new Vector();

	public ListTable(TableModel model) {
		super(model);
		init();
	}

	/** A table showing the rows of the base model through its sorter. */
	public ListTable(RowTableModel base, SortableTableModel sorter) {
		super(sorter);
		init();
	}

	public ListTable(com.cynedor.ui2.CellValues owner, SortableTableModel model) {
		super(model);
		init();
	}

	private void init() {
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				int column = columnAtPoint(e.getPoint());
				// Clicks outside any cell are ignored; the column is passed as a model index.
				if (row == -1 || column == -1) return;
				fireClick(row, convertColumnIndexToModel(column), e.getClickCount());
			}
		});
	}

	protected void fireClick(int row, int column, int clickCount) {
		ClickEvent event = new ClickEvent(this, row, column, clickCount);
		// Panes are told in the order they were added.
		for (int i = 0; i < panes.size(); i++) ((Pane) panes.elementAt(i)).handleEvent(event);
	}

	/** Enter fires a double click on the selected row when fire on enter is set. */
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
		// While a cell is being edited, Enter goes to the editor.
		if (fireOnEnter && e.getKeyCode() == KeyEvent.VK_ENTER && !isEditing()) {
			// No selected column counts as column 0. Only the key press fires, and the key is used
			// up even with no row selected.
			if (pressed && getSelectedRow() != -1) fireClick(getSelectedRow(), convertColumnIndexToModel(Math.max(0, getSelectedColumn())), 2);
			return true;
		}
		return super.processKeyBinding(ks, e, condition, pressed);
	}

	public void addClickListener(Pane pane) {
		// Each pane is added only once.
		if (!panes.contains(pane)) panes.addElement(pane);
	}

	public void setPane(Pane pane) { addClickListener(pane); }

	public void setOwner(Pane pane) { addClickListener(pane); }

	public void setRowListener(RowListener listener) { addListener(listener); }

	public void setFireOnEnter(boolean b) {
		fireOnEnter = b;
	}

	// rows

	public void markIndex(int row) {
		markedRows.add(new Integer(row));
		repaint();
	}

	public boolean isRowHighlighted(int row) {
		return markedRows.contains(new Integer(row));
	}

	public void refreshIndex(int row) {
		// Out-of-range rows are ignored.
		if (row >= 0 && row < getRowCount()) scrollToRow(row, false);
	}

	public void ensureRowVisible(int row, boolean center) { scrollToRow(row, center); }

	public void selectRow(int row) {
		if (row < 0 || row >= getRowCount()) return;
		setRowSelectionInterval(row, row);
		scrollToRow(row, false);
	}

	public void setCurrentRow(int row) {
		selectRow(row);
		// The model is told the row only when it is a RowTableModel; an out-of-range row still
		// reaches it.
		if (getModel() instanceof RowTableModel) ((RowTableModel) getModel()).setSelectedRow(row);
	}

	public void refresh() {
		markedRows.clear();
		super.refresh();
		if (rowHeader != null) rowHeader.refresh();
	}

	// editing

	public TableCellEditor getActiveEditor() {
		if (!isEditing()) return null;
		return getCellEditor(getEditingRow(), getEditingColumn());
	}

	public void stopActiveEditing() {
		TableCellEditor editor = getActiveEditor();
		if (editor != null) editor.stopCellEditing();
	}

	/** Keeps the pending edit and the layout. */
	public void save() {
		// The pending edit is committed before the layout is stored. A table without a key stores
		// no layout.
		stopActiveEditing();
		if (getKey() != null) saveLayout();
	}

	public void setCellsEditable(boolean b) {
		cellsEditable = b;
	}

	public boolean isCellEditable(int row, int column) {
		return cellsEditable && super.isCellEditable(row, column);
	}

	public void setRowsSelectable(boolean b) {
		setRowSelectionAllowed(b);
	}

	public void setRowsSortable(boolean b) { setSortable(b); }

	/** Adds a model column, ascending, to the keys the table's sorter sorts the rows on. */
	public void setSortColumn(int modelIndex) {
		// Each call appends another key and none is replaced. The new event covers all rows
		// (lastRow Integer.MAX_VALUE), so the rows are sorted again at once.
		sortKeys.addElement(new RowItem(modelIndex));
		tableChanged(new TableModelEvent(getModel()));
	}

	/** Rows set anew (all rows changed) are sorted on the sort keys before the table shows them. */
	public void tableChanged(TableModelEvent e) {
		// sortKeys is null when the JTable constructor fires its first change, before the fields
		// are set. Only an all-rows event sorts again; single-row updates keep the order.
		if (sortKeys != null && !sortKeys.isEmpty() && e.getLastRow() == Integer.MAX_VALUE)
			((SortableTableModel) getModel()).load(sortKeys, false, false, false, false);
		super.tableChanged(e);
	}

	// columns

	public void initColumns() {
		for (int i = 0; i < getColumnCount(); i++) getColumnModel().getColumn(i).setHeaderRenderer(headerRenderer);
	}

	public void applyHeaders() {
		applyHeaderRenderer();
		getTableHeader().repaint();
	}

	public void setColumnsResizable(boolean b) {
		getTableHeader().setResizingAllowed(b);
	}

	/** A fixed column can neither be resized nor moved. */
	public void setFixedColumn(int modelIndex) {
		int view = convertColumnIndexToView(modelIndex);
		// A model column that is not shown is skipped.
		if (view != -1) getColumnModel().getColumn(view).setResizable(false);
	}

	/** An icon column holds only icons: it is fixed. */
	public void setIconColumn(int modelIndex) {
		setFixedColumn(modelIndex);
	}

	public void setColumnName(int modelIndex, String name) {
		int view = convertColumnIndexToView(modelIndex);
		// The name is translated, with the name itself as the fallback.
		if (view != -1) getColumnModel().getColumn(view).setHeaderValue(translator.translate(name, name));
		getTableHeader().repaint();
	}

	/** Sets the value of a column on the current row. */
	public void setColumnText(int modelIndex, String value) {
		int row = getSelectedRow();
		// With no selected row nothing is set.
		if (row != -1) getModel().setValueAt(value, row, modelIndex);
	}

	public void setColumnKey(int modelIndex, long key) {
		int row = getSelectedRow();
		if (row != -1) getModel().setValueAt(new Long(key), row, modelIndex);
	}

	public void setDescription(String description) {
		getAccessibleContext().setAccessibleDescription(translator.translate(description, description));
	}

	// row header

	/** Shows the given table as the row header of this one: same selection and row height. */
	public void attachTable(ListTable header, int columns) {
		rowHeader = header;
		// Sharing the selection model makes both tables select the same rows.
		header.setSelectionModel(getSelectionModel());
		header.setRowHeight(getRowHeight());
	}

	public void attachRowHeader(ListTable header, int columns) { attachTable(header, columns); }

	public void setRowHeaderMode(boolean b) {
	}

	public void setRowHeight(int height) {
		super.setRowHeight(height);
		// The check ends the call chain when two tables are each other's row header.
		if (rowHeader != null && rowHeader.getRowHeight() != height) rowHeader.setRowHeight(height);
	}

	// display

	public void applyFont(Font font) { setTableFont(font); }

	public void applyGridColor(Color color) {
		setGridColor(color);
	}

	public void setHeaderColor(Color color) {
		getTableHeader().setBackground(color);
	}

	public void setHighlightSelection(boolean b) {
		highlightSelection = b;
	}

	public void setStripedRows(boolean b) { setHighlightRows(b); }

	public void setAlternateRows(boolean b) { setHighlightRows(b); }

	public void setSelectionBackground(Color color) {
		// Kept so that applyDisplaySettings can restore it after highlighting was off.
		selectionColor = color;
		super.setSelectionBackground(color);
	}

	/** Repaints the rows with the current selection and stripe settings. */
	public void applyDisplaySettings() {
		// With highlighting off, selected rows take the table background and look unselected.
		// Without a color set here, only a repaint happens.
		if (selectionColor != null) super.setSelectionBackground(highlightSelection ? selectionColor : getBackground());
		repaint();
	}

	// layout

	public String getLayoutKey() { return getKey(); }

	public void setLayoutKey(String key) { setKey(key); }

	public void saveLayout() { register(); }

	public void restoreLayout() { unregister(); }
}
