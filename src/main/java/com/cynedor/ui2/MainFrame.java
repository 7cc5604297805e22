package com.cynedor.ui2;

import com.cynedor.ui.layout.DialogController;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.util.Vector;

import com.cynedor.core.Settings;
import com.cynedor.ui.BaseFrame;
import com.cynedor.ui.EditMenuField;
import com.cynedor.ui.EscapeDialog;
import com.cynedor.ui.FileChooser;
import com.cynedor.ui.ProgressBar;

public class MainFrame extends EscapeDialog //dialog
{
    protected GeneralPanel generalTab;
    protected SecurityOptionsPage importTab;
    protected DetailsPanel2 searchTab;
    protected ExportPanel exportTab;
    protected CacheStatusPage displayTab;
    protected ProgressBar toolbar;
    protected FileChooser statusBar;
    // the dialog shown now, for the export task
    private static MainFrame current;
    /** Status lines of the export. */
    protected Vector statusLog = new Vector();
    private static final String[] lookupStrings;
    static {
        String[] strings = new String[9];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0005';
        int position = -1;
        int key = 27;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 3;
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
            chunkLength = '\u0010';
            position = -1;
            key = 61;
            lastPart = true;
        }
        lookupStrings = strings;
    }

    public MainFrame(BaseFrame parent)
    {
       super(parent, Settings.getInstance().getString(lookupStrings[7]), true);
       current = this;
       setCenteredSize(settings.getSize(lookupStrings[6], new Dimension(550, 450)));
       controller = new DialogController(this, lookupStrings[8]);
       generalTab = new GeneralPanel(this);
       controller.addPage(lookupStrings[0], generalTab);
       importTab = new SecurityOptionsPage(this);
       controller.addPage(lookupStrings[4], importTab);
       searchTab = new DetailsPanel2(this);
       controller.addPage(lookupStrings[5], searchTab);
       exportTab = new ExportPanel(this);
       controller.addPage(lookupStrings[3], exportTab);
       displayTab = new CacheStatusPage(this);
       controller.addPage(lookupStrings[1], displayTab);       
       controller.build();
       getContentPane().setLayout(new BorderLayout());
       getContentPane().add(lookupStrings[2], controller);
    }

    // the settings store and the wizard controller, under the names the pages use
    static Settings getMessages()
    {
        return settings;
    }

    static Settings getMessages6()
    {
        return settings;
    }

    static Settings getMessages7()
    {
        return settings;
    }

    static Settings getMessages8()
    {
        return settings;
    }

    static Settings getMessages9()
    {
        return settings;
    }

    static Settings getMessages10()
    {
        return settings;
    }

    static Settings getMessages11()
    {
        return settings;
    }

    static Settings getMessages12()
    {
        return settings;
    }

    static Settings getMessages13()
    {
        return settings;
    }

    static Settings getMessages31()
    {
        return settings;
    }

    static Settings getMessages32()
    {
        return settings;
    }

    static Settings getMessages33()
    {
        return settings;
    }

    static Settings getMessages34()
    {
        return settings;
    }

    static Settings getMessages35()
    {
        return settings;
    }

    static Settings getLibraryResources()
    {
        return settings;
    }

    static Settings getConfigResources()
    {
        return settings;
    }

    static Settings getSettingsResources()
    {
        return settings;
    }

    // the general page's choice and folders, for the export task
    static GeneralPanel getLibrarySelector()
    {
        return current.generalTab;
    }

    static EditMenuField getLibraryFolderField()
    {
        return current.generalTab.libraryFolderField;
    }

    static EditMenuField getInstallFolderField()
    {
        return current.generalTab.installFolderField;
    }

    static EditMenuField getLibraryFileField()
    {
        return current.generalTab.libraryFileField;
    }

    static EditMenuField getDataFolderField()
    {
        return current.generalTab.dataFolderField;
    }

    static EditMenuField getServerFolderField()
    {
        return current.generalTab.serverFolderField;
    }

    /** The settings folder a new export starts from: the program's own. */
    static File getSettingsTemplate()
    {
        return new File(Settings.getDataDir());
    }

    static ExportPanel getStatusBar()
    {
        return current.exportTab;
    }

    static DialogController getTabPane(MainFrame dialog)
    {
        return dialog.controller;
    }

    static DialogController getTabPane5(MainFrame dialog)
    {
        return dialog.controller;
    }

    static DialogController getTabPane6(MainFrame dialog)
    {
        return dialog.controller;
    }

    static DialogController getTabPane7(MainFrame dialog)
    {
        return dialog.controller;
    }

    static DialogController getTabPane8(MainFrame dialog)
    {
        return dialog.controller;
    }

    static DialogController getTabPane12(MainFrame dialog)
    {
        return dialog.controller;
    }

    static MainFrame getFrame(MainFrame dialog)
    {
        return dialog.getDialog();
    }

    // Lets nested listeners reach this dialog.
    private MainFrame getDialog()
    {
        return this;
    }
}
