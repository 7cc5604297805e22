package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.FocusAwareSpinner;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.RadioButton;
import com.cynedor.ui.TitledPanel;

@SuppressWarnings("serial")
public class OptionsPanel2 extends com.cynedor.ui.TitledFormPanel {
    private FocusAwareSpinner spinner;
    private RadioButton enabledRadio, disabledRadio;
    private com.cynedor.ui.ChangeTrackingCheckBox firstCheck;
    private com.cynedor.ui.ChangeTrackingCheckBox secondCheck;
    private static final String[] strings;

    static {
        String[] table = new String[28];
        int count = 0;
        // two packed blocks, each a run of length-prefixed chunks
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000f';
        int pos = -1;
        int key = 93;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            boolean checkEnd = chars.length > 1;
            while (!checkEnd || index < chars.length) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 115;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
                checkEnd = true;
            }
            table[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0010';
            pos = -1;
            key = 120;
            secondBlock = true;
        }
        strings = table;
    }

    public OptionsPanel2() {
        super(strings[6], strings[9]);
        int y = 0;
        JPanel panel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        final GridBagConstraints constraints = new GridBagConstraints();
        panel.setLayout(layout);
        TitledPanel shiftViaPanel = new TitledPanel(new FlowLayout(java.awt.FlowLayout.LEFT, 15, 4), strings[3]);
        shiftViaPanel.add(new LocalizedLabel(strings[21]));
        spinner = new FocusAwareSpinner(new SpinnerNumberModel(0, 0, 999, 1));
        spinner.setColumns2(Defaults.getColumns());
        spinner.setValue(this.settings.getValue(strings[0]));
        shiftViaPanel.add(spinner);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridheight = 1;
        constraints.weightx = 0.1d;
        constraints.weighty = 0d;
        constraints.insets = new Insets(5, 10, 5, 10);
        layout.setConstraints(shiftViaPanel, constraints);
        panel.add(shiftViaPanel);
        TitledPanel backPanel = new TitledPanel(new BorderLayout(), strings[26]);
        backPanel.add(new LocalizedLabel(strings[7]), strings[18]);
        ButtonGroup group = new ButtonGroup();
        enabledRadio = new RadioButton(strings[1], strings[12]);
        group.add(enabledRadio);
        disabledRadio = new RadioButton(strings[16], !enabledRadio.isSelected());
        group.add(disabledRadio);
        JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 2));
        radioPanel.add(enabledRadio);
        radioPanel.add(disabledRadio);
        backPanel.add(radioPanel, strings[24]);
        y++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridheight = 1;
        constraints.weightx = 0.1d;
        constraints.weighty = 0d;
        constraints.insets = new Insets(5, 10, 5, 10);
        layout.setConstraints(backPanel, constraints);
        panel.add(backPanel);
        TitledPanel acceleratorPanel = new TitledPanel(new BorderLayout(), strings[22]);
        acceleratorPanel.add(new LocalizedLabel(strings[23]), strings[27]);
        firstCheck = new ChangeTrackingCheckBox(strings[10], strings[2]);
        JPanel acceleratorPanelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 2));
        acceleratorPanelPanel.add(firstCheck);
        acceleratorPanel.add(acceleratorPanelPanel, strings[8]);
        y++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridheight = 1;
        constraints.weightx = 0.1d;
        constraints.weighty = 0d;
        constraints.insets = new Insets(5, 10, 5, 10);
        layout.setConstraints(acceleratorPanel, constraints);
        panel.add(acceleratorPanel);
        TitledPanel mnemonicPanel = new TitledPanel(new BorderLayout(), strings[25]);
        mnemonicPanel.add(new LocalizedLabel(strings[5]), strings[27]);
        secondCheck = new ChangeTrackingCheckBox(strings[4], strings[17]);
        JPanel mnemonicPanelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 2));
        mnemonicPanelPanel.add(secondCheck);
        mnemonicPanel.add(mnemonicPanelPanel, strings[8]);
        y++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridheight = 1;
        constraints.weightx = 0.1d;
        constraints.weighty = 0d;
        constraints.insets = new Insets(5, 10, 5, 10);
        layout.setConstraints(mnemonicPanel, constraints);
        panel.add(mnemonicPanel);
        LocalizedLabel nada = new LocalizedLabel();
        y++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.gridheight = 1;
        constraints.weightx = 0d;
        constraints.weighty = 0.1d;
        constraints.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(nada, constraints);
        panel.add(nada);
        add(panel, strings[13]);
    }

    @Override
    public String getValue2() {
        return strings[14];
    }

    @Override
    public boolean isComplete() {
        if (!isReady()) return false;
        this.settings.setInt(strings[11], (Integer) spinner.getValue());
        this.settings.setBoolean(strings[20], enabledRadio.isSelected());
        this.settings.setBoolean(strings[15], firstCheck.isSelected());
        this.settings.setBoolean(strings[19], secondCheck.isSelected());
        return true;
    }
}
