package com.cynedor.ui2;

import com.apple.eawt.Application;
import com.apple.eio.FileManager;

import java.io.IOException;

/**
 * Handle new Mac-specific behaviors.
 *
 */
public class MacAppSupport {

    //** Non-Static Section ****************************************************

    protected com.cynedor.ui.BaseFrame controller; // controller

    // constructor that also adds the About and Preferences menu items
    public MacAppSupport(com.cynedor.ui.BaseFrame controller) {

        settings = com.cynedor.core.Settings.getInstance();
        this.controller = controller;
        if (settings.getPlatform() == 3) {

            // add About and Preferences menu items and install the listener
            Application app = Application.getApplication();

            app.addAboutMenuItem();
            app.setEnabledAboutMenu(true);
            app.addPreferencesMenuItem();
            app.setEnabledPreferencesMenu(true);
            app.addApplicationListener(new MacAppHandler(this));  // add wrapper
        }
    }

    // alternate constructor that only installs the listener
    public MacAppSupport() {

        settings = com.cynedor.core.Settings.getInstance();
        if (settings.getPlatform() == 3) {
            Application app = Application.getApplication();
            app.addApplicationListener(new MacAppAdapter(this));  // add wrapper
        }
    }

    //** Static Section ********************************************************

    protected static com.cynedor.core.Settings settings;

    // enable or disable the app wide Preferences menu item
    public static void setAboutEnabled(boolean b) {
        Application app = Application.getApplication();

        app.setEnabledPreferencesMenu(b);
    }

    // open a url
    public static void openUrl(String path) throws IOException {
        try {
            FileManager.openURL(com.cynedor.core.TextUtil.replaceAll(path, " ", LABELS[1]));
        }

        catch (java.lang.Error error) {

            // oops, tried to do something not supported
            com.cynedor.core.LogConfig.rootLogger.debug(LABELS[0]);
        }
    }

    // labels
    private static final String[] LABELS = decodeLabels();

    // every entry after the first one is preceded by its length
    private static String[] decodeLabels() {
        String[] labels = new String[2];
        String packed = "";
        int count = 0;
        int length = 10;
        int pos = 0;
        while (true) {
            labels[count++] = unmask(packed.substring(pos, pos + length));
            pos += length;
            if (pos >= packed.length()) {
                return labels;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static String unmask(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int shift;
            switch (i % 7) {
                case 0:
                    shift = 93;
                    break;
                case 1:
                    shift = 126;
                    break;
                case 2:
                    shift = 61;
                    break;
                case 3:
                    shift = 101;
                    break;
                case 4:
                    shift = 45;
                    break;
                case 5:
                    shift = 124;
                    break;
                default:
                    shift = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (127 ^ shift));
        }
        return new String(chars).intern();
    }
}
