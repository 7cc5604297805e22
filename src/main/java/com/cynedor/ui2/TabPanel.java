package com.cynedor.ui2;

import com.cynedor.bookmarks.EditableComboCellEditor;
import com.cynedor.bookmarks.EditableItemComboBox;
import com.cynedor.bookmarks.ItemStore;
import com.cynedor.core.Settings;
import com.cynedor.ui.ReaderTable;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Base panel for a tab holding a table
 */
public class TabPanel extends JPanel {
  protected boolean enabled;
  protected AppContext parent;
  protected JTabbedPane tabs;
  protected int index;// index of this panel
  protected ReaderTable tabContainer;
  protected static Settings cache;
  protected static Settings settings;
  protected JScrollPane scrollPane;

  public TabPanel(AppContext parent, JTabbedPane tabs, int index) {
    this.parent = parent;
    this.tabs = tabs;
    this.index = index;
    initialize();
  }

  // private methods
  private void initialize() {
    cache = Settings.getInstance();
    settings = cache;
    enabled = true;
    if (AppContext.getDatabase().getAccessMode() != 0)
      enabled = false;
    setLayout(new BorderLayout());
  }

  /**
   * Install an editable combo box editor on a table column
   * 
   * @param col
   *          column index
   * @param lookup
   *          item store
   */
  public void addPanel(int col, ItemStore lookup) {
    EditableItemComboBox box = new EditableItemComboBox(lookup);
    EditableComboCellEditor cellEditor = new EditableComboCellEditor(box);
    this.tabContainer.setColumnEditor(col, cellEditor);
  }// addPanel

  public void addEditorTab(int col, ItemStore lookup, int lowLimit) {
    LookupComboBox box = new LookupComboBox(parent, lookup, lowLimit);
    ComponentCellEditor cellEditor = new ComponentCellEditor(box);
    this.tabContainer.setColumnEditor(col, cellEditor);
  }

  /**
   * Transfer focus to table as well
   */
  @Override
  public void requestFocus() {
    super.requestFocus();
    tabContainer.requestFocus();
  }
}// TabPanel
