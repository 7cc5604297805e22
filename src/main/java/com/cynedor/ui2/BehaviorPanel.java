/*
 * Builds a settings page that stacks the owning LibraryDialog's check box and a
 * ChangeTrackingCheckBox in one GridBag column, with a spacer underneath that takes up the spare
 * height. The constructor creates the owner's check box, stores it on the owner, registers this
 * panel as its listener and sets the first valid flag from the box state. actionPerformed then
 * recomputes valid each time that box fires and writes its value to the panel settings. validate
 * writes the tracked box's selection and clears the owner box's changed mark. Every text and key
 * comes from the static strings table, which is filled before any constructor runs.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.CheckBox;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.core.Settings;

/** Panel with the owner's check box and a change-tracking check box. */
class BehaviorPanel extends com.cynedor.ui.layout.LabeledFieldPanel implements ActionListener {

  //------------------------------ FIELDS -----------------------------------

  final LibraryDialog owner;

  /** Check box whose state is stored on confirm */
  protected ChangeTrackingCheckBox trackedBox;

  //--------------------------- CONSTRUCTORS --------------------------------

  public BehaviorPanel(LibraryDialog owner) {
    // Both superclass arguments are looked up in the shared Settings instance under entries 6 and
    // 11 of the strings table.
    super(Settings.getInstance().getString(BehaviorPanel.strings[6]),
        Settings.getInstance().getString(BehaviorPanel.strings[11]));
    this.owner = owner;
    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    panel.setLayout(layout);
    int row = 0;
    int col = 0;

    // The box is stored in the owner's field, so the owner and this panel share it; building a
    // second panel for the same owner replaces the owner's reference.
    this.owner.checkBox = new CheckBox(BehaviorPanel.strings[2]);
    this.owner.checkBox.setName(BehaviorPanel.strings[5]);
    this.owner.checkBox.initialize();
    // This listener is what lets actionPerformed keep the valid flag in step with the box.
    this.owner.checkBox.addActionListener(this);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;
    // REMAINDER closes each row after one component, so the boxes stack in a single column, and
    // weightx 0.1 with horizontal fill stretches them across the spare width.
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 0, 3, 0);
    constraints.weightx = 0.1;
    constraints.weighty = 0.0;
    layout.setConstraints(this.owner.checkBox, constraints);
    panel.add(this.owner.checkBox);
    row++;
    col = 0;

    // Unlike the first box, this one is held only by the panel and is read back in validate.
    trackedBox = new ChangeTrackingCheckBox(BehaviorPanel.strings[0],
        BehaviorPanel.strings[4]);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 0, 3, 0);
    constraints.weightx = 0.1;
    constraints.weighty = 0.0;
    layout.setConstraints(trackedBox, constraints);
    panel.add(trackedBox);
    row++;
    col = 0;

    //spacer
    LocalizedLabel spacer = new LocalizedLabel();
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = col;
    constraints.gridy = row;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    // A gridheight of 0 equals GridBagConstraints.REMAINDER, and weighty 0.1 with vertical fill
    // lets the spacer absorb the extra height, so the check boxes stay pinned to the top.
    constraints.gridheight = 0;
    constraints.fill = GridBagConstraints.VERTICAL;
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.weightx = 0.0;
    constraints.weighty = 0.1;
    layout.setConstraints(spacer, constraints);
    panel.add(spacer);

    add(panel, BehaviorPanel.strings[9]);

    // valid starts true only for a nonzero box state; for state 0 it stays false until
    // actionPerformed runs, because paths are not checked here.
    ready = false;
    valid = false;
    if (this.owner.checkBox.getState() != 0)
      valid = true;
    // Puts entry 7 under key entry 8 in the model of the owner's page, once for each construction.
    LibraryDialog.getPage(this.owner).getModel().put(BehaviorPanel.strings[8], BehaviorPanel.strings[7]);
  }

  //----------------- INTERFACE ActionListener -------------------

  /**
   * Invoked when an action occurs. When the owner's check box is in state 0,
   * the panel is valid only if no paths are set.
   *
   * @param actionEvent
   */
  @Override
  public void actionPerformed(ActionEvent actionEvent) {
    Component source = (Component) actionEvent.getSource();
    // The paths are fetched for every event, though only the owner-box branch reads them.
    String[] paths = AppContext.getPaths();
    if (source == this.owner.checkBox) {
      // For example, state 0 with null paths gives valid true, state 0 with any non-null array,
      // even an empty one, gives false, and any nonzero state gives true.
      if (this.owner.checkBox.getState() == 0) {
        valid = false;
        if (paths == null)
          valid = true;
      } else
        valid = true;
      // The box value is written on every action from it, whatever the valid outcome.
      getSettings().set(BehaviorPanel.strings[3], this.owner.checkBox.getValue());
    }
  }

  @Override
  public boolean isEditable() {
    // Editability follows the owner's readiness to save, not this panel's ready or valid flags.
    return owner.isReadyToSave();
  }

  //------------------------ OVERRIDING METHODS ------------------------------

  /** Clears the modified state of the owner's panel. */
  @Override
  public void refresh() {
    LibraryDialog.getPanel(this.owner).getButtonBar().setFinishEnabled(false);
  }

  /**
   * Stores the tracked check box state.
   *
   * @param accepted not used.
   * @return always true.
   */
  @Override
  public boolean validate(boolean accepted) {
    // accepted is ignored, so every call stores the tracked selection as a Boolean.
    getSettings().set(BehaviorPanel.strings[1], new Boolean(trackedBox.isSelected()));
    this.owner.checkBox.setChanged(false);
    return true;
  }

  /** Returns the help text. */
  @Override
  public String getHelpText() {
    // Entry 10 is returned directly, without the Settings lookup used for the constructor's texts.
    return BehaviorPanel.strings[10];
  }

  private static final String strings[];

  static {
    // There are twelve slots, and each decoded chunk fills the next one in order.
    String[] decoded = new String[12];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    // The first chunk length is fixed here, and each later length is read from the data character
    // just after the previous chunk.
    int chunkLength = 17;
    int key = 111;
    boolean lastPart = false;
    int pos = -1;
    while (true) {
      // After a chunk, pos points at that length character; this increment moves pos past it to
      // the start of the next chunk.
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      // each character is XORed with the key and a rotating mask
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 46;
            break;
          case 1:
            mask = 80;
            break;
          case 2:
            mask = 20;
            break;
          case 3:
            mask = 98;
            break;
          case 4:
            mask = 68;
            break;
          case 5:
            mask = 57;
            break;
          default:
            mask = 78;
            break;
        }
        // Each character is XORed with key ^ mask, and the mask repeats every seven positions, so
        // index 7 uses the same mask as index 0.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) < dataLength) {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (lastPart) {
        break;
      }
      // The second pass starts again with chunk length 12 and key 116, and lastPart makes the loop
      // stop after that pass's final chunk.
      data = "";
      dataLength = "".length();
      chunkLength = 12;
      key = 116;
      pos = -1;
      lastPart = true;
    }
    strings = decoded;
  }
}
