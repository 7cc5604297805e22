/*
 * Asks for a folder in a text field that the user can type into or fill from a directory chooser
 * opened by the "..." button. OK hides the dialog and marks it cancelled when the trimmed text is
 * empty, and help hides it as cancelled. Callers read getFolder after the dialog is hidden.
 */
package com.cynedor.bookmarks;

import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.ButtonDialog;
import com.cynedor.ui.EditMenuField;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Asks for a source folder.
 */
public class FolderDialog extends ButtonDialog implements ActionListener {
    protected EditMenuField folderField;
    protected JButton browseButton;

    public FolderDialog(BaseFrame owner, String title) {
        super(owner, title, true);
        JPanel p = new JPanel(new BorderLayout(5, 5));
        p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        folderField = new EditMenuField();
        browseButton = new JButton("...");
        browseButton.addActionListener(this);
        p.add(folderField, BorderLayout.CENTER);
        p.add(browseButton, BorderLayout.EAST);
        getContentPane().add(p, BorderLayout.CENTER);
        okButton.addActionListener(this);
        helpButton.addActionListener(this);
        pack();
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Started before super.setVisible, because for a modal dialog that call does not
            // return until the dialog is hidden.
            new PanelFocusTask(this).start();
        }
        super.setVisible(visible);
    }

    public String getFolder() {
        return folderField.getText().trim();
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == browseButton) {
            // The chooser opens at the folder typed so far, and a cancelled chooser leaves the
            // field unchanged.
            JFileChooser chooser = new JFileChooser(getFolder());
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                folderField.setText(chooser.getSelectedFile().getAbsolutePath());
            }
        } else if (source == okButton) {
            // Text made only of whitespace, such as "  ", trims to empty and counts as a cancel.
            cancelled = getFolder().length() == 0;
            setVisible(false);
        } else if (source == helpButton) {
            cancelled = true;
            setVisible(false);
        }
    }

    /**
     * Gives the package the dialog's text field without widening the field's own access.
     */
    static EditMenuField getFocusField(FolderDialog dialog) {
        return dialog.folderField;
    }
}
