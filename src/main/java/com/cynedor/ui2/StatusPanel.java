/*
 * Shows two counts from the owning ImportWizard's statistics and a button that opens the log
 * folder, inside a LabeledFieldPanel titled from Settings. The constructor lays out the counts in
 * a two-column grid with the button centered beneath them, and seeds an empty entry in the wizard
 * page's model. refresh() re-reads both counts. getHelpText() picks a string by
 * AppContext.getMode(). isReady() saves the wizard window's size to preferences and then allows
 * the step to proceed. The resources table is filled by the static initializer during class
 * initialization, before any constructor can read it.
 */
package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.layout.LabeledFieldPanel;

/**
 * The host status panel.
 */
class StatusPanel extends LabeledFieldPanel implements ActionListener {

    /** The item count field. */
    private LocalizedLabel itemCountField;

    /** The page count field. */
    private LocalizedLabel pageCountField;

    /** The action button. */
    private LocalizedButton actionButton;

    /** The owner. */
    final ImportWizard owner;

    /** Decoded string constants. */
    private static final String[] resources;

    /**
     * Constructs a status panel.
     *
     * @param host the host
     */
    public StatusPanel(ImportWizard host) {

        // construct
        super(Settings.getInstance().getString(resources[6]),
                Settings.getInstance().getString(resources[7]));
        // Stored so that refresh() can read owner.statistics and isReady() can find the owner's
        // window.
        owner = host;

        // content
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel panel = new JPanel(layout);

        // item count
        int row = 0;
        // Captions sit in column 0 with a 10 px right gap, values in column 1 with a 50 px left
        // gap; with every weight at zero, GridBagLayout keeps the grid at its preferred size and
        // centers it in the panel.
        LocalizedLabel itemCountCaption = new LocalizedLabel(resources[9]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 0, 10);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(itemCountCaption, constraints);
        panel.add(itemCountCaption);
        itemCountField = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 50, 0, 10);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(itemCountField, constraints);
        panel.add(itemCountField);
        row++;

        // page count
        LocalizedLabel pageCountCaption = new LocalizedLabel(resources[11]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        // A 5 px top inset separates the second row from the first; its value label uses the same
        // 5 px so the two stay aligned.
        constraints.insets = new Insets(5, 0, 0, 10);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(pageCountCaption, constraints);
        panel.add(pageCountCaption);
        pageCountField = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(5, 50, 0, 10);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(pageCountField, constraints);
        panel.add(pageCountField);
        row++;

        // action
        actionButton = new LocalizedButton(ImportWizard.getSettings().getString(resources[5]));
        actionButton.addActionListener(this);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.gridx = 0;
        constraints.gridy = row;
        // Spanning both columns with CENTER anchor centers the button under the two rows, 20 px
        // below them.
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(20, 0, 0, 0);
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        layout.setConstraints(actionButton, constraints);
        panel.add(actionButton);
        // Uses the Container.add(String, Component) form, which passes the string to this panel's
        // layout as the component's name.
        add(resources[2], panel);

        // text store entry
        ImportWizard.getPage(host).getModel().put(resources[8], "");
    }

    /** {@inheritDoc} */
    @Override
    public void refresh() {
        // String concatenation turns each count into decimal text, for example 42 becomes "42".
        itemCountField.setText("" + owner.statistics.getItemCount());
        pageCountField.setText("" + owner.statistics.getPageCount());
    }

    /** {@inheritDoc} */
    @Override
    public String getHelpText() {
        // Modes 1, 2 and 3 each have their own help string; any other value, including 0 or a
        // negative number, falls through to resources[10].
        switch (AppContext.getMode()) {
            case 1:
                return resources[4];
            case 2:
                return resources[0];
            case 3:
                return resources[3];
            default:
                return resources[10];
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean isReady() {
        // The window's current size is stored under a fixed key each time readiness is checked,
        // and the method then returns true, so this panel never blocks the wizard.
        ImportWizard.getPreferences().putSize(resources[1],
                ImportWizard.getWindow(owner).getSize());
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Only events whose source is this panel's own button open the log folder.
        if (event.getSource() == actionButton)
            LogConfig.openLogFolder();
    }

    static {
        // At most 12 chunks fit; more would throw ArrayIndexOutOfBoundsException and fewer would
        // leave null slots.
        String[] strings = new String[12];
        int index = 0;
        // two encoded blobs, each a run of chunks separated by length characters
        for (int pass = 0; pass < 2; pass++) {
            String data = pass == 0 ? "" : "";
            // Per-pass seed and first chunk length.
            int seed = pass == 0 ? 107 : 122;
            int chunkLength = pass == 0 ? 12 : 10;
            int length = data.length();
            // Starting at -1 makes the first chunk begin at 0 and later makes each chunk begin
            // just past its length character.
            int position = -1;
            do {
                position++;
                char[] chars = data.substring(position, position + chunkLength).toCharArray();
                int offset = 0;
                do {
                    int mask;
                    // The mask repeats every seven characters by offset within the chunk.
                    switch (offset % 7) {
                        case 0:
                            mask = 88;
                            break;
                        case 1:
                            mask = 27;
                            break;
                        case 2:
                            mask = 15;
                            break;
                        case 3:
                            mask = 67;
                            break;
                        case 4:
                            mask = 69;
                            break;
                        case 5:
                            mask = 69;
                            break;
                        default:
                            mask = 3;
                            break;
                    }
                    chars[offset] = (char) (chars[offset] ^ (seed ^ mask));
                    offset++;
                } while (offset < chars.length);
                // Interning lets equal decoded strings share one instance.
                strings[index++] = new String(chars).intern();
                position += chunkLength;
                if (position < length) {
                    // The character after each chunk gives, by its char value, the length of the
                    // next one.
                    chunkLength = data.charAt(position);
                }
            } while (position < length);
        }
        resources = strings;
    }
}
