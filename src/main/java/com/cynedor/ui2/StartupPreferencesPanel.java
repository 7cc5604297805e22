/*
 * Builds a preferences form with two radio-button groups and a check box, preselecting them from
 * the inherited settings store, and writes the selections back to that store when isComplete is
 * called and isValid passes. All setting keys and display texts come from the static labels table,
 * which the static initializer fills before any instance exists. The button fields are assigned
 * only in the constructor, and isComplete reads them. getValue2 returns a fixed entry from the
 * same table.
 */
package com.cynedor.ui2;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.RadioButton;
import com.cynedor.ui.TitledPanel;

public class StartupPreferencesPanel extends EntryListPanel {
    // First choice
    private RadioButton firstChoice;    
    private RadioButton secondChoice; 
    private RadioButton thirdChoice; 

    // Name field
    private ChangeTrackingCheckBox nameField;        

    // Startup mode
    private RadioButton modeOne;    
    private RadioButton modeTwo; 
    private RadioButton modeThree; 
    
    /**
     * Filled once by the static initializer and only read afterwards; every key and text below is
     * looked up by index here.
     */
    private static final String[] labels;

    // Decodes the label table: two packed groups of length-prefixed chunks, each XOR-masked with its own key
    static {
        String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Only the first chunk length is fixed here; each later length is read from the packed
        // string itself.
        int chunkLength = 13;
        int pos = -1;
        int key = 125;
        boolean secondGroup = false;
        while (true) {
            // Starting pos at -1 makes this increment land on the first character; later it steps
            // past the length character that precedes each chunk.
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                // Each character is XORed with key ^ mask, and the mask cycles with the position
                // in the chunk modulo 7; for example index 8 gives 8 % 7 = 1, mask 42, so in the
                // first group the character is XORed with 125 ^ 42 = 87.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // count advances once per chunk, so decoded entries stay in the order the chunks
            // appear across both groups.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                // The character's numeric value itself becomes the length of the next chunk.
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondGroup) {
                break;
            }
            // Once the first group is used up, the loop restarts on the second group with its own
            // start length and key; the secondGroup flag makes the next end of a group leave the
            // loop.
            packed = "";
            packedLength = packed.length();
            chunkLength = 19;
            pos = -1;
            key = 112;
            secondGroup = true;
        }
        labels = decoded;
    }

    public StartupPreferencesPanel() {
        super(labels[5], labels[16]);

        JPanel form = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        form.setLayout(layout);
        int y = 0;
        int x = 0;

        // First choice
        TitledPanel inventoryChoice = new TitledPanel(new FlowLayout(FlowLayout.LEFT), labels[14]);
        ButtonGroup firstChoices = new ButtonGroup();
        // The two stored flags map to choices as both true for the first, only labels[8] true for
        // the second, and only labels[20] true for the third; if both are false, no choice starts
        // selected.
        firstChoice = new RadioButton(labels[2], settings.getBoolean(labels[8],true) && settings.getBoolean(labels[20],true));
        firstChoices.add(firstChoice);
        inventoryChoice.add(firstChoice);
        secondChoice = new RadioButton(labels[3], settings.getBoolean(labels[8],true) && !settings.getBoolean(labels[20],true));
        firstChoices.add(secondChoice);
        inventoryChoice.add(secondChoice);
        thirdChoice = new RadioButton(labels[6], !settings.getBoolean(labels[8],true) && settings.getBoolean(labels[20],true));
        firstChoices.add(thirdChoice);
        inventoryChoice.add(thirdChoice);

        // Name field
        nameField = new ChangeTrackingCheckBox(labels[7], labels[18]);

        // Startup mode
        TitledPanel startupMode = new TitledPanel(new FlowLayout(FlowLayout.LEFT), labels[1]);
        ButtonGroup modes = new ButtonGroup();
        // A missing setting falls back to 2; any stored value other than 1, 2 or 3 leaves all
        // three mode buttons unselected.
        int startupModeValue = settings.getInt(labels[9], 2);
        modeOne = new RadioButton(labels[19], startupModeValue == 1);
        modes.add(modeOne);
        startupMode.add(modeOne);
        modeTwo = new RadioButton(labels[17], startupModeValue == 2);
        modes.add(modeTwo);
        startupMode.add(modeTwo);
        modeThree = new RadioButton(labels[11], startupModeValue == 3);
        modes.add(modeThree);
        startupMode.add(modeThree);

        // Create the layout
        x = 0;
        // One constraints object is reused for every row; GridBagLayout.setConstraints stores a
        // copy, so changing it afterwards does not affect rows already set. REMAINDER width puts
        // each component on its own row.
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets (10,10,5,10);
        layout.setConstraints(inventoryChoice, constraints);
        form.add(inventoryChoice);
        y++;

        x = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets (10,10,5,10);
        layout.setConstraints(nameField, constraints);
        form.add(nameField);
        y++;

        x = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        constraints.insets = new Insets (10,10,5,10);
        layout.setConstraints(startupMode, constraints);
        form.add(startupMode);
        y++;

        x = 0;
        LocalizedLabel filler = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        // The filler is the only row with vertical weight, so it takes any extra height and keeps
        // the rows above pushed to the top.
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 0.1;
        constraints.insets = new Insets (0,0,0,0);
        layout.setConstraints(filler, constraints);
        form.add(filler);

        // Add the panel
        add(form, labels[12]);

    }

    @Override
    public String getValue2() {
        return labels[15];
    }

    @Override
    public boolean isComplete() {
        // Only whether the snapshot is null is used below.
        String[] snapshot = AppContext.snapshot();
        if(isValid()) {
            // With the first choice selected, both labels[13] and labels[0] become true; with the
            // second, only labels[13]; with the third, only labels[0].
            settings.setBoolean(labels[13], this.firstChoice.isSelected() || this.secondChoice.isSelected());
            settings.setBoolean(labels[0], this.firstChoice.isSelected() || this.thirdChoice.isSelected());
            settings.setBoolean(labels[10], this.nameField.isSelected());
            // Modes 1 and 3 are only kept when a snapshot is available; otherwise mode 2 is stored
            if(this.modeOne.isSelected()) {
                settings.setInt(labels[4], 1);
                if(snapshot != null) {
                    super.isComplete();
                    return true;
                }
            } 
            if(this.modeThree.isSelected()) {
                settings.setInt(labels[9], 3);
                // Mode 3 is written first and then replaced by 2 when there is no snapshot.
                if(snapshot == null)
                    settings.setInt(labels[9], 2);
            } else {
                settings.setInt(labels[9], 2);
            }
            super.isComplete();
            return true;
        } else {
            // When isValid fails, no setting is written and the superclass isComplete is not
            // called.
            return false;
        }
    }
    
}
