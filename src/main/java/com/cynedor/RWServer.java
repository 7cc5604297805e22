package com.cynedor;

import com.cynedor.cache.AppLauncher;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;

public class RWServer {

    private static final String[] settingKeys;

    static {
        // decodes the string table: length-prefixed parts, each XOR-masked
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0006';
        int offset = -1;
        int key = 68;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < encodedLength) {
                partLength = encoded.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\u0011';
            offset = -1;
            key = 96;
            lastPart = true;
        }
        settingKeys = decoded;
    }

    private Settings settings;

    public RWServer(String[] args) {
        final Settings[] cache = CynedorVW.getSettingsCache();
        this.settings = null;
        System.setProperty(settingKeys[3], settingKeys[1]);
        settings = new Settings(settingKeys[2], settingKeys[4], null);
        LogConfig.setConsoleEnabled(true);
        LogConfig.setFileEnabled(true);
        LogConfig.setDebugLogFile(false);
        outer:
        if (args.length > 0) {
            int i = 0;
            do {
                if (i >= args.length) {
                    break outer;
                }
                if (args[i].equals(settingKeys[0])) {
                    LogConfig.setFileEnabled(true);
                    LogConfig.setConsoleEnabled(true);
                }
                i++;
            } while (cache != null);
            Settings.loadArgs(new String[1]);
        }
        // now run
        final AppLauncher appLauncher = new AppLauncher(args);
    }

    public static void main(String[] args) {
        // fire it up
        RWServer rs = new RWServer(args);
    }

}
