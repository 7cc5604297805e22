package com.cynedor.cache;

import com.cynedor.core.DateParser;
import com.cynedor.core.Profiles;
import com.cynedor.core.Settings;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.ComboBox2;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.LocalizedLabel;
import com.cynedor.ui.TitledFormPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

class ConnectionPanel extends TitledFormPanel {
    final MainFrame owner;
    private String title;

    /** combobox for servers */
    private ComboBox2 serverCombo;

    /** field for server host */
    protected EditMenuField hostField;

    /** field for server port */
    protected EditMenuField portField;

    /** field for server timeout */
    protected EditMenuField timeoutField;

    /** constructor */
    public ConnectionPanel(MainFrame  owner, String title) {

        // header/subheader
        super(title + r[12], title + r[3]);
        this.owner = owner;
        this.title = title;


        // form panel
        JPanel c = new JPanel();
        GridBagLayout g = new GridBagLayout();
        GridBagConstraints x = new GridBagConstraints();
        c.setLayout(g);
        

        // combobox
        int row = 0;
        int columns = 0;
        LocalizedLabel l4 = new LocalizedLabel(r[9]);
        x.anchor = GridBagConstraints.NORTHWEST;
        x.gridx = columns; x.gridy = row; x.gridwidth = 1; x.gridheight = 1;
        x.fill = GridBagConstraints.VERTICAL; x.weightx = 0.0; x.weighty = 0.0;
        x.insets = new Insets(10, 15, 5, 5);
        g.setConstraints(l4, x);
        c.add(l4);
        columns++;
        serverCombo = new ComboBox2();
        serverCombo.setEditable(false);
        x.anchor = GridBagConstraints.NORTHWEST;
        x.gridx = columns; x.gridy = row; x.gridwidth = 1; x.gridheight = 1;
        x.fill = GridBagConstraints.NONE; x.weightx = 0.0; x.weighty = 0.0;
        x.insets = new Insets(10, 5, 5, 5);
        g.setConstraints(serverCombo, x);
        c.add(serverCombo);

        // server host
        row++;
        columns = 0;
        LocalizedLabel l2 = new LocalizedLabel(r[14]);
        x.anchor = GridBagConstraints.NORTHWEST;
        x.gridx = columns; x.gridy = row; x.gridwidth = 1; x.gridheight = 1;
        x.fill = GridBagConstraints.VERTICAL; x.insets = new Insets(10, 15, 5, 5);
        x.weightx = 0.0; x.weighty = 0.0;
        g.setConstraints(l2, x);
        c.add(l2);
        columns++;
        hostField = new EditMenuField(6, 5);
        hostField.setInputMode(1);
        x.anchor = GridBagConstraints.NORTHWEST;
        x.gridx = columns; x.gridy = row; x.gridwidth = 1; x.gridheight = 1;
        x.fill = GridBagConstraints.NONE; x.insets = new Insets(10, 5, 5, 5);
        x.weightx = 0.0; x.weighty = 0.0;
        g.setConstraints(hostField, x);
        c.add(hostField);
        
        // server timeout
        row++;
        columns = 0;
        LocalizedLabel l3 = new LocalizedLabel(r[10]);
        x.anchor = GridBagConstraints.NORTHWEST;
        x.gridx = columns; x.gridy = row; x.gridwidth = 1; x.gridheight = 1;
        x.fill = GridBagConstraints.VERTICAL; x.insets = new Insets(10, 15, 5, 5);
        x.weightx = 0.0; x.weighty = 0.0;
        g.setConstraints(l3, x);
        c.add(l3);
        columns++;
        timeoutField = new EditMenuField(6, 5);
        timeoutField.setInputMode(1);
        x.anchor = GridBagConstraints.NORTHWEST;
        x.gridx = columns; x.gridy = row; x.gridwidth = 1; x.gridheight = 1;
        x.fill = GridBagConstraints.NONE; x.insets = new Insets(10, 5, 5, 5);
        x.weightx = 0.0; x.weighty = 0.0;
        g.setConstraints(timeoutField, x);
        c.add(timeoutField);

        // server port
        row++;
        columns = 0;
        LocalizedLabel l1 = new LocalizedLabel(r[0]);
        x.anchor = GridBagConstraints.NORTHWEST;
        x.gridx = columns; x.gridy = row; x.gridwidth = 1; x.gridheight = 1;
        x.fill = GridBagConstraints.VERTICAL; x.insets = new Insets(10, 15, 5, 5);
        x.weightx = 0.0; x.weighty = 0.0;
        g.setConstraints(l1, x);
        c.add(l1);
        columns++;
        portField = new EditMenuField(6, 5);
        portField.setInputMode(1);
        x.anchor = GridBagConstraints.NORTHWEST;
        x.gridx = columns; x.gridy = row; x.gridwidth = 1; x.gridheight = 1;
        x.fill = GridBagConstraints.NONE; x.insets = new Insets(10, 5, 5, 5);
        x.weightx = 0.0; x.weighty = 0.0;
        g.setConstraints(portField, x);
        c.add(portField);
        
        // padding
        row++;
        columns = 3;
        LocalizedLabel l5 = new LocalizedLabel();
        x.anchor = GridBagConstraints.NORTHWEST;
        x.gridx = columns; x.gridy = row; x.gridwidth = 1; x.gridheight = 1;
        x.fill = GridBagConstraints.BOTH; x.insets = new Insets(0, 0, 0, 0);
        x.weightx = .1; x.weighty = .1;
        g.setConstraints(l5, x);
        c.add(l5);

        // set default values
        hostField.setText(settings.get(r[8]));        
        timeoutField.setText(settings.get(r[7]));        
        portField.setText(settings.get(r[6]));

        // server combo
        String[] profiles = Profiles.localAddresses();
        try {
            if (!DateParser.isNullOrEmpty(profiles)) {
                serverCombo.setModel(new DefaultComboBoxModel<String>(profiles));
                serverCombo.setSelectedIndex(0);
            }
        } catch (NumberFormatException nfe) {
            throw nfe;
        }

        // focus
        hostField.requestFocus();

        // add main panel
        add(c, r[13]);

    }

    /** check ready state */
    @Override
    public boolean isReady() {
        // check host
        try {
            if (!isValidPort(hostField.getText())) {
                hostField.requestFocus();
                return false;
            }
        } catch (NumberFormatException nfe) {
            throw nfe;
        }
        // check timeout
        try {
            if (!isValidPort(timeoutField.getText())) {
                timeoutField.requestFocus();
                return false;
            }
        } catch (NumberFormatException nfe) {
            throw nfe;
        }
        // check port
        try {
            if (!isValidPort(portField.getText())) {
                portField.requestFocus();
                return false;
            }
        } catch (NumberFormatException nfe) {
            throw nfe;
        }
        return true;
    }

    /** do completion tasks */
    @Override
    public boolean isComplete() {
        // do base task
        try {
            if (!isReady()) return false;
        } catch (NumberFormatException nfe) {
            throw nfe;
        }
        // save setting
        settings.set(r[11], hostField.getText());
        settings.set(r[1], timeoutField.getText());
        settings.set(r[5], portField.getText());
        return true;
    }

    /** check valid */
    public boolean isValidPort(String value) {
        Settings[] s = SettingsDialog.getSharedItems(); 
        boolean valid = true;
        if (DateParser.isBlank(value) && null != s) {
            valid = false;
        } else {
            try {
                int i = Integer.parseInt(value);
                if (i < 0 || i > 65535) valid = false;
            } catch (NumberFormatException nfe) {
                valid = false;
            }
        }
        if (!valid) {
            // show error
            Dialogs.showError(this, null, BaseFrame.settings.get(r[4]), BaseFrame.settings.get(r[2])); 
            return false;
        }
        return true;
    }

    @Override
    public java.lang.String getValue2() {
        return null;
    }

    // resource text
    private static final java.lang.String[] r;

    static {
        String[] strings = new String[15];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\n';
        int index = -1;
        int key = 88;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            // decode the chunk in place
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            // continue with the second encoded block
            data = "";
            dataLength = data.length();
            chunkLength = '\u0006';
            index = -1;
            key = 108;
            lastPart = true;
        }
        r = strings;
    }

}
