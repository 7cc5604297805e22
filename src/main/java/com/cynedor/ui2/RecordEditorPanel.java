/*
 * Shows book records in a Swing panel that displays either a result list or an edit form in its
 * centre, and writes changes from the form to the database. buildForm lays out thirteen text
 * fields and a binding combo box, wires four command buttons to actionPerformed, and registers
 * this panel with the search panel so that queries reach handle. Two fields hold shared state.
 * When record is null, saving creates a new book; otherwise it updates that book. The dirty flag
 * tells showList to reset the search panel after an add or delete. Before changes are counted,
 * lockFields must be called after the fields are filled, which records the baseline that
 * checkUnsavedChanges compares against.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionListener;

import com.cynedor.bookmarks.DatabaseManager;
import com.cynedor.core.DateParser;
import com.cynedor.core.ErrorReporter;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.MessagePanel;

/**
 * Implements a simple RecordEditor view. 
 */
public class RecordEditorPanel extends javax.swing.JPanel implements ActionListener, DataListener {

  /**
   * Shared by all instances and reassigned at the start of buildForm, so applyFont and every label
   * lookup in this class see the instance returned by Settings.getInstance().
   */
  protected static Settings settings;

  /**
   * Application owning frame. 
   */
  protected MainWindow frame;
  
  /**
   * Currently selected record.
   */
  protected Book record;
  
  /**
   * Currently visible card.
   */
  protected JComponent currentView;
  
  /**
   * Panel containing a list view of results. 
   */
  protected Host recordList;

  /**
   * Main form panel.
   */
  protected JPanel formPanel;

  /**
   * Panel containing the main grid.
   */
  protected JPanel formGrid;   
  
  /**
   * Panel containing command buttons.
   */
  protected JPanel buttonPanel;
  
  /**
   * True if the user has access to modify data. 
   */
  protected boolean editable;
  
  /**
   * Each form field and the binding box below records a saved text through saveText(false) in
   * lockFields; checkUnsavedChanges counts any field reporting isModified as an unsaved change.
   */
  private EditMenuField titleField;
  private EditMenuField authorField;
  private EditMenuField isbnField;
  private ComboBox2 bindingBox;
  private EditMenuField publisherField;
  private EditMenuField cityField;
  private EditMenuField editorField;
  private EditMenuField editionField;
  private EditMenuField seriesField;
  private EditMenuField yearField;
  private EditMenuField pagesField;
  private EditMenuField languageField;
  private EditMenuField volumeField;
  private EditMenuField priceField;
  
  /**
   * The save and delete buttons start disabled; only setRecord with a record, a successful add, or
   * a delete that leaves record non-null enables them.
   */
  private LocalizedButton addButton;
  private LocalizedButton saveButton;
  private LocalizedButton clearButton;
  private LocalizedButton deleteButton;
  
  /**
   * Added to this panel and given this panel as its listener in buildForm, so its lookups arrive
   * in handle; it also supplies the query text for SearchTask.
   */
  private Navigator searchPanel;

  /**
   * Status panel for communication with the user.  
   */
  protected MessagePanel statusBar;
  
  /**
   * Becomes true only after an add or delete has been committed; lockFields and showList clear it,
   * and while it is true showList calls applyFirstMode on the search panel.
   */
  private boolean dirty;

  /**
   * Encoded text table, decoded once when the class is loaded.
   */
  private static final String[] labels;

  static {
    // Fifty slots are allocated; the indices read from labels in this class run from 0 to 49, so
    // each fits.
    String[] decoded = new String[50];
    int count = 0;
    String encoded = "";
    int length = "".length();
    // The first part's length is given here (16); every later part's length is read from the
    // character that follows the previous part.
    char partLength = '\u0010';
    int pos = -1;
    int key = 57;
    boolean lastTable = false;
    // Runs over two tables in turn: the first with key 57, then the second with key 88 and a first
    // part length of 13; lastTable ends the loop after the second.
    while (true) {
      pos++;
      // pos starts at -1 and is incremented first, so with length 16 the first part covers
      // characters 0 to 15; character 16 then holds the next length, and the next part begins at
      // 17.
      char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
      int j = 0;
      do {
        int mask;
        // The mask cycles through seven values by position within the part, so positions 0 and 7
        // share a mask; each mask is combined with the table's key before use.
        switch (j % 7) {
          case 0:
            mask = 49;
            break;
          case 1:
            mask = 16;
            break;
          case 2:
            mask = 33;
            break;
          case 3:
            mask = 16;
            break;
          case 4:
            mask = 36;
            break;
          case 5:
            mask = 58;
            break;
          default:
            mask = 122;
            break;
        }
        // XOR is its own inverse, so applying the same key and mask again to a decoded character
        // gives back the encoded one.
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      // Interning lets equal decoded texts share one String instance.
      decoded[count++] = new String(chars).intern();
      // Advances past the part just read; while characters remain, the one at the new position is
      // taken as the next part's length, and the pos++ at the top of the loop skips over it.
      if ((pos += partLength) < length) {
        partLength = encoded.charAt(pos);
        continue;
      }
      // Once the first table is exhausted it is replaced by the second; once the second is
      // exhausted the loop ends and the collected entries become labels.
      if (lastTable) {
        break;
      }
      // continue with the second encoded table
      encoded = "";
      length = "".length();
      partLength = '\r';
      pos = -1;
      key = 88;
      lastTable = true;
    }
    labels = decoded;
  }

  /**
   * Creates and initializes a new RecordEditorPanel.
   */
  public RecordEditorPanel(MainWindow frame, Navigator searchPanel) {
    // statusBar and searchPanel must be set before buildForm runs, because buildForm adds the
    // search panel to this panel and registers this panel with it.
    this.frame = frame;
    
    // cache frame status
    this.statusBar = frame.getStatusBar();
    
    // store the search panel
    this.searchPanel = searchPanel;
    
    // build the user interface
    buildForm();
  }

  /**
   * Builds the view components. 
   */
  private void buildForm() {
    // Assigned before any applyFont or getString call below, both of which read this static field.
    settings = Settings.getInstance();
 
    //***** GENERAL SETTINGS

    // check access level
    editable = true;
    // Any access mode other than 0 makes the whole form read-only: the fields are built
    // non-editable, the combo box is disabled, and setRecord and the clear handler enable add,
    // save and delete only when editable is true.
    if (AppContext.getDatabase().getAccessMode() != 0) {
      editable = false;
    }

    // use a border layout
    setLayout(new BorderLayout());
    
    // build the form panel
    formPanel = new JPanel();
    formPanel.setLayout(new BorderLayout());
    
    //***** MAIN FORM GRID
    
    // construct the grid of fields
    formGrid = new JPanel();
    formGrid.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 5));

    // build the form content
    GridBagLayout layout = new GridBagLayout();
    // One constraints object is reused for every component. GridBagLayout.setConstraints stores a
    // copy, so changing it afterwards does not move earlier components, but every property is
    // reset per component because values left from the previous one would otherwise carry over.
    GridBagConstraints constraints = new GridBagConstraints();
    // y advances by one for each form row; x is reset to 0 at each row and incremented per column.
    int y = 0, x = 0; // shared position
    formGrid.setLayout(layout);
    
    //***** BINDING *****
    x = 0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(2, 5, 10, 5);
    LocalizedLabel li = new LocalizedLabel(labels[7]);
    applyFont(li);
    layout.setConstraints(li, constraints);
    formGrid.add(li);
    // The order of these three entries matters: the selected index is stored through setState and
    // restored through setSelectedIndex(getState()), so the stored values 0, 1 and 2 map to these
    // positions.
    Vector bv = new Vector();
    bv.addElement(settings.getString(labels[23]));
    bv.addElement(settings.getString(labels[33]));
    bv.addElement(settings.getString(labels[25]));
    bindingBox = new ComboBox2(bv);
    bindingBox.setEditable(false);
    bindingBox.setEnabled(editable);
    x++;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.1;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(2, 5, 10, 5);
    layout.setConstraints(bindingBox, constraints);
    formGrid.add(bindingBox);

    //***** TITLE / AUTHOR *****
    y++;
    x = 0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(2, 5, 0, 5);
    li = new LocalizedLabel(labels[5]);
    applyFont(li);
    layout.setConstraints(li, constraints);
    formGrid.add(li);
    titleField = new EditMenuField(20, 100);
    titleField.setEditable(editable);
    applyFont(titleField);
    x++;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.1;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(2, 5, 0, 5);
    layout.setConstraints(titleField, constraints);
    formGrid.add(titleField);
    authorField = new EditMenuField(20, 100);
    authorField.setEditable(editable);
    applyFont(authorField);
    x++;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.1;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(2, 5, 0, 5);
    layout.setConstraints(authorField, constraints);
    formGrid.add(authorField);

    //***** ISBN *****
    y++;
    x = 0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(2, 5, 0, 5);
    li = new LocalizedLabel(labels[39]);
    applyFont(li);
    layout.setConstraints(li, constraints);
    formGrid.add(li);
    isbnField = new EditMenuField(Colors.getDefault(), 32);
    isbnField.setEditable(editable);
    applyFont(isbnField);
    x++;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.1;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(2, 5, 0, 5);
    layout.setConstraints(isbnField, constraints);
    formGrid.add(isbnField);

    //***** SERIES *****
    y++;
    x = 0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(7, 5, 0, 5);
    li = new LocalizedLabel(labels[42]);
    applyFont(li);
    layout.setConstraints(li, constraints);
    formGrid.add(li);
    seriesField = new EditMenuField(Colors.getDefault(), 100);
    seriesField.setEditable(editable);
    applyFont(seriesField);
    x++;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.1;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(7, 5, 0, 5);
    layout.setConstraints(seriesField, constraints);
    formGrid.add(seriesField);

    //***** YEAR/PAGES *****
    y++;
    x = 0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = 1;
    // This label spans three rows (the year, pages and language rows), so those two following rows
    // have no label of their own and place their fields from column 1.
    constraints.gridheight = 3;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(7, 5, 0, 5);
    li = new LocalizedLabel(labels[27]);
    applyFont(li);
    layout.setConstraints(li, constraints);
    formGrid.add(li);
    yearField = new EditMenuField(Colors.getDefault(), 100);
    yearField.setEditable(editable);
    applyFont(yearField);
    x++;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.1;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(7, 5, 0, 5);
    layout.setConstraints(yearField, constraints);
    formGrid.add(yearField);

    y++;
    // Column 0 of this row is taken by the three-row label above, so the pages field goes in
    // column 1.
    x = 0;
    x++;
    pagesField = new EditMenuField(Colors.getDefault(), 100);
    pagesField.setEditable(editable);
    applyFont(pagesField);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.1;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(2, 5, 0, 5);
    layout.setConstraints(pagesField, constraints);
    formGrid.add(pagesField);

    //***** LANGUAGE / VOLUME / PRICE *****
    y++;
    // The language field takes the horizontal fill and weight, while volume and price use fill
    // NONE with weight 0, so those two keep their preferred widths and the language field absorbs
    // any extra width.
    x = 1;
    languageField = new EditMenuField(Colors.getDefault(), 100);
    languageField.setEditable(editable);
    applyFont(languageField);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.1;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(2, 5, 0, 5);
    layout.setConstraints(languageField, constraints);
    formGrid.add(languageField);

    volumeField = new EditMenuField(3, 32);
    volumeField.setEditable(editable);
    applyFont(volumeField);
    x++;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(2, 5, 0, 5);
    layout.setConstraints(volumeField, constraints);
    formGrid.add(volumeField);
    priceField = new EditMenuField(10, 32);
    priceField.setEditable(editable);
    applyFont(priceField);
    x++;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(2, 5, 0, 5);
    layout.setConstraints(priceField, constraints);
    formGrid.add(priceField);

    //***** CITY / EDITOR *****
    y++;
    x = 0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(7, 5, 0, 5);
    li = new LocalizedLabel(labels[44]);
    applyFont(li);
    layout.setConstraints(li, constraints);
    formGrid.add(li);
    cityField = new EditMenuField(Colors.getDefault(), 32);
    cityField.setEditable(editable);
    applyFont(cityField);
    x++;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.1;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(7, 5, 0, 5);
    layout.setConstraints(cityField, constraints);
    formGrid.add(cityField);
    editorField = new EditMenuField(Colors.getDefault(), 32);
    editorField.setEditable(editable);
    applyFont(editorField);
    x++;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.1;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(7, 5, 0, 5);
    layout.setConstraints(editorField, constraints);
    formGrid.add(editorField);

    //***** PUBLISHER / EDITION *****
    y++;
    x = 0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(2, 5, 0, 5);
    li = new LocalizedLabel(labels[31]);
    applyFont(li);
    layout.setConstraints(li, constraints);
    formGrid.add(li);
    publisherField = new EditMenuField(Colors.getDefault(), 100);
    publisherField.setEditable(editable);
    applyFont(publisherField);
    x++;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.1;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(2, 5, 0, 5);
    layout.setConstraints(publisherField, constraints);
    formGrid.add(publisherField);
    editionField = new EditMenuField(Colors.getDefault(), 32);
    editionField.setEditable(editable);
    applyFont(editionField);
    x++;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.1;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(2, 5, 0, 5);
    layout.setConstraints(editionField, constraints);
    formGrid.add(editionField);

    //***** SPACER *****
    y++;
    // Because this spacer is the only component with a nonzero weighty, it takes all extra
    // vertical space and keeps the rows above packed at the top.
    x = 0;

    // absorb the remaining vertical space
    LocalizedLabel spacer = new LocalizedLabel();
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 0.0;
    constraints.weighty = 0.1;
    constraints.insets = new Insets(0, 0, 0, 0);
    layout.setConstraints(spacer, constraints);
    formGrid.add(spacer);

    //***** SCROLL PANE *****
    JScrollPane scrollPane = new JScrollPane(formGrid);
    // Scrolling moves 10 pixels per unit step in both directions instead of the scroll pane's
    // default.
    scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
    scrollPane.getVerticalScrollBar().setUnitIncrement(10);
    // formPanel is not added to this panel here; showForm later swaps it into the view in place of
    // the record list.
    formPanel.add(scrollPane, labels[14]);

    //***** COMMAND BUTTONS *****
    buttonPanel = new JPanel();
    // Each button reports to this panel; actionPerformed tells the buttons apart by comparing the
    // event source against these fields.
    addButton = new LocalizedButton(settings.getString(labels[35]));
    addButton.setDefaultCapable(true);
    addButton.addActionListener(this);
    addButton.setMnemonic('A');
    addButton.setTooltip(labels[8], labels[6]);
    buttonPanel.add(addButton);
    saveButton = new LocalizedButton(settings.getString(labels[15]));
    saveButton.setDefaultCapable(true);
    saveButton.addActionListener(this);
    // Disabled until a record exists to update.
    saveButton.setEnabled(false);
    saveButton.setMnemonic('U');
    saveButton.setTooltip(labels[22], labels[29]);
    buttonPanel.add(saveButton);
    deleteButton = new LocalizedButton(settings.getString(labels[16]));
    deleteButton.addActionListener(this);
    deleteButton.setEnabled(false);
    deleteButton.setMnemonic('D');
    deleteButton.setTooltip(labels[48], labels[29]);
    buttonPanel.add(deleteButton);
    clearButton = new LocalizedButton(settings.getString(labels[20]));
    clearButton.addActionListener(this);
    clearButton.setMnemonic('C');
    clearButton.setTooltip(labels[24], labels[29]);
    buttonPanel.add(clearButton);
    formPanel.add(buttonPanel, labels[32]);
    
    // add search panel
    searchPanel.addListener(this);
    add(searchPanel, labels[46]);
    searchPanel.applyFirstMode();
    
    // add table view
    recordList = new Host(frame, this);
    add(recordList, labels[14]);
    currentView = recordList;

    // lock the form fields
    lockFields();
  }

  /**
   * Returns the record list displayed in this panel.
   */
  public Host getRecordList() {
    return recordList;
  }

  /**
   * Shows the list view, resetting the search panel if necessary.
   */
  public void showList() {
    
    // reset search panel if dirty
    if (dirty) {
      searchPanel.applyFirstMode();
      dirty = false;
    }
    
    // return to list view
    if (currentView != recordList) {      
      // The previous view is removed before the new one is added. validate and a full-frame
      // repaint then show the swap at once.
      remove(currentView);
      add(recordList, labels[14]);
      currentView = recordList;
      frame.validate();
      frame.repaint(0, 0, frame.getSize().width, frame.getSize().height);
    }
  }
  
  /**
   * Shows the form view.
   */
  public void showForm() {
    
    // switch to form view
    if (currentView != formPanel) {      
      remove(currentView);
      add(formPanel, labels[12]);
      currentView = formPanel;
      frame.validate();
      frame.repaint(0, 0, frame.getSize().width, frame.getSize().height);
    }
  }
  
  /**
   * Returns the currently highlighted record or null if none was available. 
   */
  public Book getRecord() {
    // In list view the answer comes from the table selection; with no rows or no selected row (-1)
    // the result is null. In form view the record field is returned, which is null after
    // clearFields or a successful delete.
    if (currentView == recordList) {
      if (recordList.getRowCount() == 0) {
        return null;
      }
      int i = recordList.getSelectedRow();
      if (i == -1) {
        return null;
      }
      return recordList.getItem(i);
    }
    return record;
  }
  
  /**
   * Sets the currently selected record. 
   */
  public void setRecord(Book record) {
    // clearFields also sets record to null, so a null argument leaves the editor in new-record
    // mode with only the add button possibly enabled.
    clearFields();
    if (record == null) {
      addButton.setEnabled(editable);
      saveButton.setEnabled(false);
      deleteButton.setEnabled(false);
      return;
    }
    this.record = record;
    LogConfig.rootLogger.debug(labels[11]
      + this.record.getSubtitle() + labels[19]
      + this.record.getTitle());
    // The getter paired with each field here is mirrored by the setter for the same field in
    // addRecord and updateRecord; changing one pairing requires changing all three places.
    titleField.setText(this.record.getTitle());
    authorField.setText(this.record.getSubtitle());
    isbnField.setText(this.record.getEdition());
    bindingBox.setSelectedIndex(this.record.getState());
    publisherField.setText(this.record.getPublisher());
    cityField.setText(this.record.getAuthor());
    editorField.setText(this.record.getIsbn());
    editionField.setText(this.record.getLocation());
    seriesField.setText(this.record.getFormat());
    yearField.setText(this.record.getCondition());
    pagesField.setText(this.record.getLanguage());
    languageField.setText(this.record.getNotes());
    volumeField.setText(this.record.getVolume());
    priceField.setText(this.record.getCallNumber());
    // Called after the fields are filled, so the loaded values become the baseline and are not
    // reported as unsaved changes.
    lockFields();
    addButton.setEnabled(editable);
    saveButton.setEnabled(editable);
    deleteButton.setEnabled(editable);
  }

  /**
   * Clears all fields to their default state.
   */
  public void clearFields() {
    titleField.setText(null);
    authorField.setText(null);
    isbnField.setText(null);
    // Index 0 is the first entry built for the combo box in buildForm.
    bindingBox.setSelectedIndex(0);
    publisherField.setText(null);
    cityField.setText(null);
    editorField.setText(null);
    editionField.setText(null);
    seriesField.setText(null);
    yearField.setText(null);
    pagesField.setText(null);
    languageField.setText(null);
    volumeField.setText(null);
    priceField.setText(null);
    record = null;    
    // Sets the blank form as the new baseline and also clears dirty.
    lockFields();
  }

  /**
   * Resets the update tester fields.
   */
  public void lockFields() {
    // Each field records its current text as the saved text, so isModified compares later edits
    // against what is shown now.
    titleField.saveText(false);
    authorField.saveText(false);
    isbnField.saveText(false);
    bindingBox.saveText(false);
    publisherField.saveText(false);
    cityField.saveText(false);
    editorField.saveText(false);
    editionField.saveText(false);
    seriesField.saveText(false);
    yearField.saveText(false);
    pagesField.saveText(false);
    languageField.saveText(false);
    volumeField.saveText(false);
    priceField.saveText(false);
    // Clearing dirty here means any caller that sets dirty to true must do so after calling
    // lockFields, as addRecord does.
    dirty = false;
  }

  /* *****************************************************************************
   * 
   * FORM DATA
   * 
   ******************************************************************************/
  
  /**
   * Sets the author and title fields from the given value.
   */
  @Override
  public void setName(String name) {
    // Blank or null input changes nothing; otherwise the text fills the author and title fields
    // instead of setting the component name.
    if (DateParser.isBlank(name)) {
      return;
    }
    
    // just title?
    int j = name.lastIndexOf("");
    // With no split point (-1), the whole trimmed text becomes the title and the author field is
    // left unchanged.
    if (j == -1) {
      titleField.setText(name.trim());
      return;
    }
    
    // both author & title
    authorField.setText(name.substring(0, j).trim());
    titleField.setText(name.substring(j + 1).trim());
  } 

  /**
   * Adds the current form data to the content collection.
   */
  public boolean addRecord() {
    String[] strings = AppContext.getStrings();
    
    // verify title
    if (DateParser.isBlank(titleField.getText() + authorField.getText())) {
      Dialogs.showError(frame, null, settings.getString(labels[49]), settings.getString(labels[40]));
      titleField.requestFocus();
      return false;
    }
    
    // verify ISBN not already in the library
    DatabaseManager db = AppContext.getDatabase();
    Book existing = null;
    // Any existing book returned for the ISBN field's text blocks the add; the dialog shows that
    // text and the existing book's display title, and focus returns to the ISBN field.
    if ((existing = Book.loadByKey(db, isbnField.getText())) != null) {
      Object[] args2 = { isbnField.getText(), existing.getDisplayTitle() };
      Dialogs.showError(frame, null, settings.getFormattedString(labels[47], args2), settings.getString(labels[40]));
      isbnField.requestFocus();
      return false;
    }

    // try to save the book to the library
    record = new Book();
    record.setTitle(titleField.getText());
    record.setSubtitle(authorField.getText());
    record.setEdition(isbnField.getText());
    record.setState(bindingBox.getSelectedIndex());
    record.setPublisher(publisherField.getText());
    record.setAuthor(cityField.getText());
    record.setIsbn(editorField.getText());
    record.setLocation(editionField.getText());
    record.setFormat(seriesField.getText());
    record.setCondition(yearField.getText());
    record.setLanguage(pagesField.getText());
    record.setNotes(languageField.getText());
    record.setVolume(volumeField.getText());
    record.setCallNumber(priceField.getText());
    try {
      PreparedStatement ps = record.prepareSave();
      ps.executeUpdate();
      // The generated key is read from the same statement that ran the insert and becomes the row
      // id that updateRecord and deleteRecord use later.
      record.setRowId(db.getGeneratedKey(ps));
      MediaDatabase.getCurrent().transaction(24).commit();
      // lockFields is called before dirty is set, because lockFields clears dirty; reversing the
      // two would lose the signal that showList should reset the search panel.
      lockFields();
      dirty = true;
    } catch (SQLException e) {
      ErrorReporter.report(labels[17], e);
    }
    // When the settings flag is set, a detailed dialog and a status message are shown; the method
    // returns early only when AppContext.getStrings() is non-null, otherwise the progress message
    // below is shown as well.
    if (settings.getBoolean(labels[21])) {
      Dialogs.showDetailedMessage(frame, statusBar, labels[13], settings.getString(labels[18]), settings.getString(labels[3]));
      statusBar.setMessage(labels[36]);
      if (strings != null) {
        return true;
      }
    }
    statusBar.showProgress(labels[37], 5000L, true);
    return true;
  }

  /**
   * Updates the currently selected record from the form data.
   */
  public boolean updateRecord() {
    String[] strings = AppContext.getStrings();
    
    // verify title
    if (DateParser.isBlank(titleField.getText() + authorField.getText())) {
      // Uses the same blank rule as addRecord: the joined title and author text must not be blank.
      Dialogs.showError(frame, null, settings.getString(labels[41]), settings.getString(labels[38]));
      titleField.requestFocus();
      return false;
    }
    
    // verify ISBN not already in the library
    MediaDatabase db = MediaDatabase.getCurrent();
    Book existing = null;
    // Needs a non-null record, since its row id is passed with the ISBN text; the save button and
    // checkUnsavedChanges reach this method only on paths where record has been set. Any book
    // returned blocks the update.
    if ((existing = Book.loadByKeyAndId(db, isbnField.getText(), record.getRowId())) != null) {
      Object[] args2 = { isbnField.getText(), existing.getDisplayTitle() };
      Dialogs.showError(frame, null, settings.getFormattedString(labels[4], args2), settings.getString(labels[40]));
      isbnField.requestFocus();
      return false;
    }

    // try to save the book to the library
    record.setTitle(titleField.getText());
    record.setSubtitle(authorField.getText());
    record.setEdition(isbnField.getText());
    record.setState(bindingBox.getSelectedIndex());
    record.setPublisher(publisherField.getText());
    record.setAuthor(cityField.getText());
    record.setIsbn(editorField.getText());
    record.setLocation(editionField.getText());
    record.setFormat(seriesField.getText());
    record.setCondition(yearField.getText());
    record.setLanguage(pagesField.getText());
    record.setNotes(languageField.getText());
    record.setVolume(volumeField.getText());
    record.setCallNumber(priceField.getText());     
    try {
      PreparedStatement ps = record.prepareInsert();
      ps.executeUpdate();
      db.transaction(24).commit();
      // The list is refreshed only when an owning frame exists.
      if (frame != null) {
        recordList.refresh();
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
    // The submitted values become the new baseline whether or not the statement succeeded.
    lockFields();
    // Same dialog and progress logic as in addRecord, using a different settings flag and texts.
    if (settings.getBoolean(labels[45])) {
      Dialogs.showDetailedMessage(frame, statusBar, labels[43], settings.getString(labels[34]), settings.getString(labels[0]));
      statusBar.setMessage(labels[26]);
      if (strings != null) {
        return true;
      }
    }
    statusBar.showProgress(labels[30], 5000L, true);
    return true;
  }
  
  /**
   * Deletes the currently selected record from the database.
   */
  public void deleteRecord() {
    
    // sanity check
    if (record == null) {
      return;
    }
    
    // confirm action
    Object[] args = { record.getFullTitle() };
    // The prompt shows the record's full title; if the user declines, nothing is deleted and
    // record stays set.
    if (!Dialogs.confirmYesNo(frame, settings.getFormattedString(labels[10], args), settings.getString(labels[9]))) {
      return;
    }
    
    // delete the record
    Statement s = null;
    try {
      DatabaseManager db = AppContext.getDatabase();
      s = db.createStatement();
      // The statement text is a fixed prefix from labels followed by the record's row id.
      db.executeUpdate2(s, labels[28] + record.getRowId() + ""); 
      // Clearing record on success tells actionPerformed to disable the save and delete buttons.
      record = null;
      MediaDatabase.getCurrent().transaction(24).commit();
      dirty = true;
    } catch (SQLException e) {
      e.printStackTrace();
    }
    try {
      s.close();
    } catch (SQLException e) {
      LogConfig.rootLogger.debug(e, e);
    }

    // Marks the database as changed after every confirmed delete attempt.
    MediaDatabase.setChanged(true);
  }

  /**
   * Returns true if the user prefers to cancel the current action given
   * the existence of unsaved changes in the view.
   */
  public boolean checkUnsavedChanges() {

    // verify if any changes have been made
    boolean dirty = (titleField.isModified()
      || authorField.isModified() || isbnField.isModified() || bindingBox.isModified()
      || publisherField.isModified() || cityField.isModified() || editorField.isModified()
      || editionField.isModified() || seriesField.isModified() || yearField.isModified()
      || pagesField.isModified() || languageField.isModified()
      || volumeField.isModified() || priceField.isModified());

    // do not proceed if no changes were made
    if (!dirty) {
      return false;
    }

    // prompt the user to decide what to do
    int i = Dialogs.askThreeWayChoice(frame);

    // discard any changes made in the fields
    if (i == 1) {
      lockFields();
      return false;
    }

    // save the changes made to the fields
    if (i == 0) {
      // Saving follows the same rule as the buttons: with no record a new book is added, otherwise
      // the current one is updated. If validation fails, the method falls through and returns
      // true, so the caller cancels.
      if (record == null) {
        if (addRecord()) {
          return false;
        }
      } else {
        if (updateRecord()) {
          return false;
        }
      }
    }
    return true;
  }
  
  /**
   * Requests focus to the search panel.
   */
  @Override
  public void requestFocus() {
    // Focusing this panel triggers a search-panel lookup instead of moving keyboard focus.
    searchPanel.performLookup();
  }
  
  /**
   * Returns the number of currently selected records.
   */
  public int getSelectionCount() {
    if (recordList != null) {
      // Counts the rows currently selected in the list.
      return recordList.getSelectedRowCount();
    }
    return 0;
  }
  
  /**
   * Returns true if this list contains one or more records.
   */
  public boolean hasRecords() {
    if (recordList != null && recordList.getRowCount() > 0) {
      return true;
    }
    return false;
  }
  
  /**
   * Selects all records of the list, if there are any. 
   */
  public void reloadList() {
    // Despite its name, this only selects every row of the list when the list has rows; it does
    // not reload any data.
    if (recordList != null && recordList.getRowCount() > 0) {
      recordList.selectAll();
    }
  }  

  /**
   * Returns true if this record editor has records with one or more selected.
   */
  public boolean hasSelection() {
    // The row-count test makes an empty list report no selection even if the table were to report
    // selected rows.
    if (recordList != null && recordList.getRowCount() > 0 && recordList.getSelectedRowCount() > 0) {
      return true;
    }
    return false;
  }
  
  /**
   * Adds an external list selection listener to the list of selection listeners.
   */
  public void addSelectionListener(ListSelectionListener listener) {
    // The listener is handed to the record list, so it fires on table selection changes.
    recordList.addSelectionListener(listener);
  }
  
  /**
   * Resets the record list, if there is one. 
   */
  public void resetList() {
    if (recordList != null) {
      // Ends any cell edit in progress in the list.
      recordList.stopEditing();
    }
  }
  
  /**
   * Sets the given font to this component if possible to match the current font settings.
   */
  protected void applyFont(java.awt.Component c) {
    // When the settings define no font under this key, the component keeps its current font.
    Font f = settings.getFont(labels[1]);
    if (f != null) {
      c.setFont(f);
    }
  }
 
  /* *****************************************************************************
   * 
   * ACTION LISTENER
   * 
   ******************************************************************************/

  /**
   * Responds to button clicks.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // Read once here; it decides only whether the delete branch returns early.
    String[] strings = AppContext.getStrings();

    // user clicks on Add Record button
    java.awt.Component c = (java.awt.Component)e.getSource();
    // The source is compared by identity with each button field in turn; only one can match, so at
    // most one branch runs.
    if (c == addButton) {
      // A failed validation leaves the buttons as they were; a successful add binds the form to
      // the new record, so updating and deleting become possible.
      if (!addRecord()) {
        return;
      }
      // record was added
      saveButton.setEnabled(true);
      deleteButton.setEnabled(true);
    }

    // user clicks on Save Edition
    if (c == saveButton) {
      updateRecord();
    }

    // user clicks on clear form
    if (c == clearButton) {
      // Returns the form to new-record mode: fields blank, no record, only adding allowed (and
      // only when editable).
      clearFields();
      addButton.setEnabled(editable);
      saveButton.setEnabled(false);
      deleteButton.setEnabled(false);
    }

    // user clicks on delete record
    if (c == deleteButton) {
      deleteRecord();
      addButton.setEnabled(editable);
      // record is still non-null when the user declined the confirmation or the delete failed; in
      // that case save and delete stay enabled, provided the form is editable.
      if (record != null) {
        saveButton.setEnabled(editable);
        deleteButton.setEnabled(editable);
        if (strings != null) {
          return;
        }
      }
      // Reached after a successful delete (record now null), where nothing remains to save or
      // delete.
      saveButton.setEnabled(false);
      deleteButton.setEnabled(false);
    }
  }

  /* *****************************************************************************
   * 
   * DATA LISTENER
   * 
   ******************************************************************************/

  /**
   * Handles data queries.
   */
  @Override
  public void handle(TaskEvent e) {

    // make sure user is ok with canceling their edits
    if (checkUnsavedChanges()) { 
      return;
    }
    
    // check the search query
    String criteria = searchPanel.getQuery();
    // A blank query leaves the view unchanged and starts no work.
    if (DateParser.isBlank(criteria)) {
      return;
    }
    
    // update the user interface
    frame.setBusy(true);
    frame.getStatusBar().setMessage(labels[2]);
    
    // perform the search
    SearchTask task = new SearchTask(this, criteria);
    task.launch();
  }

  /**
   * Returns the search panel of the given editor.
   */
  static Navigator getSearchPanel(RecordEditorPanel panel) {
    // Gives code in the same package access to the private search panel of a given editor.
    return panel.searchPanel;
  }

}
