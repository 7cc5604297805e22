/*
 * Builds a settings page with a mode combo box and, under it, a panel of three change-tracking
 * checkboxes that is filled only for modes 0 and 1. The constructor lays out a GridBagLayout grid,
 * reads the stored mode from the preferences and selects it. It also registers the page as the
 * combo box's item listener, so itemStateChanged adds or removes the checkboxes and relayouts the
 * host's general tab. On validation with process set, modes 3 and 5 are refused when registration
 * is absent; otherwise the mode and checkbox states go into the settings and the pages or cache
 * model is updated. All text keys come from a string table built once by decode.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

import com.cynedor.core.Settings;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.layout.LabeledFieldPanel;

class StartupOptionsPanel2 extends LabeledFieldPanel implements ItemListener {


    /* ------------------------------------------------------
     * Instance Data
     * ------------------------------------------------------ */

    // The host.
    final SettingsFrame host;

    // The mode selector, the suite options panel, its checkboxes.
    protected ChangeTrackingCheckBox optionOne, optionTwo, optionThree;
    /**
     * Holds the checkboxes only while they are shown; whether optionOne is inside it serves as the
     * shown/hidden flag in itemStateChanged.
     */
    protected JPanel optionsPanel;
    protected ComboBox2 modeSelector;


    /* ------------------------------------------------------
     * Constructor
     * ------------------------------------------------------ */

    public StartupOptionsPanel2(final SettingsFrame host) {
        // Both strings handed to LabeledFieldPanel are looked up through the Settings singleton
        // with entries from the string table.
        super(Settings.getInstance().getString(strings[20]),Settings.getInstance().getString(strings[12]));
        this.host = host;

        // ---------------------------------------------------------------------------
        // Contents.
        // ---------------------------------------------------------------------------

        // Layout.
        GridBagLayout layout = new GridBagLayout();
        // One constraints object is reused for every cell, so each block below resets every field
        // it relies on; otherwise values from the previous cell would carry over.
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel panel = new JPanel(layout);

        // Grid position.
        int row = 0, col = 0;

        // Mode label.
        LocalizedLabel label = new LocalizedLabel(strings[22]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(20,10,0,10); // T,L,B,R
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(label,constraints);
        panel.add(label);
        col++;

        // Mode selector.
        modeSelector = new ComboBox2(SettingsFrame.getChoices().getList(strings[7]));
        // Registered before the stored mode is selected near the end of the constructor, so that
        // selection can already reach itemStateChanged while the host is being built.
        modeSelector.addItemListener(this);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = new Insets(20, 10, 0, 10); // T,L,B,R
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(modeSelector, constraints);
        panel.add(modeSelector);
        col++;

        // Filler after the combo box.
        LocalizedLabel label1 = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        // REMAINDER plus a nonzero weightx lets this empty label take the spare width, keeping the
        // label and combo box at the left.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = .1;
        constraints.weighty = 0;
        constraints.insets = new Insets(0,0,0,0); // T,L,B,R
        layout.setConstraints(label1,constraints);
        panel.add(label1);
        row++;
        // Column 1 puts the options panel directly under the combo box rather than under the
        // label.
        col=1;

        // The suite options panel, checkboxes.
        optionsPanel = new JPanel(new GridLayout(3,1));
        optionOne = new ChangeTrackingCheckBox(strings[6],strings[11]);
        optionTwo = new ChangeTrackingCheckBox(strings[1],strings[8]);
        optionThree = new ChangeTrackingCheckBox(strings[10],strings[25]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5,10,0,0); // T,L,B,R
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(optionsPanel, constraints);
        panel.add(optionsPanel);

        // Filler after the options panel.
        LocalizedLabel label2 = new LocalizedLabel();
        row++;
        col=0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        // The only cell with weighty, so it absorbs spare height and keeps the rows above pinned
        // to the top.
        constraints.weighty = .1;
        constraints.insets = new Insets(0,0,0,0); // T,L,B,R
        layout.setConstraints(label2, constraints);
        panel.add(label2);


        // ---------------------------------------------------------------------------
        // Field panel.
        // ---------------------------------------------------------------------------

        // Add the main row panel.
        add(panel,strings[4]);

        // Get the real settings.
        ready = false;
        valid = true;
        // The stored mode is used as the combo box index as is, so it must match the order of the
        // choice list.
        int mode = SettingsFrame.getPreferences().getInt(strings[23]);

        // Initialize.
        modeSelector.setSelectedIndex(mode);
        // The checkboxes are added here directly instead of relying on the listener to have run.
        // If the listener already added them for mode 1, adding a component a second time only
        // moves it within optionsPanel, so it does not appear twice.
        if((mode==0) || (mode==1)) {
            optionsPanel.add(optionOne);
            optionsPanel.add(optionTwo);
            optionsPanel.add(optionThree);
        }
    }

    /* ------------------------------------------------------
     * Dynamic Methods
     * ------------------------------------------------------ */

    @Override
    public void refresh() {
        // Each refresh disables the finish button on the startup tab's button bar.
        SettingsFrame.getStartupTab(host).getButtonBar().setFinishEnabled(false);
    }

    @Override
    public String getHelpText() {
        // The help text depends on the platform code; 0 and any unlisted code share the default
        // entry.
        switch(AppContext.getPlatform()) {
            case 1:
                return strings[15];
            case 2:
                return strings[3];
            case 3:
                return strings[14];
            case 0:
            default:
                return strings[21];
        }
    }


    @Override
    public boolean validate(boolean process) {

        // ---------------------------------------------------------------------------
        // Save settings mode.
        // ---------------------------------------------------------------------------

        String[] arguments = AppContext.getArguments();

        // With process false the method reports success without saving anything.
        if(!process) return true;

        // For an unregistered copy, indices 3 and 5 show a warning and return false before any
        // setting is written.
        if((!SettingsFrame.getRegistration().isRegistered()) && ((modeSelector.getSelectedIndex() == 3) || (modeSelector.getSelectedIndex() == 5))) {
            Dialogs.showWarning(this, null, SettingsFrame.getMessages().getString(strings[24]), SettingsFrame.getTitles().getString(strings[9]));
            return false;
        } else {
            int mode = modeSelector.getSelectedIndex();

            // Set settings from widgets.
            getSettings().set(strings[13], new Integer(mode));
            // The three checkbox states are saved whether or not the checkboxes are currently
            // shown.
            getSettings().set(strings[17], new Boolean(optionOne.isSelected()));
            getSettings().set(strings[18], new Boolean(optionTwo.isSelected()));
            getSettings().set(strings[5], new Boolean(optionThree.isSelected()));

            // Modes 3, 4 and 6 update the pages settings, the others the cache settings.
            if((mode == 3) || (mode == 4) || (mode == 6)) {
                host.pagesTab.loadPath();
                SettingsFrame.getPagesSettings(host).getModel().put(strings[19],strings[0]);

                // With arguments present, modes 3, 4 and 6 stop after the pages update. With
                // arguments null they fall through, so mode 4, for example, updates both the pages
                // and the cache model.
                if(arguments!=null) {
                    return true;
                }
            }
            host.cacheTab.refreshPath();
            SettingsFrame.getCacheSettings(host).getModel().put(strings[2],strings[16]);
        }
        return true;
    }

    @Override
    public void itemStateChanged(ItemEvent ev) {
        String[] arguments = AppContext.getArguments();
        Component src = (Component)ev.getSource();
        if(src == modeSelector) {

            // Retrieve selected option.
            switch(modeSelector.getSelectedIndex()) {
                case 0:
                case 1:
                    // Already shown: nothing changes, so repeated selections of 0 or 1 do not
                    // re-add.
                    if(optionsPanel.isAncestorOf(optionOne)) {
                        break;
                    }
                    optionsPanel.add(optionOne);
                    optionsPanel.add(optionTwo);
                    optionsPanel.add(optionThree);
                    // The newly added checkboxes stay only when arguments is non-null; when it is
                    // null, control falls through to default, which finds optionOne present and
                    // clears the panel.
                    if(arguments!=null){
                        break;
                    }
                    // falls through
                default:
                    // removeAll empties optionsPanel completely, which is the same as removing the
                    // three checkboxes since nothing else is added to it.
                    if(optionsPanel.isAncestorOf(optionOne)){
                        optionsPanel.removeAll();
                    }
            }

            // Recompute, relayout.
            if(host.generalTab!=null) {
                // Adding or removing children does not lay them out again by itself; validating
                // the general tab does.
                host.generalTab.validate();
            }
        }
    }


    // Encoded string table, decoded once when the class loads.
    private static final String[] strings;

    static {
        // Two encoded blocks fill the 26 slots in sequence: the count returned by the first call
        // is the index where the second starts.
        String[] decoded = new String[26];
        int count = decode("", 3, 97, decoded, 0);
        decode("", 15, 106, decoded, count);
        strings = decoded;
    }

    // Decodes length-prefixed entries of one encoded block into out, starting at count; returns the new count.
    private static int decode(String data, int length, int key, String[] out, int count) {
        // Each character is XORed with key XOR mask[index % 7]; the mask index restarts at 0 for
        // every entry.
        int[] mask = {46, 67, 32, 89, 113, 66, 52};
        int pos = 0;
        while(true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for(int index = 0; index < chars.length; index++) {
                chars[index] = (char)(chars[index] ^ (key ^ mask[index % 7]));
            }
            // Interning makes equal decoded entries share one String instance.
            out[count++] = new String(chars).intern();
            pos += length;
            // Decoding ends when the position reaches the end of data; otherwise the next
            // character gives the length of the next entry.
            if(pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos);
            pos++;
        }
    }
}
