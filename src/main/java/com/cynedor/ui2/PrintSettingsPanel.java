/*
 * Builds a summary view of five read-only caption/value rows, with the values in bold, for a
 * ConfigurationFrame, inside a LabeledFieldPanel whose two constructor strings come from Settings.
 * The constructor lays out the rows on a GridBagLayout and attaches hierarchy-bounds listeners to
 * the name and detail labels. refresh() copies the owner's name, flags and detail text into the
 * value labels and writes one entry into the frame page's TextStore. The static initializer fills
 * the resources table at class initialization, before the constructor's super call reads it. The
 * two static accessors return the private name and detail labels.
 */
package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.core.Settings;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.TextUtils;
import com.cynedor.ui.layout.LabeledFieldPanel;
import com.cynedor.ui.layout.TextStore;

/**
 * The host configuration summary panel.
 */
class PrintSettingsPanel extends LabeledFieldPanel {

    /** The entity name field. */
    private LocalizedLabel nameField;

    /** The state field. */
    private LocalizedLabel stateField;

    /** The flag field. */
    private LocalizedLabel flagField;

    /** The toggle field. */
    private LocalizedLabel toggleField;

    /** The detail field. */
    private LocalizedLabel detailField;

    /** The owner. */
    final ConfigurationFrame owner;

    /**
     * Constructs a host configuration summary panel.
     *
     * @param frame the host configuration frame
     */
    public PrintSettingsPanel(ConfigurationFrame frame) {

        // construct
        super(Settings.getInstance().getString(resources[7]),
                Settings.getInstance().getString(resources[4]));
        // The owner is kept so that refresh() can read its name, hasDetail, flagged, toggled and
        // detailText fields.
        owner = frame;

        // content
        GridBagLayout layout = new GridBagLayout();
        // One constraints object is reused for every component; each block reassigns every field
        // it relies on, so no value leaks from one row into the next.
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel panel = new JPanel(layout);
        // Empty border of 25 px top, 10 left, 10 bottom and 5 right.
        panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));

        // entity
        int row = 0;
        // Each row puts a caption in column 0 with no fill and a 20 px right gap, then a bold
        // value label in column 1 that spans the rest of the row and fills horizontally; row is
        // incremented after each pair.
        LocalizedLabel nameCaption = new LocalizedLabel(
                resources[6]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 20);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(nameCaption, constraints);
        panel.add(nameCaption);
        nameField = new LocalizedLabel();
        // The bold font is derived from the label's current font, so size and family stay the
        // same.
        nameField.setFont(TextUtils.toBold(nameField.getFont()));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, 3, 0);
        // GridBagLayout gives each column the largest weightx of its components, so column 1 ends
        // up with the 1.0 set on the detail row and column 0 with 0.0; all extra width therefore
        // goes to the value column.
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        layout.setConstraints(nameField, constraints);
        panel.add(nameField);
        row++;

        // state
        LocalizedLabel stateCaption = new LocalizedLabel(
                resources[9]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 20);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(stateCaption, constraints);
        panel.add(stateCaption);
        stateField = new LocalizedLabel();
        stateField.setFont(TextUtils.toBold(stateField.getFont()));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, 3, 0);
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        layout.setConstraints(stateField, constraints);
        panel.add(stateField);
        row++;

        // flag
        LocalizedLabel flagCaption = new LocalizedLabel(
                resources[2]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 20);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(flagCaption, constraints);
        panel.add(flagCaption);
        flagField = new LocalizedLabel();
        flagField.setFont(TextUtils.toBold(flagField.getFont()));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, 3, 0);
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        layout.setConstraints(flagField, constraints);
        panel.add(flagField);
        row++;

        // toggle
        LocalizedLabel toggleCaption = new LocalizedLabel(
                resources[0]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 20);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(toggleCaption, constraints);
        panel.add(toggleCaption);
        toggleField = new LocalizedLabel();
        toggleField.setFont(TextUtils.toBold(toggleField.getFont()));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, 3, 0);
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        layout.setConstraints(toggleField, constraints);
        panel.add(toggleField);
        row++;

        // detail
        LocalizedLabel detailCaption = new LocalizedLabel(
                resources[5]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 20);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(detailCaption, constraints);
        panel.add(detailCaption);
        detailField = new LocalizedLabel();
        detailField.setFont(TextUtils.toBold(detailField.getFont()));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, 3, 0);
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        layout.setConstraints(detailField, constraints);
        panel.add(detailField);
        row++;

        // pad
        LocalizedLabel spacer = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.weightx = 0.0;
        constraints.weighty = 0.1;
        layout.setConstraints(spacer, constraints);
        panel.add(spacer);
        // The second argument is the constraint passed to this panel's own layout.
        add(panel, resources[13]);

        // manage bounds listeners
        nameField.addHierarchyBoundsListener(new NameBoundsListener(this, frame));
        detailField.addHierarchyBoundsListener(new LabelBoundsListener(this, frame));
        // Set only after every component and listener is in place.
        this.valid = true;
    }

    /** {@inheritDoc} */
    @Override
    public void refresh() {

        // entity
        nameField.setText(TextUtils.abbreviate(nameField, owner.name));
        // Used only below, where a null result blanks the detail label.
        String[] names = AppContext.getNames();

        // state fields
        stateField.setText(owner.hasDetail ? resources[11]
                : resources[10]);
        // The flag and toggle labels use the same pair of strings, resources[8] when true and
        // resources[12] when false.
        flagField.setText(owner.flagged ? resources[8]
                : resources[12]);
        toggleField.setText(owner.toggled ? resources[8]
                : resources[12]);

        // detail
        if (owner.hasDetail) {
            // The abbreviated text is set first and then cleared again if getNames() returned
            // null, so the detail shows only when hasDetail is true and names is non-null.
            detailField.setText(TextUtils.abbreviate(detailField, owner.detailText));
            if (names == null)
                detailField.setText(null);
        } else {
            detailField.setText(null);
        }

        // text store entry
        TextStore store = ConfigurationFrame.getPage(owner).getModel();
        store.put(resources[3], resources[1]);
    }

    /** {@inheritDoc} */
    @Override
    public String getHelpText() {
        return resources[14];
    }

    /** {@inheritDoc} */
    @Override
    public boolean isEditable() {
        return true;
    }

    /**
     * Decoded string constants.
     */
    private static final String[] resources;
    static {
        // Each decoded chunk takes the next slot, so the two blobs together must yield at most 15
        // chunks; more would throw ArrayIndexOutOfBoundsException and fewer would leave null
        // slots.
        String[] strings = new String[15];
        int index = 0;
        // two encoded blobs, each a run of chunks separated by length characters
        for (int pass = 0; pass < 2; pass++) {
            String data = pass == 0 ? "" : "";
            // The seed and the first chunk's length differ between the two passes.
            int seed = pass == 0 ? 66 : 5;
            int chunkLength = pass == 0 ? 13 : 6;
            int length = data.length();
            // Starting at -1 lets the increment at the top of the loop place the first chunk at 0;
            // later, position += chunkLength lands on a length character, which the next increment
            // skips. With 13: chars 0 to 12 form the first chunk, char 13 gives the next length,
            // and the next chunk starts at 14.
            int position = -1;
            do {
                position++;
                char[] chars = data.substring(position, position + chunkLength).toCharArray();
                int offset = 0;
                do {
                    int mask;
                    // The mask depends on the character's offset within its chunk, repeating every
                    // seven characters and restarting at 0 for each chunk.
                    switch (offset % 7) {
                        case 0:
                            mask = 33;
                            break;
                        case 1:
                            mask = 60;
                            break;
                        case 2:
                            mask = 67;
                            break;
                        case 3:
                            mask = 73;
                            break;
                        case 4:
                            mask = 110;
                            break;
                        case 5:
                            mask = 100;
                            break;
                        default:
                            mask = 112;
                            break;
                    }
                    // Each character is XORed with seed ^ mask; XOR with the same value again
                    // gives back the input.
                    chars[offset] = (char) (chars[offset] ^ (seed ^ mask));
                    offset++;
                } while (offset < chars.length);
                // interned so that equal strings share a single instance.
                strings[index++] = new String(chars).intern();
                position += chunkLength;
                if (position < length) {
                    // The length character is read by its numeric char value, not as a digit.
                    chunkLength = data.charAt(position);
                }
            } while (position < length);
        }
        // Published only after both passes have filled the array.
        resources = strings;
    }
    
    /**
     * Returns the name field.
     * 
     * @return the name field
     */
    static LocalizedLabel getNameField(PrintSettingsPanel panel) {
    	// Package-private static access to the private name label.
    	return panel.nameField;
    }
    
    /**
     * Returns the detail field.
     * 
     * @return the detail field
     */
    static LocalizedLabel getDetailField(PrintSettingsPanel panel) {
    	// Package-private static access to the private detail label.
    	return panel.detailField;
    }
}
