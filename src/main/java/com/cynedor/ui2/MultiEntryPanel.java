/*
 * Builds a titled settings form with one header row and count entry rows, each holding a number
 * label, a check box, a text field and a combo box, and writes their values back to the settings
 * when the form is completed. The constructor reads each row's starting state from settings keys
 * formed by appending the zero-based row index to a fixed prefix from the strings table, and
 * isComplete writes the rows back under keys built the same way. All labels, titles and key
 * prefixes come from the strings table filled once in the static initializer, which runs before
 * any constructor can use it.
 */
package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.TitledFormPanel;

/**
 * Form panel with a row of check box, text field and combo box for each entry.
 */
public class MultiEntryPanel extends TitledFormPanel {

    //--Components
    private ChangeTrackingCheckBox[] checkBoxes;
    /**
     * The three component arrays are parallel: index k in each holds the controls of entry row k,
     * and all have length count, so isComplete can walk them with one index.
     */
    private EditMenuField[] textFields;
    private ComboBox2[] comboBoxes;

    /**
     * isComplete iterates up to this value, so it must not exceed the array lengths set in the
     * constructor.
     */
    protected int count;

    //--Constants
    private static final String[] strings;

    static {
        // Seventeen slots, read by index throughout the class; each decoded segment fills the next
        // slot in order.
        String[] decoded = new String[17];
        int index = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the current segment; after each segment the next length is read from the
        // character that follows it in the packed text.
        char segmentLength = '\u0010';
        int position = -1;
        int key = 20;
        boolean secondBlock = false;
        while (true) {
            position++;
            // position is advanced past the length character first, so the substring starts at the
            // segment's first character.
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                // The mask cycles every seven characters and is combined with the block's key
                // before being XORed into each character.
                switch (charIndex % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 94;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            // Interning lets equal entries share one String instance.
            decoded[index++] = new String(chars).intern();
            // If more packed text remains, the character at the new position gives the next
            // segment's length; otherwise the current block is finished.
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // the second block is decoded with a different key
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0010';
            position = -1;
            key = 113;
            secondBlock = true;
        }
        // Assigned only after both blocks are done, so the static field never holds a partly
        // filled table.
        strings = decoded;
    }

    /**
     * Creates the panel with the given number of entry rows.
     */
    public MultiEntryPanel(
        int count
    ) {
        // The two arguments of the titled form panel come from slots 15 and 16 of the strings
        // table.
        super(strings[15], strings[16]);
        this.count = count;

        // set up the panel
        JPanel content = new JPanel();
        // col and row track the grid cell; row 0 is the header row and entry k lands on row k + 1,
        // so with count 3 the entries fill rows 1 to 3 and the glue label row 4.
        int col = 0, row = 0;
        String[] sentinel = AppContext.getSentinel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        content.setLayout(layout);

        // All cells reuse one GridBagConstraints object, and setConstraints stores a copy, so each
        // block resets every field it relies on before that call.
        LocalizedLabel labelLabel = new LocalizedLabel(strings[5], SwingConstants.LEFT);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.insets = new Insets(0, 5, 3, 5);
        layout.setConstraints(labelLabel, constraints);
        content.add(labelLabel);
        col++;

        LocalizedLabel enableLabel = new LocalizedLabel(strings[0], SwingConstants.LEFT);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        constraints.insets = new Insets(0, 10, 3, 5);
        layout.setConstraints(enableLabel, constraints);
        content.add(enableLabel);
        col++;

        // The last two header columns get weightx 0.1 and horizontal fill so extra width is shared
        // between them, matching the text field and combo box columns below.
        LocalizedLabel orderLabel = new LocalizedLabel(strings[9], SwingConstants.CENTER);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.insets = new Insets(0, 5, 3, 5);
        layout.setConstraints(orderLabel, constraints);
        content.add(orderLabel);
        col++;

        LocalizedLabel typeLabel = new LocalizedLabel(strings[13], SwingConstants.CENTER);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        // REMAINDER ends the header row so the next component starts a new line.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.insets = new Insets(0, 5, 3, 10);
        layout.setConstraints(typeLabel, constraints);
        content.add(typeLabel);

        // instantiate the array of label, checkbox, text field and combo box entries
        LocalizedLabel[] indexLabels = new LocalizedLabel[count];
        checkBoxes = new ChangeTrackingCheckBox[count];
        textFields = new EditMenuField[count];
        comboBoxes = new ComboBox2[count];
        // Each pass resets col to 0 and moves down one row before placing the four controls of
        // entry k.
        for (int k = 0; k < count; k++) {

            // instantiate the entry label
            col = 0;
            row++;
            // The visible entry number is one-based: entry k = 0 is labelled with the looked-up
            // text followed by " 1".
            indexLabels[k] = new LocalizedLabel(settings.getString(strings[7]) + " " + (k + 1) + "");
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = col;
            constraints.gridy = row;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.VERTICAL;
            constraints.weightx = 0.0;
            constraints.insets = new Insets(0, 5, 0, 5);
            layout.setConstraints(indexLabels[k], constraints);
            content.add(indexLabels[k]);
            col++;

            // The initial state is read from the slot 8 prefix plus the zero-based index, with
            // false passed as the fallback.
            checkBoxes[k] = new ChangeTrackingCheckBox("", settings.getBoolean(strings[8] + k, false));
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = col;
            constraints.gridy = row;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.VERTICAL;
            constraints.weightx = 0.0;
            constraints.insets = new Insets(0, 10, 0, 5);
            layout.setConstraints(checkBoxes[k], constraints);
            content.add(checkBoxes[k]);
            col++;

            textFields[k] = new EditMenuField(settings.getString(strings[6] + k, ""), 20, 32);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = col;
            constraints.gridy = row;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 0.1;
            constraints.insets = new Insets(0, 5, 0, 5);
            layout.setConstraints(textFields[k], constraints);
            content.add(textFields[k]);
            col++;

            // Every combo gets the same item list from slot 2; its selected index comes from the
            // slot 11 prefix plus k, with 0 passed as the fallback.
            comboBoxes[k] = new ComboBox2(settings.getStringArray(strings[2]));
            comboBoxes[k].setSelectedIndex(settings.getInt(strings[11] + k, 0));
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.gridx = col;
            constraints.gridy = row;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 0.1;
            constraints.insets = new Insets(0, 5, 0, 10);
            layout.setConstraints(comboBoxes[k], constraints);
            content.add(comboBoxes[k]);
            if(sentinel == null)
            break;
        }

// add an extra glue label to consume excess height and anchor components at top of panel
        LocalizedLabel glueLabel = new LocalizedLabel();
        col = 0;
        row++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        // This label is the only component with non-zero weighty, which is why the rows above keep
        // their preferred height and stay at the top.
        constraints.weighty = 0.1;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(glueLabel, constraints);
        content.add(glueLabel);

        // insert the content into the wrapper
        add(content, strings[3]);
    }

    @Override
    public String getValue2() {
        // Returns the fixed entry in slot 4 of the strings table.
        return strings[4];
    }

    /**
     * Saves the entries to the settings; returns false if the panel is not ready.
     */
    @Override
    public boolean isComplete() {

        // exit immediately if not ready
        String[] sentinel = AppContext.getSentinel();
        // Nothing is written when the panel is not ready, leaving the earlier settings untouched.
        if (!isReady()) {
            return false;
        }

        // otherwise copy the entries to the settings and proceed
        for (int k = 0; k < count; k++) {
            // Written keys are a prefix plus the zero-based row index, so row 2 uses the prefix
            // followed by 2.
            settings.setBoolean(strings[1] + k, checkBoxes[k].isSelected());
            store: {
                // Trimming makes a field holding only spaces count as blank, but non-blank text is
                // stored untrimmed.
                if (!textFields[k].getText().trim().equals("")) {
                    settings.setString(strings[10] + k, textFields[k].getText());
                    if (sentinel != null) {
                        break store;
                    }
                }
                // For a blank field this stores slot 12's text followed by the one-based row
                // number, so row k = 0 gets the suffix 1.
                settings.setString(strings[6] + k, strings[12] + (k + 1));
            }
            // getSelectedIndex returns -1 when no item is selected, and that value is stored as
            // is.
            settings.setInt(strings[14] + k, comboBoxes[k].getSelectedIndex());
            if(sentinel == null)
            break;
        }

        // return success by default
        return true;
    }
}
