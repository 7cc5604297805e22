/*
 * Builds a settings page with a text field, three combo boxes and a status label, which loads its
 * choices from resource lists and saved preferences and writes them back into the settings when
 * validated. The constructor places the components in a four-row GridBag grid and selects each
 * combo's saved index. refresh disables the finish button, fills the text field and starts a focus
 * task. validate checks that the field is not blank, then stores the text and each combo's index
 * and item. itemStateChanged updates the status label only when the second combo changes.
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
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.layout.LabeledFieldPanel;
import com.cynedor.core.DateParser;
import com.cynedor.core.Settings;

class LayoutOptionsPanel extends LabeledFieldPanel implements ItemListener {
    private EditMenuField titleField3;
    private ComboBox2 firstCombo;
    private ComboBox2 secondCombo;
    private ComboBox2 thirdCombo;
    private LocalizedLabel statusLabel;
    final SettingsFrame owner;
    /**
     * Filled once by the static block; every index used below must be under the 30 entries
     * allocated.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[30];
        // The second call starts writing at the count returned by the first, so both chunks share
        // one array.
        int count = unpack("", 3, 114, decoded, 0);
        unpack("", 11, 90, decoded, count);
        strings = decoded;
    }

    // Each chunk holds masked entries; every entry after the first is preceded by its length
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int start = 0;
        int length = firstLength;
        while (true) {
            // Each entry must hold at least one char, because the loop reads chars[0] before it
            // checks the length.
            char[] chars = packed.substring(start, start + length).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 114;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                // The key is XORed with a mask picked by pos % 7, so every eighth char reuses the
                // first mask; with key 114 at pos 0 the effective mask is 114 ^ 104 = 26.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            target[count++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) {
                return count;
            }
            // The next entry's length is the char value at start, and start moves past it before
            // the next substring.
            length = packed.charAt(start);
            start++;
        }
    }

    public LayoutOptionsPanel(final SettingsFrame owner) {
        super(Settings.getInstance().getString(strings[21]),
              Settings.getInstance().getString(strings[10]));
        this.owner = owner;
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        JPanel panel = new JPanel(gbl);

        int row = 0;
        int col = 0;
        // Row 0 holds a caption and the text field; rows 1 to 3 each pair a caption with one
        // combo.
        LocalizedLabel label = new LocalizedLabel(strings[7]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = col;
        c.gridy = row;
        c.fill = GridBagConstraints.VERTICAL;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(
                0,
                10,
                0,
                10);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gbl.setConstraints(label, c);
        panel.add(label);
        col++;

        titleField3 = new EditMenuField(20);

        c.anchor = GridBagConstraints.WEST;
        c.gridx = col;
        c.gridy = row;
        c.fill = GridBagConstraints.HORIZONTAL;
        // REMAINDER and weightx 0.1 let the text field span the rest of row 0 and take all extra
        // width.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.insets = new Insets(0, 10, 0, 10);
        c.weightx = 0.1;
        c.weighty = 0.0;
        gbl.setConstraints(titleField3, c);
        panel.add(titleField3);
        row++;

        col = 0;
        label = new LocalizedLabel(strings[12]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = col;
        c.gridy = row;
        c.fill = GridBagConstraints.VERTICAL;
        c.gridwidth = 1;
        c.gridheight = 1;
        // A 20-pixel top inset separates each combo row from the row above it.
        c.insets = new Insets(
                20,
                10,
                0,
                10);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gbl.setConstraints(label, c);
        panel.add(label);
        col++;
        // The same table key names the resource list here and the preference lookup below, so the
        // saved index points into this list.
        firstCombo = new ComboBox2(SettingsFrame.getResources().getList(
                strings[16]));
        firstCombo.addItemListener(this);

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = col;
        c.gridy = row;
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(20, 10, 0, 10);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gbl.setConstraints(firstCombo, c);
        panel.add(firstCombo);

        row++;
        col = 0;
        label = new LocalizedLabel(strings[8]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = col;
        c.gridy = row;
        c.fill = GridBagConstraints.VERTICAL;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(
                20,
                10,
                0,
                10);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gbl.setConstraints(label, c);
        panel.add(label);
        col++;
        secondCombo = new ComboBox2(SettingsFrame.getResourceStrings().getList(
                strings[26]));
        secondCombo.addItemListener(this);

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = col;
        c.gridy = row;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(20, 10, 0, 10);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gbl.setConstraints(secondCombo, c);
        panel.add(secondCombo);

        row++;
        col = 0;
        label = new LocalizedLabel(strings[19]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = col;
        c.gridy = row;
        c.fill = GridBagConstraints.VERTICAL;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(
                20,
                10,
                0,
                10);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gbl.setConstraints(label, c);
        panel.add(label);
        col++;
        thirdCombo = new ComboBox2(SettingsFrame.getStringTable().getList(strings[18]));
        thirdCombo.addItemListener(this);

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = col;
        c.gridy = row;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(20, 10, 0, 10);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gbl.setConstraints(thirdCombo, c);
        panel.add(thirdCombo);
        col++;

        statusLabel = new LocalizedLabel();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = col;
        c.gridy = row;
        c.fill = GridBagConstraints.VERTICAL;
        c.gridwidth = 1;
        c.gridheight = 1;
        // The status label sits in column 2 of the last row, beside the third combo, with no left
        // inset so it lies flush against it.
        c.insets = new Insets(20, 0, 0, 10);
        c.weightx = 0.0;
        c.weighty = 0.0;
        gbl.setConstraints(statusLabel, c);
        panel.add(statusLabel);

        add(panel,
            strings[1]);
        // Setting the text before the selections matters: if setSelectedIndex fires an item event
        // on the second combo, itemStateChanged replaces this text.
        statusLabel.setText(strings[3]);
        // Each combo starts at its saved index, and at 0 when no preference is stored.
        firstCombo.setSelectedIndex(SettingsFrame.getPreferences().getInt(
                strings[16],
                0));
        secondCombo.setSelectedIndex(SettingsFrame.getUserPreferences().getInt(
                strings[26],
                0));
        thirdCombo.setSelectedIndex(SettingsFrame.getStoredPreferences().getInt(
                strings[18],
                0));
        valid = true;
    }

    @Override
    public void refresh() {
        // The finish button stays disabled while this page is shown.
        SettingsFrame.getTabbedPane(owner).getButtonBar().setFinishEnabled(false);
        titleField3.setText(
                SettingsFrame.getMessages().getString(strings[5]));
        // The focus task receives this panel and is launched right after the field is filled.
        new SelectAllFocusTask(this).launch();
    }

    @Override
    public boolean validate(boolean test) {
        // With test false the page accepts at once and stores nothing.
        if (!test) {
            return true;
        }
        // A blank title shows an error dialog, returns focus to the field and rejects the page
        // before any setting is written.
        if (DateParser.isBlank(titleField3.getText())) {
            Dialogs.showError(
                    SettingsFrame.getFrame(owner),
                    null,
                    SettingsFrame.getMessageStrings().getString(
                            strings[22]),
                    SettingsFrame.getLocalizedStrings().getString(strings[2]));
            titleField3.requestFocus();
            return false;
        }
        // The title is stored first; then the preview pane's button bar is notified with a null
        // event.
        getSettings().set(strings[24], titleField3.getText());
        SettingsFrame.getPreviewPane(owner).getButtonBar().stateChanged(null);
        // Each combo saves both its index and its selected item under separate keys, so a reader
        // can use either one.
        getSettings().set(strings[13],
                          new Integer(firstCombo.getSelectedIndex()));
        getSettings().set(strings[0],
                          firstCombo.getSelectedItem());
        getSettings().set(strings[17],
                          new Integer(secondCombo.getSelectedIndex()));
        getSettings().set(strings[14],
                          secondCombo.getSelectedItem());
        getSettings().set(strings[15],
                          new Integer(thirdCombo.getSelectedIndex()));
        getSettings().set(strings[4],
                          thirdCombo.getSelectedItem());

        // Recording the model entry is the last step, reached only when validation succeeds.
        SettingsFrame.getTabs(owner).getModel().put(
                strings[6],
                strings[23]);

        return true;
    }

    @Override
    public String getHelpText() {
        // Platform codes 1 to 3 pick their own help text, and any other code falls back to the
        // default.
        switch (AppContext.getPlatform()) {
            case 1:
                return strings[20];
            case 2:
                return strings[9];
            case 3:
                return strings[28];
            default:
                return strings[27];
        }
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        Component c = (Component) event.getSource();
        String s = null;
        // Events from the first and third combos are ignored; the state change is not checked, so
        // a deselect and a select both re-read the current index.
        if (c == secondCombo) {
            switch (secondCombo.getSelectedIndex()) {
                case 1:
                    s = strings[29];
                    break;
                case 2:
                    s = strings[11];
                    break;
                case 0:
                    s = strings[25];
                    break;
            }
            // For indices outside 0 to 2, such as -1 with nothing selected, s stays null, and the
            // label changes only when isBlank reports s as non-blank.
            if (!DateParser.isBlank(s)) {
                statusLabel.setText(s);
            }
        }
    }

    /**
     * Static accessor that gives other classes in the package the private text field.
     */
    static EditMenuField getTitleField(LayoutOptionsPanel optionsPanel) {
        return optionsPanel.titleField3;
    }
}
