package com.cynedor.ui2;

import com.cynedor.ui.layout.DialogController;

import java.awt.BorderLayout;
import java.awt.Dimension;

import com.cynedor.core.Settings;
import com.cynedor.ui.BaseFrame;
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

    // Lets nested listeners reach this dialog.
    private MainFrame getDialog()
    {
        return this;
    }
}
