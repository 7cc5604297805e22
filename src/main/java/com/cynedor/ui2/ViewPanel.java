/*
 * Builds an options page with three labelled combo boxes for view mode, size and order in a
 * GridBag grid, plus a hint label to the right of the order box. Each box gets its items from a
 * matching SettingsFrame resource object and starts at the index saved in the matching preferences
 * object, or at 0 when none is saved. itemStateChanged updates the hint only when the size
 * selection changes. validate, when accepted, writes each box's index and selected item to the
 * panel settings and marks the page model. getHelpText chooses its text from the application's
 * current view mode, and all keys and texts come from the static strings table.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.core.DateParser;
import com.cynedor.core.Settings;

/** Options panel with view mode, size and order selectors. */
class ViewPanel extends com.cynedor.ui.layout.LabeledFieldPanel implements ItemListener {

  //------------------------------ FIELDS -----------------------------------

  final SettingsFrame owner;

  /** List of view modes */
  private ComboBox2 modeBox;

  /** List of view sizes */
  private ComboBox2 sizeBox;

  /** List of view orders */
  private ComboBox2 orderBox;

  /** Hint shown for the selected view size */
  private LocalizedLabel hintLabel;

  //--------------------------- CONSTRUCTORS --------------------------------

  public ViewPanel(SettingsFrame owner) {
    // The title arguments are looked up in Settings under entries 6 and 17, which the static
    // initializer has already filled.
    super(Settings.getInstance().getString(ViewPanel.strings[6]),
        Settings.getInstance().getString(ViewPanel.strings[17]));
    this.owner = owner;
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    // The layout is given to the panel when it is created, so the setConstraints calls below act
    // on this panel's manager.
    JPanel panel = new JPanel(layout);
    int row = 0;
    int col = 0;

    // Row 0 holds the label in column 0, the mode box in column 1 and the spacer in column 2.
    LocalizedLabel modeLabel = new LocalizedLabel(ViewPanel.strings[14]);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.fill = GridBagConstraints.VERTICAL;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.insets = new Insets(0, 10, 0, 10);
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    layout.setConstraints(modeLabel, constraints);
    panel.add(modeLabel);
    col++;

    modeBox = new ComboBox2(SettingsFrame.getModeResources().getItems(ViewPanel.strings[23]));
    // All three boxes report to itemStateChanged, but only sizeBox events have any effect.
    modeBox.addItemListener(this);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.insets = new Insets(0, 10, 0, 10);
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    layout.setConstraints(modeBox, constraints);
    panel.add(modeBox);
    col++;

    //spacer:
    LocalizedLabel spacer = new LocalizedLabel();
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;
    // The spacer alone has weightx 0.1 and spans to the end of the row, so it takes all the extra
    // width and keeps the label and box on row 0 at the left edge.
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.1;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(0, 0, 0, 0);
    layout.setConstraints(spacer, constraints);
    panel.add(spacer);
    row++;
    col = 0;

    LocalizedLabel sizeLabel = new LocalizedLabel(ViewPanel.strings[24]);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.fill = GridBagConstraints.VERTICAL;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    // A top inset of 20 separates rows 1 and 2 from the row above; row 0 has no top inset.
    constraints.insets = new Insets(20, 10, 0, 10);
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    layout.setConstraints(sizeLabel, constraints);
    panel.add(sizeLabel);
    col++;

    sizeBox = new ComboBox2(SettingsFrame.getSizeResources().getItems(ViewPanel.strings[20]));
    sizeBox.addItemListener(this);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;
    // With weightx 0 throughout column 1, the cell is as wide as the widest component in that
    // column, and horizontal fill stretches the size box to that width.
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.insets = new Insets(20, 10, 0, 10);
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    layout.setConstraints(sizeBox, constraints);
    panel.add(sizeBox);
    row++;
    col = 0;

    LocalizedLabel orderLabel = new LocalizedLabel(ViewPanel.strings[11]);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.fill = GridBagConstraints.VERTICAL;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.insets = new Insets(20, 10, 0, 10);
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    layout.setConstraints(orderLabel, constraints);
    panel.add(orderLabel);
    col++;

    orderBox = new ComboBox2(SettingsFrame.getOrderResources().getItems(ViewPanel.strings[22]));
    orderBox.addItemListener(this);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.insets = new Insets(20, 10, 0, 10);
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    layout.setConstraints(orderBox, constraints);
    panel.add(orderBox);
    // col moves to 2, so the hint sits beside the order box on row 2, even though the hint
    // describes the size selection.
    col++;

    hintLabel = new LocalizedLabel();
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.VERTICAL;
    // A left inset of 0 places the hint just past the order box's right inset of 10.
    constraints.insets = new Insets(20, 0, 0, 10);
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    layout.setConstraints(hintLabel, constraints);
    panel.add(hintLabel);

    add(panel, ViewPanel.strings[16]);
    // The first hint is entry 12, set regardless of the restored size index, so it need not match
    // the selection until a size change event arrives.
    hintLabel.setText(ViewPanel.strings[12]);
    // Each preferences lookup falls back to index 0, the first item; key entries 2, 15 and 8 are
    // the same ones validate uses to store the indexes.
    modeBox.setSelectedIndex(SettingsFrame.getModePreferences().getInt(ViewPanel.strings[2], 0));
    sizeBox.setSelectedIndex(SettingsFrame.getSizePreferences().getInt(ViewPanel.strings[15], 0));
    orderBox.setSelectedIndex(SettingsFrame.getOrderPreferences().getInt(ViewPanel.strings[8], 0));
    // valid is set without a condition, because this panel has no state that makes it invalid.
    valid = true;
  }

  //--------------------- INTERFACE ItemListener ----------------------------

  /**
   * Invoked when a combo box selection is changed.
   *
   * @param itemEvent the event.
   */
  @Override
  public void itemStateChanged(ItemEvent itemEvent) {
    // if the source is the view size selector, update hint label
    Component source = (Component) itemEvent.getSource();
    // Indexes outside 0 to 2, such as -1 with no selection or a fourth item, leave hint null, and
    // the label changes only when isBlank reports the hint as not blank.
    String hint = null;
    if (source == sizeBox) {
      switch (sizeBox.getSelectedIndex()) {
        case 0:
          hint = ViewPanel.strings[19];
          break;
        case 1:
          hint = ViewPanel.strings[18];
          break;
        case 2:
          hint = ViewPanel.strings[4];
          break;
      }
      if (!DateParser.isBlank(hint))
        hintLabel.setText(hint);
    }
  }

  //------------------------ OVERRIDING METHODS ------------------------------

  /** Clears the modified state of the owner's tabbed pane. */
  @Override
  public void refresh() {
    // Turns off the finish button on the tabbed pane's button bar at every refresh.
    SettingsFrame.getTabbedPane(owner).getButtonBar().setFinishEnabled(false);
  }

  /**
   * Stores the selections when accepted.
   *
   * @param accepted If true, the selections are stored.
   * @return always true.
   */
  @Override
  public boolean validate(boolean accepted) {
    if (accepted) {
      // The view's button bar is notified with a null event before any value is written.
      SettingsFrame.getView(owner).getButtonBar().stateChanged(null);
      // Each box stores two values under separate keys: its index as an Integer (keys 2, 15 and 8)
      // and its selected item (keys 7, 3 and 1).
      getSettings().set(ViewPanel.strings[2], new Integer(modeBox.getSelectedIndex()));
      getSettings().set(ViewPanel.strings[7], modeBox.getSelectedItem());
      getSettings().set(ViewPanel.strings[15], new Integer(sizeBox.getSelectedIndex()));
      getSettings().set(ViewPanel.strings[3], sizeBox.getSelectedItem());
      getSettings().set(ViewPanel.strings[8], new Integer(orderBox.getSelectedIndex()));
      getSettings().set(ViewPanel.strings[1], orderBox.getSelectedItem());
      // The page model gets entry 5 under key 9 only on acceptance; a rejected call changes
      // nothing but still returns true.
      SettingsFrame.getPage(owner).getModel().put(ViewPanel.strings[9], ViewPanel.strings[5]);
    }
    return true;
  }

  /** Returns the help text for the current view mode. */
  @Override
  public String getHelpText() {
    String text;
    // View modes 1, 2 and 3 map to entries 10, 21 and 13; 0, negative values and anything above 3
    // fall back to entry 0.
    switch (AppContext.getViewMode()) {
      case 1:
        text = ViewPanel.strings[10];
        break;
      case 2:
        text = ViewPanel.strings[21];
        break;
      case 3:
        text = ViewPanel.strings[13];
        break;
      default:
        text = ViewPanel.strings[0];
        break;
    }
    return text;
  }

  /**
   * Filled once by the static block below; every use elsewhere in the class reads it by a fixed
   * index.
   */
  private static final String strings[];

  static {
    // There are 25 slots, filled in order by the two passes below.
    String[] decoded = new String[25];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    // The first chunk of the first pass is 9 characters long, and later chunk lengths come from
    // the data itself.
    int chunkLength = 9;
    int key = 82;
    boolean lastPart = false;
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      // each character is XORed with the key and a rotating mask
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 43;
            break;
          case 1:
            mask = 40;
            break;
          case 2:
            mask = 105;
            break;
          case 3:
            mask = 72;
            break;
          case 4:
            mask = 110;
            break;
          case 5:
            mask = 120;
            break;
          default:
            mask = 104;
            break;
        }
        // Each character is XORed with key ^ mask, and the mask cycles through seven values by
        // index modulo 7.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      // Each decoded chunk is interned and placed in the next free slot.
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) < dataLength) {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (lastPart) {
        break;
      }
      // The second pass restarts at position -1 with chunk length 14 and key 65, and lastPart ends
      // the loop once that pass runs out of data.
      data = "";
      dataLength = "".length();
      chunkLength = 14;
      key = 65;
      pos = -1;
      lastPart = true;
    }
    strings = decoded;
  }
}
