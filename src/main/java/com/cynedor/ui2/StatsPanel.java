/*
 * Builds a statistics panel with seven label-and-value rows, a button that opens the log folder
 * and a filler that keeps the rows packed at the top-left. refresh copies seven statistic fields
 * from the owning application into the value labels. isReady cancels the owner's task, then saves
 * the selected file path, two boolean options and the dialog size before letting the panel close.
 * Every key and label text comes from a static string table built when the class loads, before any
 * constructor can run.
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
import javax.swing.SwingConstants;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.layout.LabeledFieldPanel;

class StatsPanel extends LabeledFieldPanel implements ActionListener {
    /**
     * Filled by the static initializer; the constructor and all methods index into it by fixed
     * positions.
     */
    private static final String[] strings;

    /**
     * Each value label is created empty and gets its text only when refresh runs.
     */
    private LocalizedLabel firstValue;
    private LocalizedLabel secondValue;
    private LocalizedLabel thirdValue;
    private LocalizedLabel fourthValue;
    private LocalizedLabel fifthValue;
    private LocalizedLabel sixthValue;
    private LocalizedLabel seventhValue;

    /**
     * Kept as a field so actionPerformed can compare the event source against it.
     */
    private LocalizedButton actionButton;

    final Application2 owner;

    public StatsPanel(Application2 owner) {
        // The title and description are looked up through Settings from table keys before the
        // owner field is set.
        super(Settings.getInstance().getString(strings[15]), Settings.getInstance().getString(strings[2]));

        // The local copy shadows the static field for the rest of the constructor.
        final String[] strings = StatsPanel.strings;

        this.owner = owner;
        // One GridBagConstraints object is reused for every component, so each block resets every
        // property it relies on.
        final GridBagLayout layout = new GridBagLayout();
        final GridBagConstraints constraints = new GridBagConstraints();

        final JPanel contentPanel = new JPanel(layout);
        // Empty border insets are 25 top, 10 left, 10 bottom and 5 right, in pixels.
        contentPanel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));

        // Row indexes the grid line; each label-and-value pair takes one row before it is
        // incremented.
        int row = 0;

        LocalizedLabel label = new LocalizedLabel(strings[17]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        // A 20-pixel right inset separates the label column from the value column; 3 pixels below
        // spaces the rows.
        constraints.insets = new Insets(0, 0, 3, 20);
        // Zero weights keep both columns at their preferred width, so the filler alone takes the
        // extra space.
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(label, constraints);
        contentPanel.add(label);

        firstValue = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // Values sit in column 1 of the same row as their label, with no right inset.
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 0);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(firstValue, constraints);
        contentPanel.add(firstValue);

        // Moves to row 1 for the second pair.
        row++;

        label = new LocalizedLabel(strings[4]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 20);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(label, constraints);
        contentPanel.add(label);

        secondValue = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 0);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(secondValue, constraints);
        contentPanel.add(secondValue);

        // Each pair from here down follows the same column 0 and column 1 pattern on the next row.
        row++;

        label = new LocalizedLabel(strings[3]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 20);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(label, constraints);
        contentPanel.add(label);

        thirdValue = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 0);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(thirdValue, constraints);
        contentPanel.add(thirdValue);

        row++;

        label = new LocalizedLabel(strings[7]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 20);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(label, constraints);
        contentPanel.add(label);

        fourthValue = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 0);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(fourthValue, constraints);
        contentPanel.add(fourthValue);

        row++;

        label = new LocalizedLabel(strings[13]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 20);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(label, constraints);
        contentPanel.add(label);

        fifthValue = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 0);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(fifthValue, constraints);
        contentPanel.add(fifthValue);

        row++;

        label = new LocalizedLabel(strings[9]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 20);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(label, constraints);
        contentPanel.add(label);

        sixthValue = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 0);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(sixthValue, constraints);
        contentPanel.add(sixthValue);

        row++;

        label = new LocalizedLabel(strings[18]);
        // Both cells of this row align their text to the top, so if one is taller the label and
        // value still line up by their first lines.
        label.setVerticalAlignment(SwingConstants.TOP);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 20);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(label, constraints);
        contentPanel.add(label);

        seventhValue = new LocalizedLabel();
        seventhValue.setVerticalAlignment(SwingConstants.TOP);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 0);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(seventhValue, constraints);
        contentPanel.add(seventhValue);

        row++;

        // The button text comes from the application's message bundle rather than from Settings.
        actionButton = new LocalizedButton(Application2.getMessages().getString(strings[5]));
        // This panel is the listener, so clicks reach actionPerformed below.
        actionButton.addActionListener(this);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.gridx = 0;
        constraints.gridy = row;
        // Spanning both columns with CENTER anchor; the 100-pixel left inset pushes the button to
        // the right of the span's centre.
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(10, 100, 0, 0);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(actionButton, constraints);
        contentPanel.add(actionButton);

        row++;

        // filler

        LocalizedLabel filler = new LocalizedLabel();

        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        // REMAINDER in both directions with fill BOTH and nonzero weights makes the filler soak up
        // all leftover width and height, so the rows above stay at the top-left.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.weightx = .1;
        constraints.weighty = .1;
        layout.setConstraints(filler, constraints);
        contentPanel.add(filler);

        // content

        add(contentPanel, strings[12]);

        // Puts an empty string under a table key in the main window's model when the panel is
        // built.
        Application2.getMainWindow(owner).getModel().put(strings[6], "");
    }

    @Override
    public void refresh() {
        // String.valueOf turns each stat into text; a null object field would show as the text
        // null.
        firstValue.setText(String.valueOf(owner.firstStat));
        secondValue.setText(String.valueOf(owner.secondStat));
        thirdValue.setText(String.valueOf(owner.thirdStat));
        fourthValue.setText(String.valueOf(owner.fourthStat));
        fifthValue.setText(String.valueOf(owner.fifthStat));
        sixthValue.setText(String.valueOf(owner.sixthStat));
        seventhValue.setText(String.valueOf(owner.seventhStat));
    }

    @Override
    public boolean isReady() {
        // Cancels the owner's task first, before any settings are saved.
        owner.task.cancel();

        // The path is saved only when a selection exists; otherwise the stored value is left as it
        // was.
        if (owner.selection != null) {
            Application2.getPathStore().putString(strings[14], owner.selection.getFile().getPath());
        }
        // The settings values are cast to Boolean, so an entry of another type throws
        // ClassCastException here.
        Application2.getOptions().putBoolean(strings[1], (Boolean) getSettings().get(strings[8]));
        Application2.getDisplayOptions().putBoolean(strings[11], (Boolean) getSettings().get(strings[10]));
        // Saves the dialog's current size so it can be restored later.
        Application2.getWindowOptions().putSize(strings[0], owner.getDialog().getSize());

        // Always allows the transition once everything is saved.
        return true;
    }

    @Override
    public String getHelpText() {
        return strings[16];
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The cast assumes each event source is a Component.
        Component component = (Component) event.getSource();

        // Only the log-folder button is handled; events from any other source are ignored.
        if (component == actionButton) {
            LogConfig.openLogFolder();
        }
    }

    // Decodes the string table.
    static {
        // Uses the same scheme as other panels: two data strings, each split into segments whose
        // lengths come from a character after each segment, with every character XORed by seed
        // XORed with a mask chosen by position modulo 7. The array size 19 must equal the total
        // number of segments.
        final String[] sa0 = new String[19];
        int counter = 0;
        String s0 = "";

        int dataLength = s0.length();
        int keyLength = 14;
        int offset = -1;
        int seed = 54;
        boolean lastPart = false;

        while (true) {
            // Starting from -1, the first pass reads from index 0; later passes step over the
            // length character.
            offset++;
            final char[] chars = s0.substring(offset, offset + keyLength).toCharArray();

            int pos = 0;
            do {
                int mask;
                // For example, position 8 gives 8 % 7 = 1 and uses the case-1 mask; positions 6,
                // 13 and so on take the default.
                switch (pos % 7) {
                case 0:
                    mask = 15;
                    break;

                case 1:
                    mask = 79;
                    break;

                case 2:
                    mask = 8;
                    break;

                case 3:
                    mask = 66;
                    break;

                case 4:
                    mask = 87;
                    break;

                case 5:
                    mask = 83;
                    break;

                default:
                    mask = 15;
                }
                // The same seed applies to every segment of a data string; it changes only when
                // the second string starts.
                chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < chars.length);

            // Segments are stored in read order, and interning makes equal texts share one
            // instance.
            sa0[counter++] = new String(chars).intern();
            // With keyLength 14, a segment read from 0 to 13 leaves offset at 14, the next length
            // character; the next segment starts at 15.
            offset += keyLength;
            if (offset < dataLength) {
                keyLength = s0.charAt(offset);
                continue;
            }

            // The finished array is assigned only after both data strings are used up.
            if (lastPart) {
                strings = sa0;
                break;
            }

            // Resets to the second data string with a new first length and seed, then makes one
            // final pass.
            s0 = "";
            dataLength = s0.length();
            keyLength = 18;
            offset = -1;
            seed = 86;
            lastPart = true;
        }
    }
}
