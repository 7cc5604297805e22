package com.cynedor.ui2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import com.cynedor.core.Settings;
import com.cynedor.help.HelpManager;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.ChangeTrackingCheckBox;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.LocalizedLabel;

/**
 * Displays a Yes/No Confirmation Dialog.
 */
public class ConfirmDialog extends ButtonDialog implements ActionListener
{
    private static Settings bundle = Settings.getInstance();
    public static int RESULT_YES = 1;
    public static int RESULT_NO = 2;
    public static int RESULT_CANCEL = 3;
    public static int MODE_READONLY = 1;
    public static int MODE_DEFAULT = 2;

    protected int mode;
    protected String message;
    protected int result;

    protected ChangeTrackingCheckBox checkBox;

    private static final String[] lookupStrings;
    static
    {
        String[] strings = new String[16];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 28;
        boolean lastPart = false;
        while (true)
        {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength)
            {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart)
            {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0006';
            position = -1;
            key = 127;
            lastPart = true;
        }
        lookupStrings = strings;
    }

    public ConfirmDialog()
    {
        super((BaseFrame) null, bundle.getString(lookupStrings[2]), true);
        message = lookupStrings[10];
        buildLayout6();
    }

    public ConfirmDialog(BaseDialog parent, String title, String message)
    {
        super(parent, bundle.getString(title), true);
        mode = MODE_DEFAULT;
        this.message = message;
        buildLayout6();
    }

    public ConfirmDialog(BaseDialog parent, String title, String message, int mode)
    {
        super(parent, bundle.getString(title), true);
        this.mode = mode;
        this.message = message;
        buildLayout6();
    }

    public ConfirmDialog(BaseFrame parent, String title, String message, int mode)
    {
        super(parent, bundle.getString(title), true);
        this.mode = mode;
        this.message = message;
        buildLayout6();
    }

    private void buildLayout6()
    {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        JPanel panel = new JPanel(gbl);
        int row = 0;
        int col = 0;

        UIDefaults defs = UIManager.getDefaults();

        JLabel confirmIcon = new JLabel(defs.getIcon(lookupStrings[6]));
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridy = row;
        gbc.gridx = col;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weighty = 0;
        gbc.weightx = 0;
        gbc.insets = new Insets(10, 10, 5, 10);
        gbl.setConstraints(confirmIcon, gbc);
        panel.add(confirmIcon, gbc);


        col++;
        LocalizedLabel msgLabel = new LocalizedLabel(message);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridy = row;
        gbc.gridx = col;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weighty = 0;
        gbc.weightx = 0.1;
        gbc.insets = new Insets(10, 10, 5, 10);
        gbl.setConstraints(msgLabel, gbc);
        panel.add(msgLabel, gbc);
        row++;
        col = 1;
        checkBox = new ChangeTrackingCheckBox(lookupStrings[7]);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridy = row;
        gbc.gridx = col;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weighty = 0;
        gbc.weightx = 0.1;
        gbc.insets = new Insets(20, 10, 5, 10);
        gbl.setConstraints(checkBox, gbc);
        panel.add(checkBox, gbc);
        row++;
        col = 0;
        LocalizedLabel filler = new LocalizedLabel();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridy = row;
        gbc.gridx = col;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weighty = .2;
        gbc.weightx = 0.1;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbl.setConstraints(filler, gbc);
        panel.add(filler, gbc);
        getContentPane().add(panel, lookupStrings[14]);
       
        okButton.setLocalizedText(lookupStrings[4]);
        
        okButton.setActionCommand(lookupStrings[11]);
        okButton.addActionListener(this);
        LocalizedButton allButton = this.addExtraButton(lookupStrings[9]);

        allButton.setActionCommand(lookupStrings[13]);
        allButton.addActionListener(this);
        helpButton.setActionCommand(lookupStrings[1]);
        helpButton.addActionListener(this);
        if (mode == MODE_READONLY)
            helpButton.setVisible(false);
        cancelButton.setActionCommand(lookupStrings[8]);
        cancelButton.addActionListener(this);
        pack();
        centerOnOwner();
    }

    public int getResult()
    {
        return result;
    }

    public boolean isChecked()
    {
        return checkBox.isSelected();
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        String verification[] = AppContext.verify();
        String cmd = event.getActionCommand();
        if (cmd.equals(lookupStrings[3]))
        {
            result = RESULT_YES;
            dispose();
            if (verification != null)
                return;
        }
        if (cmd.equals(lookupStrings[15]))
        {
            result = RESULT_NO;
            dispose();
            if (verification != null)
                return;
        }
        if (cmd.equals(lookupStrings[0]))
        {
            result = RESULT_CANCEL;
            dispose();
            if (verification != null)
                return;
        }
        if (cmd.equals(lookupStrings[12]))
        {
            HelpManager.runAltDialogTaskWithText(this, lookupStrings[5]);
        }
    }

}
