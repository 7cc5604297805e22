package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JPasswordField;

import com.cynedor.help.HelpManager;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.LocalizedLabel;

public class PasswordDialog extends ButtonDialog implements ActionListener
{
    private JPanel panel;
    protected JPasswordField passwordField;
    private static final String[] lookupStrings;
    static
    {
        String[] strings = new String[11];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 67;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0006';
            position = -1;
            key = 6;
            lastPart = true;
        }
        lookupStrings = strings;
    }

    public PasswordDialog(BaseFrame parent)
    {
        super(parent, lookupStrings[8], true);
        buildLayout7();
    }

    private void buildLayout7()
    {
        centerOnOwner(400, 200);
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        panel = new JPanel(gbl);
        int row = 0;
        int col = 0;
        LocalizedLabel promptLabel = new LocalizedLabel(lookupStrings[7]);
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.gridx = col;
        gbc.gridy = row;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(0, 0, 5, 0);
        gbl.setConstraints(promptLabel, gbc);
        panel.add(promptLabel, gbc);
        row++;
        col = 0;
        LocalizedLabel passwordLabel = new LocalizedLabel(lookupStrings[2]);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = col;
        gbc.gridy = row;
        gbc.gridwidth = 1;  // not last on line
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(20, 10, 5, 10);
        gbl.setConstraints(passwordLabel, gbc);
        panel.add(passwordLabel, gbc);
        col++;
        passwordField = new JPasswordField(20);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = col;
        gbc.gridy = row;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(20, 10, 5, 10);
        gbl.setConstraints(passwordField, gbc);
        panel.add(passwordField);
       
        getContentPane().add(panel, lookupStrings[0]);
        okButton.setActionCommand(lookupStrings[1]);
        okButton.addActionListener(this);
        helpButton.setActionCommand(lookupStrings[10]);
        helpButton.addActionListener(this);
        cancelButton.setActionCommand(lookupStrings[4]);
        cancelButton.addActionListener(this);
    }

    public String getPassword()
    {
        return new String(passwordField.getPassword());
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        String cmd = event.getActionCommand();
        String verification[] = AppContext.verify();
        if (cmd.equals(lookupStrings[6]))
        {
            dispose();
            if (verification != null)
                return;
        }
        if (cmd.equals(lookupStrings[9]))
        {
            dispose();
            if (verification != null)
                return;
        }
        if (cmd.equals(lookupStrings[5]))
        {
            HelpManager.runAltDialogTaskWithText(this, lookupStrings[3]);
        }
    }

}
