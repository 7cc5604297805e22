package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import com.cynedor.help.HelpManager;
import com.cynedor.ui.layout.ImagePanel;
import com.cynedor.ui.layout.PaddingBorder;

public class OptionDialog extends BaseDialog implements ActionListener {

    protected boolean confirmed;
    protected String title;
    protected LocalizedLabel messageLabel;
    protected String imagePath;
    protected String message;
    protected ImagePanel image;
    protected JPanel contentPanel;
    protected GridBagLayout gridLayout;
    protected GridBagConstraints constraints;
    protected int column;
    protected int row;
    protected JPanel buttonPanel;
    protected LocalizedButton okButton;
    protected LocalizedButton helpButton;
    protected int optionCount;
    protected int selectedOption;
    protected LocalizedLabel spacer;
    private static final String[] strings;

    public OptionDialog(BaseFrame frame, String title, String message, String imagePath, boolean modal) {
        super(frame, title, modal);
        this.title = title;
        this.imagePath = imagePath;
        this.message = message;
        buildLayout();
    }

    public OptionDialog(BaseDialog dialog, String title, String message, String imagePath, boolean modal) {
        super(dialog, title, modal);
        this.title = title;
        this.imagePath = imagePath;
        this.message = message;
        buildLayout();
    }

    private void buildLayout() {

        try {
            setLayout(new BorderLayout());

            if (imagePath != null) {
                image = new ImagePanel(imagePath);
                add(image, OptionDialog.strings[5]);
            }
        } catch (NumberFormatException exc) {
            throw passThrough(exc);
        }
        gridLayout = new GridBagLayout();
        constraints = new GridBagConstraints();
        row = 0;
        column = 0;
        contentPanel = new JPanel(gridLayout);

        LocalizedLabel headingLabel = new LocalizedLabel(title);
        String strFont = OptionDialog.strings[6];
        headingLabel.setFont(new Font(strFont, Font.PLAIN, 24));
        headingLabel.setBorder(new PaddingBorder(5));
        constraints.anchor = 11/* GridBagConstraints.NORTH */;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 0/* GridBagConstraints.REMAINDER */;
        constraints.gridheight = 1;
        constraints.fill = 2/* GridBagConstraints.HORIZONTAL */;
        constraints.weightx = 0.2;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(10, 10, 0, 10);
        gridLayout.setConstraints(headingLabel, constraints);
        contentPanel.add(headingLabel);

        row++;
        messageLabel = new LocalizedLabel(message);
        constraints.anchor = 11/* GridBagConstraints.NORTH */;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 0/* GridBagConstraints.REMAINDER */;
        constraints.gridheight = 1;
        constraints.fill = 2/* GridBagConstraints.HORIZONTAL */;
        constraints.weightx = 0.2;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 10, 20, 10);
        gridLayout.setConstraints(messageLabel, constraints);
        contentPanel.add(messageLabel);

        row++;
        LocalizedLabel compSpacer;
        compSpacer = new LocalizedLabel();
        constraints.anchor = 11/* GridBagConstraints.NORTH */;
        constraints.gridx = 0;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = 2/* GridBagConstraints.HORIZONTAL */;
        constraints.weightx = 0.2;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 0, 0, 0);
        gridLayout.setConstraints(compSpacer, constraints);
        contentPanel.add(compSpacer);

        compSpacer = new LocalizedLabel();
        constraints.anchor = 11/* GridBagConstraints.NORTH */;
        constraints.gridx = 2;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = 2/* GridBagConstraints.HORIZONTAL */;
        constraints.weightx = 0.2;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 0, 0, 0);
        gridLayout.setConstraints(compSpacer, constraints);
        contentPanel.add(compSpacer);

        spacer = new LocalizedLabel();
        constraints.anchor = 11/* GridBagConstraints.NORTH */;
        constraints.gridx = column;
        constraints.gridy = row + 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = 3/* GridBagConstraints.VERTICAL */;
        constraints.weightx = 0.0;
        constraints.weighty = 0.1;
        constraints.insets = new Insets(0, 0, 0, 0);
        gridLayout.setConstraints(spacer, constraints);
        contentPanel.add(spacer);

        add(contentPanel, strings[1]);

        buttonPanel = new JPanel();
        buttonPanel.setBorder(new PaddingBorder(1));

        okButton = new LocalizedButton(strings[8]);
        okButton.addActionListener(this);
        buttonPanel.add(okButton);

        helpButton = new LocalizedButton(strings[2]);
        helpButton.addActionListener(this);
        buttonPanel.add(helpButton);

        add(buttonPanel, strings[4]);

        ActionListener actionListener = new ResetAndClickListener(this);
        getRootPane().registerKeyboardAction(actionListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        confirmed = false;
        selectedOption = -1;

        optionCount = 0;
    }

    public LocalizedButton addOption(String optionLabel) {
        contentPanel.remove(spacer);
        row++;
        column = 1;
        LocalizedButton button;

        button = new LocalizedButton(optionLabel);
        button.setActionCommand(strings[7] + optionCount);
        button.addActionListener(this);

        row++;
        column = 1;
        constraints.anchor = 11/* GridBagConstraints.NORTH */;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = 2/* GridBagConstraints.HORIZONTAL */;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 10, 10, 10);
        gridLayout.setConstraints(button, constraints);
        contentPanel.add(button);

        constraints.anchor = 11/* GridBagConstraints.NORTH */;
        constraints.gridx = column;
        constraints.gridy = row + 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = 3/* GridBagConstraints.VERTICAL */;
        constraints.weightx = 0.0;
        constraints.weighty = 0.1;
        constraints.insets = new Insets(0, 0, 0, 0);
        gridLayout.setConstraints(spacer, constraints);
        contentPanel.add(spacer);

        optionCount++;
        return button;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public int getSelectedOption() {
        return selectedOption;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        Component source = (Component) actionEvent.getSource();
        String[] args = BaseFrame.getStartupArgs();
        try {
            if (source == okButton) {
                dispose();
                confirmed = true;
                if (args == null)
                    return;

            }
            if (source == helpButton) {
                HelpManager.runAltDialogTaskWithText(this, strings[3]);
                if (args == null)
                    return;

            }
            String actionCommand = actionEvent.getActionCommand();
            if (actionCommand.startsWith(strings[0])) {
                try {
                    String indexString = actionCommand.substring(7);
                    selectedOption = Integer.parseInt(indexString);
                } catch (NumberFormatException exc) {
                    // do nothing
                }
                dispose();
            }
        } catch (NumberFormatException exc) {
            throw passThrough(exc);
        }
    }

    static {
        // two encoded blocks, each a run of segments whose length is the char before them
        String[] decoded = new String[9];
        int count = 0;
        int[] mask = {5, 17, 32, 127, 64, 105, 69};
        String data = "";
        int length = data.length();
        char segmentLength = '\u0007';
        int key = 19;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                chars[j] ^= key ^ mask[j % 7];
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < length) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            length = data.length();
            segmentLength = '\u0007';
            key = 102;
            pos = -1;
        }
        strings = decoded;
    }

    private static NumberFormatException passThrough(NumberFormatException exc) {
        return exc;
    }
}
