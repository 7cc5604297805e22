package com.cynedor.cache;

import com.jniwrapper.win32.shell.ShellFolder;
import com.cynedor.core.ErrorReporter;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public class AppConfig {

    private static final String[] strings;

    // Decodes the string table: two blocks of length-prefixed chunks, each XOR-masked with its own seed
    static {
        String[] decoded = new String[16];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000e';
        int position = -1;
        int seed = 67;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\n';
            position = -1;
            seed = 125;
            lastBlock = true;
        }
        strings = decoded;
    }

    protected static String directory;

    protected static String fileName;
    protected static Settings settings = Settings.getInstance();

    public static void load() {
        fileName = strings[4];
        Settings[] shared = SettingsDialog.getSharedItems();
        {
            boolean defaultSettingsOverwrittenByLocal = false;

            Properties properties = new Properties();
            InputStream in = AppConfig.class.getResourceAsStream(fileName);
            if (in != null)
                try {
                    properties.load(in);
                    in.close();
                }

                catch (FileNotFoundException e) {
                    LogConfig.rootLogger.debug(e);
                }

                catch (IOException e) {
                    LogConfig.rootLogger.debug(e, e);
                }

            // Resolve data directory
            directory = "";
            switch (settings.getOsType()) {
                case 1:
                    directory = ShellFolder.COMMON_APPDATA.getAbsolutePath() + settings.getString(strings[0])
                            + strings[5] + settings.getString(strings[6]);
                    if (shared != null)
                        break;
                case 3:
                    directory = strings[3] + settings.getString(strings[6]) + strings[12] + settings.getString(strings[6]);
                    if (shared != null)
                        break;
                case 2:
                    directory = settings.getDataDirectory();
                    break;
                case 0:
                default:
                    break;
            }

            File dataDir = new File(directory);
            if (!dataDir.exists())
                dataDir.mkdir();
            String filePath = directory + fileName;

            try {
                LogConfig.rootLogger.debug(strings[1] + filePath);
                in = new BufferedInputStream(new FileInputStream(filePath));
                properties.load(in);
                LogConfig.rootLogger.debug(filePath + strings[14]);
            }

            catch (FileNotFoundException e) {
                // fall back to the default settings file
                if (settings.getOsType() == 3) {
                    try {
                        filePath = strings[8] + settings.getString(strings[6]) + strings[12]
                                + settings.getString(strings[6]) + fileName;
                        LogConfig.rootLogger.debug(strings[7] + filePath);
                        in = new BufferedInputStream(new FileInputStream(filePath));
                        properties.load(in);
                        LogConfig.rootLogger.debug(filePath + strings[10]);
                        defaultSettingsOverwrittenByLocal = true;
                    }

                    // no default file found - give up
                    catch (FileNotFoundException e2) {
                        LogConfig.rootLogger.debug(fileName + strings[15] + filePath);
                    }

                    catch (IOException e2) {
                        LogConfig.rootLogger.debug(e2, e2);
                        if (shared == null)
                            LogConfig.rootLogger.debug(fileName + strings[9] + filePath);
                    }
                } else
                    LogConfig.rootLogger.debug(fileName + strings[9] + filePath);
            }

            catch (IOException e) {
                LogConfig.rootLogger.debug(e, e);
            }

            // load values
            for (Enumeration en = properties.propertyNames(); en.hasMoreElements(); ) {
                String key = (String) en.nextElement();
                String value = (String) properties.get(key);
                settings.setString(key, value);
                if (shared == null)
                    break;
            }

            // save the values loaded from the default file to the local file
            if (defaultSettingsOverwrittenByLocal) {
                save();
            }
        }
    }

    public static void save() {
        try {
            File file = new File(directory + fileName);
            FileOutputStream fout = new FileOutputStream(file);
            Properties defaultSet = settings.getProperties();
            defaultSet.store(fout, strings[11]);
            fout.close();
            LogConfig.rootLogger.debug(strings[2] + file.getCanonicalPath());
        } catch (Exception e) {
            LogConfig.rootLogger.debug(e, e);

            ErrorReporter.report(strings[13] + directory
                    + fileName, e);
        }
    }

    public static int getInt(Properties properties, String key, int defaultValue) {
        String property = properties.getProperty(key);
        if (property == null) {
            return defaultValue;
        } else {
            return Integer.parseInt(property);
        }
    }

    public static boolean getBoolean(Properties properties, String key, boolean defaultValue) {
        String property = properties.getProperty(key);
        if (property == null) {
            return defaultValue;
        } else {
            return Boolean.parseBoolean(property);
        }
    }
}
