/*
 * Builds a settings page that shows two bold, read-only values, each beside a caption, in a
 * two-column GridBag grid, and fills them from the current settings whenever refresh runs. A
 * static block fills the strings table once through unpack, and every caption, settings key and
 * model entry is read from that table by index. The constructor lays out the grid, attaches
 * hierarchy-bounds listeners to both value labels and records one entry in the owner's wizard
 * model. The static getters give other classes in the package access to the two value labels.
 */
package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.TextUtils;
import com.cynedor.ui.layout.LabeledFieldPanel;
import com.cynedor.core.Settings;

public class DisplayPanel extends LabeledFieldPanel {
    /**
     * Left empty at construction; refresh writes abbreviated text into both value labels.
     */
    private LocalizedLabel firstValue;
    private LocalizedLabel secondValue;
    protected JPanel panel;
    /**
     * The layout and its one constraints object are shared by every component the constructor
     * adds, so each placement overwrites the fields it needs.
     */
    protected GridBagLayout layout = new GridBagLayout();
    protected GridBagConstraints constraints = new GridBagConstraints();
    final SettingsDialog owner;
    /**
     * Filled once by the static block; every index used below must be under the 10 entries
     * allocated.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[10];
        // The returned count is the next free slot, so the second call appends its entries after
        // the first chunk's.
        int count = unpack("", 6, 14, decoded, 0);
        unpack("", 6, 32, decoded, count);
        strings = decoded;
    }

    // Each chunk holds masked entries; every entry after the first is preceded by its length
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int start = 0;
        int length = firstLength;
        while (true) {
            // Entries must be non-empty, because the do-while reads chars[0] before it checks the
            // length.
            char[] chars = packed.substring(start, start + length).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the current entry, and
                // pos restarts at zero for each entry.
                switch (pos % 7) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                // The effective mask is the key XOR the position mask; with key 14 at pos 3 it is
                // 14 ^ 45 = 35.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // A chunk holding more entries than the array has room for throws
            // ArrayIndexOutOfBoundsException here.
            target[count++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) {
                return count;
            }
            // The length prefix is a single char read as a number, so one entry can hold at most
            // 65535 chars.
            length = packed.charAt(start);
            start++;
        }
    }

    public DisplayPanel(final SettingsDialog owner) {
        // Both superclass arguments are looked up through Settings rather than passed as raw table
        // strings.
        super(
              Settings.getInstance().getString(strings[3]),
              Settings.getInstance().getString(strings[1]));
        this.owner = owner;
        panel = new JPanel(layout);
        panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));

        int row = 0;
        LocalizedLabel label = new LocalizedLabel(strings[9]);
        // Every constraint field is set again for each component, because the shared object keeps
        // whatever the previous component left in it.
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        // The 20-pixel right inset keeps a gap between the caption column and the value column.
        constraints.insets = new Insets(
                0,
                0,
                3,
                20);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(label, constraints);
        panel.add(label);
        firstValue = new LocalizedLabel();
        firstValue.setFont(TextUtils.toBold(firstValue.getFont()));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = row;
        // REMAINDER ends the row at the value label, and weightx 0.1 gives the value column the
        // extra width while captions keep their natural size.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(
                0,
                0,
                3,
                0);
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        layout.setConstraints(firstValue, constraints);
        panel.add(firstValue);

        row++;
        label = new LocalizedLabel(strings[5]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0,
                                        0,
                                        3,
                                        20);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(label, constraints);
        panel.add(label);
        secondValue = new LocalizedLabel();
        secondValue.setFont(TextUtils.toBold(secondValue.getFont()));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0,
                                        0,
                                        3,
                                        0);
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        layout.setConstraints(secondValue, constraints);
        panel.add(secondValue);

        row++;
        // The empty filler in the third row fills vertically with weighty 0.1, so it takes the
        // spare height and pushes the two rows to the top.
        LocalizedLabel lastEntryFiller = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.insets = new Insets(0,
                                        0,
                                        0,
                                        0);
        constraints.weightx = 0.0;
        constraints.weighty = 0.1;
        layout.setConstraints(lastEntryFiller, constraints);
        panel.add(lastEntryFiller);

        add(panel,
            strings[8]);

        // Each value label gets a different listener object; both receive this panel and the
        // owner.
        firstValue.addHierarchyBoundsListener(new LabelLocaleListener(this,
                                                                      owner));
        secondValue.addHierarchyBoundsListener(new LabelResizeListener2(this,
                                                                        owner));
        // Inherited flag, set only after the layout and listeners are in place.
        valid = true;

        // Puts a fixed key and value from the table into the model that the owner's wizard
        // returns.
        SettingsDialog.getWizard(owner).getModel().put(
                strings[6],
                strings[4]);
    }

    @Override
    public void refresh() {
        // Both values are cut to fit their labels by TextUtils.abbreviate; the casts throw
        // ClassCastException if a setting holds a non-String.
        firstValue.setText(TextUtils.abbreviate(firstValue,
                                      (String) getSettings().get(strings[2])));
        // The second label shows the owner's backup path built from a stored setting, not the raw
        // setting itself.
        secondValue.setText(TextUtils.abbreviate(secondValue,
                                       SettingsDialog.buildBackupPathOf(owner,
                                                                        (String) getSettings().get(
                                                                                strings[0]))));
    }

    @Override
    public String getHelpText() {
        return strings[7];
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    /**
     * Static accessors that let other classes in the package reach the private value labels.
     */
    static LocalizedLabel getFirstValue(DisplayPanel displayPanel) {
        return displayPanel.firstValue;
    }

    static LocalizedLabel getSecondValue(DisplayPanel displayPanel) {
        return displayPanel.secondValue;
    }
}
