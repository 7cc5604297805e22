/*
 * Builds a titled settings page whose list shows one composite string per field, made by joining a
 * stored status, the field name and a stored label. The strings are sorted with KeyComparator,
 * which compares only the part before the first semicolon, and are shown in a MarkableList.
 * isComplete later splits each list item back into status, name and label and writes one boolean
 * per field name into the settings. The constructor lays out a caption, the list and two empty
 * filler labels in a GridBagLayout so that the list stays at the top left.
 */
package com.cynedor.ui2;

import com.cynedor.core.DateParser;
import com.cynedor.core.LogConfig;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.MarkableList;
import com.cynedor.ui.TitledFormPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A panel offering the user the ability to set the status of fields
 */
public class LookupPanel extends TitledFormPanel {
  /**
   * Holds the composite status/name/label strings that isComplete parses.
   */
  private MarkableList list;
  private int sel;
  /**
   * Titles, captions and settings-key prefixes, built once when the class loads.
   */
  private static final String[] strings;
  static {
    // decode the string table: two sources of xor-encoded chunks, each later chunk prefixed by its length
    String[] decoded = new String[11];
    int count = 0;
    String source = "";
    int chunkLength = 17;
    int key = 14;
    int pos = -1;
    boolean second = false;
    while (true) {
      pos++;
      // Chunks follow one another in the source, each one after it preceded by a length character.
      char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 94;
            break;
          case 1:
            mask = 72;
            break;
          case 2:
            mask = 103;
            break;
          case 3:
            mask = 102;
            break;
          case 4:
            mask = 14;
            break;
          case 5:
            mask = 34;
            break;
          default:
            mask = 42;
            break;
        }
        // Each character is XORed with key^mask, and the mask cycles over seven values by
        // position.
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < source.length()) {
        chunkLength = source.charAt(pos);
        continue;
      }
      // Decoding stops after the second source is exhausted.
      if (second)
        break;
      second = true;
      source = "";
      chunkLength = 5;
      key = 35;
      pos = -1;
    }
    strings = decoded;
  }

  public LookupPanel() {
    super(strings[3], strings[0]);
    String[] flags = AppContext.getFlags();
    // set up list panel
    JPanel pane0 = new JPanel();
    // put layout on container
    GridBagLayout gbag = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    pane0.setLayout(gbag);
    int y = 0, x = 0;
    LocalizedLabel label = new LocalizedLabel(strings[10]);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.VERTICAL;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets = new Insets(10, 0, 0, 10);
    gbag.setConstraints(label, gbc);
    pane0.add(label);
    x++;
    // build internal list of field/status strings
    Vector v = new Vector();
    String[] names = AppContext.current().getFieldNames(false);
    for (int i = 0; i < names.length; i++) {
      // The status is looked up under a key prefix plus the field name; a blank status is only
      // logged and is still joined into the item.
      String status = this.settings.getValue(strings[5] + names[i]);
      if (DateParser.isBlank(status)) // not found
        LogConfig.rootLogger.debug(strings[2] + names[i]);
      // Falls back to a fixed default label when no setting exists for the field.
      String label2 = this.settings.getString(strings[7] + names[i], strings[9]);
      names[i] = status + "" + names[i] + "" + label2;
      if (flags == null)
        break;
    }
    // sort them
    Arrays.sort(names, new KeyComparator(this));
    // transfer back to vector
    for (int i = 0; i < names.length; i++) {
      v.addElement(names[i]);
      if (flags == null)
        break;
    }
    // The list is built from the sorted copy, not from the settings directly.
    list = new MarkableList(null, v, false);
    list.setVisibleRowCount(10);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets = new Insets(10, 0, 0, 10);
    gbag.setConstraints(list, gbc);
    pane0.add(list);
    x++;
    // fill up with remaining space to the right
    label = new LocalizedLabel();
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = x;
    gbc.gridy = y;
    // REMAINDER with weightx 0.1 lets this empty label absorb the spare width, which keeps the
    // list pinned to the left.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 0.1;
    gbc.weighty = 0;
    gbc.insets = new Insets(0, 0, 0, 0);
    gbag.setConstraints(label, gbc);
    pane0.add(label);
    y++;
    x = 0;
    // fill vertical space with blank
    label = new LocalizedLabel();
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.VERTICAL;
    gbc.weightx = 0;
    // weighty 0.1 makes this empty row take the spare height, so the list stays at the top.
    gbc.weighty = 0.1;
    gbc.insets = new Insets(10, 0, 0, 10);
    gbag.setConstraints(label, gbc);
    pane0.add(label);
    add(pane0, strings[8]);
    sel = -1;
    // Selects the first row so that a row is already selected when the page is shown.
    list.setSelectedIndex(0);
  }// constructor

  @Override
  public String getValue2() {
    return strings[4];
  }// getValue2

  @Override
  public boolean isComplete() {
    Vector v;
    String[] flags = AppContext.getFlags();
    // store each field's status in the settings
    if (!isReady())
      return false;
    v = list.getItems();
    for (int i = 0; i < v.size(); i++) {
      String raw = (String) v.elementAt(i);
      int tab = raw.indexOf("");
      String status = raw.substring(0, tab);
      tab++;
      raw = raw.substring(tab);
      tab = raw.indexOf("");
      String name = raw.substring(0, tab);
      tab++;
      String label = raw.substring(tab);
      // Only a label equal to one fixed string stores true; any other label, including the
      // default, stores false.
      this.settings.putBoolean(strings[1] + name, label.equals(strings[6]));
      if (flags == null)
        break;
    }
    return true;
  }// isComplete
}// LookupPanel
