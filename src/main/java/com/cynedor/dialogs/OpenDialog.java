/*
 * Builds a dialog with three radio choices and OK and Cancel buttons. The caller shows the dialog,
 * then reads isCancelled() and getChoice() once it is hidden. Both buttons go to actionPerformed,
 * which records whether OK was pressed and hides the dialog.
 */
package com.cynedor.dialogs;

import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.RadioButton;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * Asks how to open a catalogue: create a new one, open one from a file or
 * open one by typing its path.
 */
public class OpenDialog extends BaseDialog implements ActionListener {

    private final RadioButton newButton;
    private final RadioButton openButton;
    private final RadioButton pathButton;
    private final LocalizedButton okButton;
    /**
     * Starts as true, so a dialog closed without either button, which never reaches
     * actionPerformed, still reads as cancelled.
     */
    private boolean cancelled = true;

    public OpenDialog(BaseFrame owner, boolean modal) {
        super(owner, "open.dialog.title", modal);
        JPanel choices = new JPanel(new GridLayout(0, 1, 0, 5));
        choices.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        newButton = new RadioButton("open.dialog.new");
        // Opening a file is preselected, and with all three buttons in one ButtonGroup a choice
        // stays selected from then on.
        openButton = new RadioButton("open.dialog.open", true);
        pathButton = new RadioButton("open.dialog.path");
        ButtonGroup group = new ButtonGroup();
        group.add(newButton);
        group.add(openButton);
        group.add(pathButton);
        choices.add(newButton);
        choices.add(openButton);
        choices.add(pathButton);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        okButton = new LocalizedButton("button.ok");
        okButton.setActionCommand("ok");
        okButton.addActionListener(this);
        LocalizedButton cancelButton = new LocalizedButton("button.cancel");
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);
        buttons.add(okButton);
        buttons.add(cancelButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(choices, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter in the dialog presses OK.
        getRootPane().setDefaultButton(okButton);
        pack();
        centerOnOwner();
    }

    public void actionPerformed(ActionEvent event) {
        // Any command other than "ok" counts as a cancel, and each press overwrites the previous
        // result.
        cancelled = !"ok".equals(event.getActionCommand());
        setVisible(false);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** @return 0 to create a new catalogue, 1 to open a file, 2 to open a typed path */
    public int getChoice() {
        // The checks run in order, so 2 comes back only when neither of the first two buttons is
        // selected.
        if (newButton.isSelected()) {
            return 0;
        }
        return openButton.isSelected() ? 1 : 2;
    }
}
