/*
 * Shows a dialog of radio buttons labelled 1 to count in one column, with the first selected at
 * the start and only one selectable at a time. The OK and help buttons both close it through
 * actionPerformed. The caller then reads getChoice as a zero-based index, and cancelled is left
 * true unless OK closed it.
 */
package com.cynedor.bookmarks;

import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.ButtonDialog;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Lets the user pick one of several numbered choices (radio buttons).
 */
public class ChoiceDialog extends ButtonDialog implements ActionListener {
    protected JRadioButton[] choices;

    public ChoiceDialog(BaseFrame owner) {
        this(owner, 4);
    }

    public ChoiceDialog(BaseFrame owner, int count) {
        super(owner, true);
        JPanel p = new JPanel(new GridLayout(count, 1));
        p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        ButtonGroup group = new ButtonGroup();
        choices = new JRadioButton[count];
        for (int i = 0; i < count; i++) {
            choices[i] = new JRadioButton(String.valueOf(i + 1), i == 0);
            group.add(choices[i]);
            p.add(choices[i]);
        }
        getContentPane().add(p, java.awt.BorderLayout.CENTER);
        okButton.addActionListener(this);
        helpButton.addActionListener(this);
        pack();
    }

    /** @return index of the selected choice, or -1 */
    public int getChoice() {
        // The button labelled 3 gives index 2. The result is -1 only when no button is selected,
        // as with a count of zero.
        for (int i = 0; i < choices.length; i++) {
            if (choices[i].isSelected()) {
                return i;
            }
        }
        return -1;
    }

    public void actionPerformed(ActionEvent e) {
        // The help button counts as a cancel too, so only OK clears the flag.
        cancelled = e.getSource() != okButton;
        setVisible(false);
    }
}
