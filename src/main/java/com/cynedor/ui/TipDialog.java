/*
 * Builds and runs a modal dialog that shows one numbered tip at a time, read through the inherited
 * translator. The constructor builds the layout, and that build ends by calling updateTip, so a
 * tip is already shown when the dialog opens. The Next button calls updateTip again, which moves
 * on one tip and wraps back to the first. The Close button saves the checkbox state through the
 * translator and disposes the dialog. A static block fills the strings table, which supplies the
 * title, the labels, the icon names and the translator keys.
 */
package com.cynedor.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class TipDialog extends BaseDialog implements ActionListener {

    protected LocalizedButton nextButton;
    protected LocalizedButton closeButton;
    protected ChangeTrackingCheckBox showAgainBox;
    protected LocalizedLabel tipText;
    /**
     * Filled once by the static block, and read by index everywhere else: as the dialog title, as
     * button and label text, as icon names passed to translator.getIcon, as translator keys, and
     * as the placement constraints for the content pane.
     */
    private static final String[] strings;

    public TipDialog(BaseFrame owner) {
        super(owner, strings[0], true);
        buildLayout();
    }

    private void buildLayout() {

        int row = 0;
        int col = 0;

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        JPanel contentPanel = new JPanel(layout);

        row = 0;
        col = 0;
        // Column 0 holds only this icon: gridheight 0 (REMAINDER) makes it span every row below
        // it, so each later row starts at column 1.
        LocalizedLabel iconTipLabel = new LocalizedLabel(translator.getIcon(strings[3]));
        // One gbc object is reused for every component, and every field is reset each time;
        // GridBagLayout.setConstraints stores a copy, so each component keeps the values it had at
        // its own call.
        gbc.anchor = 10 /*GridBagConstraints.CENTER*/;
        gbc.gridx = col;
        gbc.gridy = row;
        gbc.gridwidth = 1;
        gbc.gridheight = 0;
        gbc.fill = 1/*GridBagConstraints.BOTH*/;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(5, 5, 0, 0);
        layout.setConstraints(iconTipLabel, gbc);
        contentPanel.add(iconTipLabel);

        col++;
        LocalizedLabel headingLabel = new LocalizedLabel(strings[6]);
        headingLabel.setIcon(translator.getIcon(strings[8]));
        headingLabel.setFont(headingLabel.getFont().deriveFont(Font.BOLD, 24));
        gbc.anchor = 18/*GridBagConstraints.NORTHWEST*/;
        gbc.gridx = col;
        gbc.gridy = row;
        // gridwidth REMAINDER makes the heading fill the rest of row 0, from column 1 to the right
        // edge.
        gbc.gridwidth = 0/*GridBagConstraints.REMAINDER*/;
        gbc.gridheight = 1;
        gbc.fill = 2/*GridBagConstraints.HORIZONTAL*/;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(5, 10, 0, 10);
        layout.setConstraints(headingLabel, gbc);
        contentPanel.add(headingLabel);

        row++;
        col = 1;
        LocalizedLabel topSepLabel = new LocalizedLabel();
        // An empty label with a line border draws a thin horizontal rule; HORIZONTAL fill
        // stretches it across the row.
        topSepLabel.setBorder(BorderFactory.createLineBorder(new Color(169, 195, 221)));
        gbc.anchor = 18/*GridBagConstraints.NORTHWEST*/;
        gbc.gridx = col;
        gbc.gridy = row;
        gbc.gridwidth = 0/*GridBagConstraints.REMAINDER*/;
        gbc.gridheight = 1;
        gbc.fill = 2/*GridBagConstraints.HORIZONTAL*/;
        gbc.weightx = 0.1;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(3, 10, 0, 10);
        layout.setConstraints(topSepLabel, gbc);
        contentPanel.add(topSepLabel);

        row++;
        col = 1;
        tipText = new LocalizedLabel();
        tipText.setForeground(Color.darkGray);
        gbc.anchor = 18/*GridBagConstraints.NORTHWEST*/;
        gbc.gridx = col;
        gbc.gridy = row;
        gbc.gridwidth = 0/*GridBagConstraints.REMAINDER*/;
        gbc.gridheight = 1;
        // The tip label and the spacer row below both have weighty 0.1, so spare height is split
        // evenly between them instead of all going to the tip.
        gbc.fill = 1/*GridBagConstraints.BOTH*/;
        gbc.weightx = 0.1;
        gbc.weighty = 0.1;
        gbc.insets = new Insets(10, 15, 3, 15);
        layout.setConstraints(tipText, gbc);
        contentPanel.add(tipText);

        row++;
        col = 1;
        LocalizedLabel spacerLabel = new LocalizedLabel();
        gbc.anchor = 18/*GridBagConstraints.NORTHWEST*/;
        gbc.gridx = col;
        gbc.gridy = row;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = 3/*GridBagConstraints.VERTICAL*/;
        gbc.weightx = 0.0;
        gbc.weighty = 0.1;
        gbc.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(spacerLabel, gbc);
        contentPanel.add(spacerLabel);

        row++;
        col = 1;
        LocalizedLabel bottomSepLabel = new LocalizedLabel();
        bottomSepLabel.setBorder(BorderFactory.createLineBorder(new Color(169, 195, 221)));
        gbc.anchor = 18/*GridBagConstraints.NORTHWEST*/;
        gbc.gridx = col;
        gbc.gridy = row;
        gbc.gridwidth = 0/*GridBagConstraints.REMAINDER*/;
        gbc.gridheight = 1;
        gbc.fill = 2/*GridBagConstraints.HORIZONTAL*/;
        gbc.weightx = 0.1;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(3, 10, 0, 10);
        layout.setConstraints(bottomSepLabel, gbc);
        contentPanel.add(bottomSepLabel);

        getContentPane().add(contentPanel, strings[11]);


        GridBagLayout buttonLayout = new GridBagLayout();
        GridBagConstraints buttonGbc = new GridBagConstraints();
        JPanel buttonPanel = new JPanel(buttonLayout);

        row = 0;
        col = 0;
        // The checkbox starts from the translator boolean under strings[9], with true passed as
        // the fallback.
        showAgainBox = new ChangeTrackingCheckBox(strings[5], translator.getBoolean(strings[9], true));
        buttonGbc.anchor = 17/*GridBagConstraints.WEST*/;
        buttonGbc.gridx = col;
        buttonGbc.gridy = row;
        buttonGbc.gridwidth = 1;
        buttonGbc.gridheight = 1;
        buttonGbc.fill = 0/*GridBagConstraints.NONE*/;
        buttonGbc.weightx = 0.0;
        buttonGbc.weighty = 0.0;
        buttonGbc.insets = new Insets(5, 0, 0, 0);
        buttonLayout.setConstraints(showAgainBox, buttonGbc);
        buttonPanel.add(showAgainBox);

        col++;
        LocalizedLabel buttonSpacerLabel = new LocalizedLabel();
        buttonGbc.anchor = 13/*GridBagConstraints.EAST*/;
        buttonGbc.gridx = col;
        buttonGbc.gridy = row;
        buttonGbc.gridwidth = 1;
        buttonGbc.gridheight = 1;
        buttonGbc.fill = 2/*GridBagConstraints.HORIZONTAL*/;
        // This empty label is the only cell in the button row with weightx, so it takes all spare
        // width and pushes Next and Close to the right edge.
        buttonGbc.weightx = 0.1;
        buttonGbc.weighty = 0.0;
        buttonGbc.insets = new Insets(0, 0, 0, 0);
        buttonLayout.setConstraints(buttonSpacerLabel, buttonGbc);
        buttonPanel.add(buttonSpacerLabel);

        col++;
        nextButton = new LocalizedButton(strings[4]);
        nextButton.setMnemonic('N');
        nextButton.addActionListener(this);
        buttonGbc.anchor = 13/*GridBagConstraints.EAST*/;
        buttonGbc.gridx = col;
        buttonGbc.gridy = row;
        buttonGbc.gridwidth = 1;
        buttonGbc.gridheight = 1;
        buttonGbc.fill = 0/*GridBagConstraints.NONE*/;
        buttonGbc.weightx = 0.0;
        buttonGbc.weighty = 0.0;
        buttonGbc.insets = new Insets(5, 0, 5, 5);
        buttonLayout.setConstraints(nextButton, buttonGbc);
        buttonPanel.add(nextButton);

        col++;
        closeButton = new LocalizedButton(strings[2]);
        closeButton.setMnemonic('C');
        closeButton.setDefaultCapable(true);
        closeButton.addActionListener(this);
        buttonGbc.anchor = 13/*GridBagConstraints.EAST*/;
        buttonGbc.gridx = col;
        buttonGbc.gridy = row;
        buttonGbc.gridwidth = 1;
        buttonGbc.gridheight = 1;
        buttonGbc.fill = 0/*GridBagConstraints.NONE*/;
        buttonGbc.weightx = 0.0;
        buttonGbc.weighty = 0.0;
        buttonGbc.insets = new Insets(5, 0, 5, 10);
        buttonLayout.setConstraints(closeButton, buttonGbc);
        buttonPanel.add(closeButton);


        getContentPane().add(buttonPanel, strings[14]);




        // Escape is routed to an OwnerButtonClickListener built on this dialog, and is active
        // while any component inside the dialog has focus.
        ActionListener actionListener = new OwnerButtonClickListener(this);
        getRootPane().registerKeyboardAction(
                actionListener,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Runs before the dialog is shown, so the first tip is filled in. Each new dialog also
        // moves the stored position on by one.
        updateTip();

        centerOnOwner(525, 400);
        closeButton.requestFocus();
        // Together with setDefaultCapable above, this lets Enter trigger Close, and focus starts
        // on the same button.
        getRootPane().setDefaultButton(closeButton);
    }

    /**
     * Reads the tip count and the last tip shown from the translator. It steps to the next index,
     * wrapping past the count back to 1, then loads the text under strings[13] followed by that
     * index. The new index is written back under strings[12].
     */
    protected void updateTip() {
        int tipCount = translator.getInt(strings[1], 0);
        // A count that is missing or below 1 leaves the label text unchanged and writes nothing
        // back.
        if (tipCount < 1)
            return;

        // bump to the next tip
        int tip = translator.getInt(strings[7], 0);
        tip++;
        // Wrap example: with a count of 5 and a stored value of 5, tip becomes 6, which is over 5,
        // so tip becomes 1. A stored value of 0 gives tip 1 with no wrap.
        if (tip > tipCount) {
            tip = 1;
        }
        String tipKey = new StringBuilder().append(strings[13]).append(tip).toString();
        // null is passed as the fallback, so a missing key's fallback text is null.
        String tipString = translator.getString(tipKey, (String) null);
        tipText.setText(tipString);

        // remember the current tip
        translator.setInt(strings[12], tip);
    }

    /**
     * Close saves the checkbox state under strings[10] before it disposes the dialog. Next only
     * swaps in the following tip and leaves the dialog open.
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        String[] args = BaseFrame.getStartupArgs();

        Component source = (Component) actionEvent.getSource();
        if (source == closeButton) {
            translator.setBoolean(strings[10], showAgainBox.isSelected());
            dispose();
            if (args == null)
                return;

        }
        if (source == nextButton) {
            updateTip();
        }
    }

    static {
        // two encoded blocks, each a run of segments whose length is the char before them
        String[] decoded = new String[15];
        int count = 0;
        int[] mask = {74, 1, 47, 57, 78, 16, 108};
        String data = "";
        int length = data.length();
        char segmentLength = '\r';
        int key = 52;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            // At the start of a block this moves pos from -1 to 0. After that it steps past the
            // length char just read. For example, a first segment of length 13 covers 0 to 12, its
            // length char sits at 13, and the next segment starts at 14.
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                // Each char is XORed with the block's key and with a mask entry that cycles every
                // 7 positions.
                chars[j] ^= key ^ mask[j % 7];
                j++;
            } while (j < chars.length);
            // Interning lets each entry be shared with any equal string constant.
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            // More data means another segment follows. At the end of the first block the loop
            // switches to the second block, with its own key and first length. The loop stops at
            // the end of the second block.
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
            segmentLength = '\f';
            key = 77;
            pos = -1;
        }
        strings = decoded;
    }
}
