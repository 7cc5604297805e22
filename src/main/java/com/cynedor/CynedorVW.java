/*
 * Starts the application by building a CynedorVW, whose constructor does all of the startup work.
 * A static initializer first decodes a fixed table of strings that is used for option prefixes,
 * settings keys, system property names and look-and-feel class names. The constructor then reads
 * command-line options, loads Settings and sets system properties. It then calls postInit and
 * applyLookAndFeel, in that order, and opens MainFrame last.
 */
package com.cynedor;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.episode.MainFrame;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Application entry point: loads settings, configures the look and feel and opens the main frame.
 */
public class CynedorVW {

    private MainFrame frame;
    private Settings settings;
    /**
     * Static two-slot array shared by all instances, created in the static initializer and read
     * through getSettingsCache.
     */
    private static Settings[] settingsCache;
    /**
     * Filled once by the static initializer; the constructor and applyLookAndFeel read it only by
     * fixed index.
     */
    private static final String[] stringTable;

    static {
        String[] table = new String[24];
        int tableIndex = 0;
        setSettingsCache(new Settings[2]);
        // Two encoded blocks; each chunk is preceded by its length, the first chunk length is given.
        String encoded = "";
        int encodedLength = encoded.length();
        // The first block starts with a chunk length of 26 and a key of 26; the second block
        // restarts with length '!' (33) and key 52.
        char chunkLength = 26;
        int key = 26;
        boolean secondBlock = false;
        int position = -1;
        while (true) {
            // Position starts at -1, so the first chunk begins at 0. Later, the increment steps
            // past the length character read at the end of the previous chunk.
            position++;
            char[] chunk = encoded.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                // The mask cycles through seven values by character index. For example, with key
                // 26, index 8 gives 8 % 7 = 1 and mask 79, so that character is XORed with 26 ^ 79
                // = 85.
                switch (charIndex % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                chunk[charIndex] = (char) (chunk[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chunk.length);
            // Each decoded chunk fills the next table slot in order, so table indices follow chunk
            // order across both blocks.
            table[tableIndex++] = new String(chunk).intern();
            position += chunkLength;
            // If characters remain after the chunk, the character at the new position is the next
            // chunk's length.
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            // The loop exits only after the second block is exhausted.
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '!';
            key = 52;
            position = -1;
        }
        stringTable = table;
    }

    public CynedorVW(String[] args) {
        // handle prefixed command-line options before the settings are loaded
        this.settings = null;
        // Console and file logging start off and are switched on only by an argument equal to
        // table entry 19.
        LogConfig.setConsoleEnabled(false);
        LogConfig.setFileEnabled(false);
        Settings[] settingsArr = getSettingsCache();
        LogConfig.setDebugLogFile(false);

        // The override path is taken from the argument minus its first three characters. This is
        // set before Settings is constructed so that the new instance sees it.
        if (args.length > 0) {
            for (String arg : args) {
                if (arg.startsWith(stringTable[13]))
                    Settings.setOverridePath(arg.substring(3));
            }
        }
        settings = new Settings(stringTable[17], stringTable[2], stringTable[5]);
        if (args.length > 0) {
            for (String arg : args) {
                if (arg.equals(stringTable[19])) {
                    LogConfig.setFileEnabled(true);
                    LogConfig.setConsoleEnabled(true);
                }
            }
        }
        // If settings are not initialized, no system properties are set and no initial look and
        // feel is tried; a failure here only prints a stack trace.
        if (settings.isInitialized()) {
            System.setProperty(stringTable[18], stringTable[15]);
            System.setProperty(stringTable[10], stringTable[14]);
            System.setProperty(stringTable[0], stringTable[11]);
            System.setProperty(stringTable[8], stringTable[23]);
            if (settings.getBoolean(stringTable[21], false))
                System.setProperty(stringTable[6], stringTable[23]);
            try {
                UIManager.setLookAndFeel(stringTable[9]);
                UIManager.put(stringTable[22], stringTable[23]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Runs after the properties are set and before applyLookAndFeel, so an override sees the
        // loaded settings.
        postInit();

        applyLookAndFeel();

        // The frame is built last, so its Swing components pick up the look and feel already
        // installed.
        frame = new MainFrame(args);

    }

    public void applyLookAndFeel() {
        Settings[] settingsArr = getSettingsCache();
        // In mode 3, the current look-and-feel class name is recorded and nothing is changed.
        if (settings.getMode() == 3) {
            settings.setString(stringTable[4], UIManager.getLookAndFeel().getClass().getName());
            return;
        }
        String landFClassName = settings.getString(stringTable[12]);
        boolean applied = false;
        if (landFClassName != null) {
            try {
                // A name without table entry 16 is applied as is. Otherwise, level 5 switches to
                // entry 3 and levels above 5 switch to entry 7. Below level 5, nothing is set, yet
                // applied still becomes true.
                if (landFClassName.indexOf(stringTable[16]) == -1) {
                    UIManager.setLookAndFeel(landFClassName);
                } else if (settings.getLevel() >= 5) {
                    if (settings.getLevel() == 5) {
                        landFClassName = stringTable[3];
                    } else {
                        landFClassName = stringTable[7];
                    }
                    UIManager.setLookAndFeel(landFClassName);
                }
                applied = true;
            } catch (UnsupportedLookAndFeelException ex) {
                System.err.println(stringTable[20] + landFClassName);
            } catch (Exception ex) {
                System.err.println(stringTable[1] + landFClassName);
                LogConfig.rootLogger.debug(ex, ex);
            }
        }
        // Reached when no name was stored or either exception was caught. The cross-platform class
        // name is then written back under the same key read above.
        if (!applied) {
            // fall back to the cross-platform look and feel and remember it
            try {
                String classname = UIManager.getCrossPlatformLookAndFeelClassName();
                UIManager.setLookAndFeel(classname);
                settings.setString(stringTable[12], classname);
            } catch (Exception ex2) {
                LogConfig.rootLogger.debug(ex2, ex2);
            }
        }
    } // end applyLookAndFeel


    /**
     * Method stub for any post-properties processing.  May be overridden by subclass
     */
    public void postInit() {
    }

    public static void main(String args[]) {
        CynedorVW app = new CynedorVW(args);
    }

    /**
     * Replaces the array shared by every instance.
     */
    public static void setSettingsCache(Settings[] cache) {
        CynedorVW.settingsCache = cache;
    }

    public static Settings[] getSettingsCache() {
        return CynedorVW.settingsCache;
    }
}
