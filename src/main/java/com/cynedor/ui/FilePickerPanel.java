package com.cynedor.ui;

import com.cynedor.core.DateParser;
import com.cynedor.core.Settings;
import com.cynedor.sound.SoundPlayer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This panel provides a check box, a path entry field, a browse button and
 * an open button.
 * The browse button displays a file chooser and populates the text field
 * with the user's selection. The open button opens the path within the
 * text field. The field and buttons are enabled only while the check box
 * is checked.
 */
public class FilePickerPanel extends JPanel implements ActionListener, DocumentListener, ItemListener {
    protected static Settings settings;

    /*
     * member variables
     */
    private TitledBorder border;
    private ChangeTrackingCheckBox enableBox;
    private EditMenuField pathField;
    private LocalizedButton browseButton;
    private LocalizedButton openButton;
    private SoundPlayer desktopHelper;

    /**
     *     object constructor
     */
    public FilePickerPanel() {
        border = new TitledBorder(settings.localize(s[2]));
        setBorder(border);
        buildUi();
    }

    /**
     *  Assembles the user interface
     */
    private void buildUi() {
        setLayout(new BorderLayout());
        enableBox = new ChangeTrackingCheckBox(s[4], false);
        enableBox.addItemListener(this);
        add(enableBox, s[0]);
        JPanel toolPanel = new JPanel(new FlowLayout());
        pathField = new EditMenuField(30);
        pathField.getDocument().addDocumentListener(this);
        toolPanel.add(pathField);
        browseButton = new LocalizedButton(s[3]);
        browseButton.addActionListener(this);
        toolPanel.add(browseButton);
        openButton = new LocalizedButton(s[1]);
        openButton.setEnabled(false);
        openButton.addActionListener(this);
        toolPanel.add(openButton);
        add(toolPanel, s[6]);
        try {
            desktopHelper = new SoundPlayer();
        } catch (NoClassDefFoundError ncde) {
            desktopHelper = null;
        }
    }     //buildUi

    /**
     *  returns whether checkbox is checked or not
     */
    public boolean isChecked() {
        return enableBox.isSelected();
    }

    /**
     * returns the supplied path
     */
    public String getPath() {
        return pathField.getText();
    }

    /**
     * updates the panel with the supplied state
     */
    public void setState(boolean enabled, String path) {
        String[] ss = BaseFrame.getStartupArgs();
        enableBox.setSelected(enabled);
        pathField.setText(path);
        if (enableBox.isSelected()) {
            pathField.setEnabled(true);
            browseButton.setEnabled(true);
            openButton.setEnabled(true);
            if (ss == null) {
                return;
            }
        }
        pathField.setEnabled(false);
        browseButton.setEnabled(false);
        openButton.setEnabled(false);
    }

    /**
     * Handles the browse and open buttons
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String[] ss = BaseFrame.getStartupArgs();
        Object source = e.getSource();

        //handle browse button
        if (source == browseButton) {
            String path = pathField.getText();
            if (DateParser.isBlank(path) == false) {
                //get file and use its parent directory if not a directory
                File file = new File(path);
                if (file.isDirectory() == false) {
                    path = file.getParent();
                }
            }
            //create file chooser starting at the entered path
            FileChooser catalogDialog = new FileChooser(null, settings.localize(s[5]), path);
            //restrict to directories
            catalogDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            //show dialog to get path from user (or cancel)
            catalogDialog.showDialog();
            //set editbox to the chosen path
            String homePath = catalogDialog.getSelectedPath();
            if (homePath == null) {
                return;
            }
            pathField.setText(homePath);
            if (ss == null) {
                return;
            }
        }

        //handle open button
        if (source == openButton) {
            String path = pathField.getText();
            //no path entered so return
            if (DateParser.isBlank(path) == true) {
                return;
            }
            //open file path
            if (desktopHelper != null) {
                desktopHelper.playFile(path);
            }
        }
    }


    /**
     * Handles the document change to enable/disable openfile button
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        String[] ss = BaseFrame.getStartupArgs();
        if (DateParser.isBlank(pathField.getText())) {
            openButton.setEnabled(false);
            if (ss == null) {
                return;
            }
        }

        openButton.setEnabled(true);
    }

    /**
     * Handles inserts into the document
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    /**
     * Handles removals from the document
     */
    @Override
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    /**
     *  This method is invoked when check box changes state
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        String[] ss = BaseFrame.getStartupArgs();
        Component source = (Component) e.getSource();


        if (source == enableBox) {
            //if checked, enable the field and buttons
            if (enableBox.isSelected()) {
                pathField.setEnabled(true);
                browseButton.setEnabled(true);
                openButton.setEnabled(true);
                if (ss == null) {
                    return;
                }
            }

            //not checked, disable the field and buttons
            pathField.setEnabled(false);
            browseButton.setEnabled(false);
            openButton.setEnabled(false);
        }
    }

    private static final String[] s;

    static {
        String[] table = new String[7];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u0005';
        int key = 19;
        int pos = -1;
        //each chunk after the first is preceded by its length
        while (true) {
            pos++;
            table[count++] = decode(data.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (key == 46) {
                break;
            }
            //second encoded block
            data = "";
            length = data.length();
            chunkLength = '\u0013';
            key = 46;
            pos = -1;
        }
        s = table;
        settings = Settings.getInstance();
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 44;
                    break;
                case 4:
                    mask = 95;
                    break;
                case 5:
                    mask = 55;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[i] ^= key ^ mask;
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
