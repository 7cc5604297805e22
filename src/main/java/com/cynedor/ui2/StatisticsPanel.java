package com.cynedor.ui2;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.layout.LabeledFieldPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Panel showing the owner's statistic values
 */
class StatisticsPanel extends LabeledFieldPanel implements ActionListener {
    
    private LocalizedLabel valueOne;
    private LocalizedLabel valueTwo;
    private LocalizedLabel valueThree;
    private LocalizedLabel valueFour;
    private LocalizedButton actionButton;
    final SettingsFrame owner;
    
    public StatisticsPanel(final SettingsFrame owner) {
        super(Settings.getInstance().getString(labels[5]),
                Settings.getInstance().getString(labels[13]));
        this.owner = owner;
    }

    @Override
    public void refresh() {
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel basePanel = new JPanel(layout);
        int databaseType = (Integer) SettingsFrame.accessDatabase(owner).getStore().get(labels[11]);
        boolean isMySQL =
                databaseType == 8 || databaseType == 10 ||
                        databaseType == 7;
        
        // label1
        LocalizedLabel label1 = new LocalizedLabel(labels[6]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(50, 0, 0, 10);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(label1, constraints);
        basePanel.add(label1);

        // value one
        valueOne = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(50, 50, 0, 10);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(valueOne, constraints);
        basePanel.add(valueOne);

        // label2
        LocalizedLabel label2 = new LocalizedLabel(labels[3]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = isMySQL ? 1 : 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(5, 0, 0, 10);
        constraints.weightx = 0;
        constraints.weighty = 0;
        if (isMySQL) {
            layout.setConstraints(label2, constraints);
            basePanel.add(label2);
        }

        // value two
        valueTwo = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = isMySQL ? 1 : 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(5, 50, 0, 10);
        constraints.weightx = 0;
        constraints.weighty = 0;
        if (isMySQL) {
            layout.setConstraints(valueTwo, constraints);
            basePanel.add(valueTwo);
        }
           
        // label three
        LocalizedLabel label3 = new LocalizedLabel(labels[12]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = isMySQL ? 2 : 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(5, 0, 0, 10);
        constraints.weightx = 0;
        constraints.weighty = 0;
        if (isMySQL) {
            layout.setConstraints(label3, constraints);
            basePanel.add(label3);
        }

        // value three
        valueThree = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = isMySQL ? 2 : 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(5, 50, 0, 10);
        constraints.weightx = 0;
        constraints.weighty = 0;
        if (isMySQL) {
            layout.setConstraints(valueThree, constraints);
            basePanel.add(valueThree);
        }
       
        // label4
        LocalizedLabel label4 = new LocalizedLabel(labels[4]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = isMySQL ? 3 : 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(5, 0, 0, 10);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(label4, constraints);
        basePanel.add(label4);

        // value four
        valueFour = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 1;
        constraints.gridy = isMySQL ? 3 : 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(5, 50, 0, 10);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(valueFour, constraints);
        basePanel.add(valueFour);
        
        // action button
        actionButton = new LocalizedButton(SettingsFrame.accessStrings().getString(labels[10]));
        actionButton.addActionListener(this);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.gridx = 0;
        constraints.gridy = isMySQL ? 4 : 2;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(20, 0, 0, 0);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(actionButton, constraints);
        basePanel.add(actionButton);

        // dummy
        LocalizedLabel dummy = new LocalizedLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = isMySQL ? 5 : 3;
        constraints.gridwidth = 1;
        constraints.gridheight = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.insets = new Insets(5, 0, 0, 10);
        constraints.weightx = 0;
        constraints.weighty = 0.1;
        layout.setConstraints(dummy, constraints);
        basePanel.add(dummy);

        this.add(labels[14], basePanel);
        valueOne.setText(owner.statistics.getJdbcUrl() + "");
        valueTwo.setText(owner.statistics.getDriverName2() + "");
        valueThree.setText(owner.statistics.getDriverVersion2() + "");
        valueFour.setText(owner.statistics.getSize() + "");
        SettingsFrame.accessWizard(owner).getModel().put(labels[8], "");
    }

    @Override
    public String getHelpText() {
        int resolution = AppContext.getResolution();
        switch (resolution) {
            case 1:
                return labels[2];
            case 2:
                return labels[7];
            case 3:
                return labels[0];
            default:
                return labels[1];
        }
    }

    @Override
    public boolean isReady() {
        SettingsFrame.accessPreferences().putSize(labels[9],
                SettingsFrame.accessFrame(owner).getSize());
        return true;
    }
    
    @Override
    public void actionPerformed(final ActionEvent ae) {
        Component source = (Component) ae.getSource();
        if (source == actionButton) {
            LogConfig.openLogFolder();
        }
    }
    
    private final static String[] labels;

    static {
        String[] decoded = new String[15];
        int count = decodeStrings(decoded, 0, "", '\f', 81);
        decodeStrings(decoded, count, "", '\u000e', 99);
        labels = decoded;
    }

    // The packed text holds length-prefixed chunks; each character is masked with the key and a seven-step cycle.
    private static int decodeStrings(String[] target, int index, String encoded, int firstLength, int key) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = encoded.substring(position, position + length).toCharArray();
            int offset = 0;
            do {
                chars[offset] = (char) (chars[offset] ^ (key ^ mask(offset)));
                offset++;
            } while (offset < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return index;
            }
            length = encoded.charAt(position);
            position++;
        }
    }

    private static int mask(int offset) {
        switch (offset % 7) {
            case 0:
                return 90;
            case 1:
                return 22;
            case 2:
                return 101;
            case 3:
                return 20;
            case 4:
                return 65;
            case 5:
                return 81;
            default:
                return 119;
        }
    }
}
