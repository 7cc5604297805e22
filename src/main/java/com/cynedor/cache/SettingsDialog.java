package com.cynedor.cache;

import com.cynedor.core.Settings;
import com.cynedor.ui.EscapeDialog;
import com.cynedor.ui.ProgressBar;
import com.cynedor.ui.layout.DialogController;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class SettingsDialog extends EscapeDialog{

    /** shared settings */
    private static Settings settings = Settings.getInstance();

    /** owner */
    protected MainFrame owner;
    /** general page */
    protected GeneralPage generalPage;
    /** advanced page */
    protected com.cynedor.cache.Profile advancedPage;
    /** log page */
    protected com.cynedor.cache.LogPage logPage;
    /** progress bar */
    protected ProgressBar bar;


    /** cached host */
    protected String host;
    /** cached name */
    protected String name;
    /** cached path */
    protected String path;
    /** start time */
    protected long startTime;
    /** duration */
    protected long duration;

    /** constructor */
    public SettingsDialog(MainFrame owner, String host, String path) {
        super(owner, Settings.getInstance().getString(r[2]), true);
        this.owner = owner;
        // initialize cache
        setHost(host);
        setPath(path);
        // size dialog
        setCenteredSize(settings.getSize(r[0], new Dimension(550, 450)));


        // build navigator
        controller = new DialogController(this, this.path + r[5]);


        // add pages
        generalPage = new GeneralPage(this);
        controller.addPage(r[6], generalPage);
        advancedPage = new Profile(this);
        controller.addPage(r[4], advancedPage);
        logPage = new LogPage(this);
        controller.addPage(r[3], logPage);
        // assemble components
        controller.build();
        // content
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(r[1], controller);
    }

    /** set cached settings server host */
    public void setHost(String host) {
        this.host = host;
    }

    /** set cached context path */
    public void setPath(String path) {
        this.path = path;
    }


    /** return self */
    private SettingsDialog asDialog() {
        return this;
    }

    /** return the dialog's controller */
    static DialogController getNavigator(SettingsDialog dialog) {
        return dialog.controller;
    }

    /** return the dialog's controller */
    static DialogController getPane(SettingsDialog dialog) {
        return dialog.controller;
    }

    /** return the dialog's controller */
    static DialogController getBar(SettingsDialog dialog) {
        return dialog.controller;
    }

    /** return the dialog's controller */
    static DialogController getTabSet(SettingsDialog dialog) {
        return dialog.controller;
    }

    /** return the given dialog itself */
    static SettingsDialog dialogOf(SettingsDialog dialog) {
        return dialog.asDialog();
    }

    // accessors for the shared settings, used by the other classes of this package
    static Settings getSettings() {
        return settings;
    }

    static Settings getDialogSettings() {
        return settings;
    }

    static Settings getAppSettings() {
        return settings;
    }

    static Settings getGlobalSettings() {
        return settings;
    }

    static Settings getCurrentSettings() {
        return settings;
    }

    static Settings getActiveSettings() {
        return settings;
    }

    static Settings getSettingsSource() {
        return settings;
    }

    static Settings getBaseSettings() {
        return settings;
    }

    static Settings getMainSettings() {
        return settings;
    }

    static Settings getCommonSettings() {
        return settings;
    }

    static Settings getStoredSettings() {
        return settings;
    }

    static Settings getLoadedSettings() {
        return settings;
    }

    static Settings getCachedSettings() {
        return settings;
    }

    static Settings getSavedSettings() {
        return settings;
    }

    static Settings getRootSettings() {
        return settings;
    }

    static Settings getSettingsStore() {
        return settings;
    }

    static Settings getSettingsHolder() {
        return settings;
    }


    /** shared settings items */
    private static Settings[] sharedItems;

    /** set shared settings items */
    public static void setSharedItems(Settings[] items) {
        sharedItems = items;
    }

    /** return shared settings items */
    public static Settings[] getSharedItems() {
        return sharedItems;
    }


    /** resource text */
    private static final java.lang.String[] r;

    static {
        String[] strings = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        Settings[] items = new Settings[1];
        char chunkLength = '\u000f';
        setSharedItems(items);
        int index = -1;
        int key = 63;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            // decode the chunk in place
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            // continue with the second encoded block
            data = "";
            dataLength = data.length();
            chunkLength = '\b';
            index = -1;
            key = 119;
            lastPart = true;
        }
        r = strings;
    }

}
