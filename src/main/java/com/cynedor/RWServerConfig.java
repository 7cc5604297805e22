/*
 * Starts a configuration window: it sets up logging, loads settings, sets Swing system properties
 * and a look and feel, then creates the MainFrame. The constructor reads the arguments twice. The
 * first pass passes an override path to Settings before the Settings object is built, and the
 * second pass turns logging on. After that it calls prepare and then applyLookAndFeel, which reads
 * and writes the same settings field. Any Throwable raised along the way leaves the constructor
 * unchanged and unwrapped, through rethrow.
 */
package com.cynedor;

import com.cynedor.cache.MainFrame;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class RWServerConfig {
    private Settings settings;

    /**
     * Holds 23 strings used as setting keys, property names, look-and-feel class names and message
     * prefixes; the static block fills it before any constructor runs.
     */
    private static final String[] configKeys;

    static {
        // decodes the string table: length-prefixed parts, each XOR-masked
        String[] decoded = new String[23];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '!';
        int offset = -1;
        int key = 61;
        boolean lastPart = false;
        while (true) {
            offset++;
            // Each part begins just after the character that holds its length, so offset is moved
            // one step past that character first.
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                // The mask repeats every 7 positions and is XORed with the part's key; for
                // example, j = 8 gives 8 % 7 = 1, so mask 18.
                switch (j % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character after a part gives the next part's length. Once a table runs out, the
            // block moves on to the second table with key 27, and it stops after that second table
            // ends.
            if ((offset += partLength) < encodedLength) {
                partLength = encoded.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\u0018';
            offset = -1;
            key = 27;
            lastPart = true;
        }
        configKeys = decoded;
    }

    public RWServerConfig(String[] args) {
        try {
            this.settings = null;
            Settings[] cache = CynedorVW.getSettingsCache();
            // Logging starts off and is turned back on only by the matching argument checked in
            // the second loop.
            LogConfig.setConsoleEnabled(false);
            LogConfig.setFileEnabled(false);
            LogConfig.setDebugLogFile(false);
            if (args.length > 0) {
                int j = 0;
                do {
                    if (j >= args.length) {
                        break;
                    }
                    try {
                        if (args[j].startsWith(configKeys[22])) {
                            // Everything after the first three characters of the argument is
                            // passed on as the path.
                            Settings.setOverridePath(args[j].substring(3));
                        }
                    } catch (Exception ex) {
                        throw wrapException(ex);
                    }
                    j++;
                } while (cache != null);
            }
            // This is built before the isEnabled check below, which reads this field.
            this.settings = new Settings(configKeys[18], configKeys[14], null);
            if (args.length > 0) {
                int i = 0;
                do {
                    if (i >= args.length) {
                        break;
                    }
                    try {
                        if (args[i].equals(configKeys[5])) {
                            LogConfig.setFileEnabled(true);
                            LogConfig.setConsoleEnabled(true);
                        }
                    } catch (Exception ex) {
                        throw wrapException(ex);
                    }
                    i++;
                } while (cache != null);
            }
            if (this.settings.isEnabled()) {
                try {
                    System.setProperty(configKeys[10], configKeys[2]);
                    System.setProperty(configKeys[12], configKeys[6]);
                    System.setProperty(configKeys[11], configKeys[15]);
                    System.setProperty(configKeys[16], configKeys[9]);
                    // If the setting is absent, the default of false applies and this extra
                    // property is skipped.
                    if (this.settings.getBoolean(configKeys[20], false)) {
                        System.setProperty(configKeys[21], configKeys[9]);
                    }
                } catch (Exception ex) {
                    throw wrapException(ex);
                }
                try {
                    UIManager.setLookAndFeel(configKeys[19]);
                    UIManager.put(configKeys[0], configKeys[9]);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
            try {
                prepare();
                applyLookAndFeel();
                this.frame = new MainFrame(args);
                // When there are no current settings, the shared cache is replaced with a new
                // array of four null slots.
                if (Settings.getCurrent() == null) {
                    CynedorVW.setSettingsCache(new Settings[4]);
                }
            } catch (Exception ex) {
                throw wrapException(ex);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void applyLookAndFeel() {
        try {
            Settings[] cache = CynedorVW.getSettingsCache();
            // Mode 3 keeps whatever look and feel is active, stores its class name and returns.
            if (this.settings.getLookAndFeelMode() == 3) {
                this.settings.setString(configKeys[7], UIManager.getLookAndFeel().getClass().getName());
                return;
            }
            String lnfName = this.settings.getString(configKeys[3]);
            boolean set = false;
            if (lnfName != null) {
                try {
                    // If the stored name lacks the marker substring, it is applied as it is. With
                    // the marker and a level below 5, nothing is applied but set still becomes
                    // true. At level 5 the table entry at index 1 is applied, and above 5 the one
                    // at index 13, each ending the choice when the cache is non-null.
                    chosen:
                    {
                        plain:
                        {
                            if (lnfName.indexOf(configKeys[4]) == -1) {
                                break plain;
                            }
                            if (this.settings.getLevel() < 5) {
                                break chosen;
                            }
                            if (this.settings.getLevel() == 5) {
                                lnfName = configKeys[1];
                                UIManager.setLookAndFeel(lnfName);
                                if (cache != null) {
                                    break chosen;
                                }
                            }
                            lnfName = configKeys[13];
                            UIManager.setLookAndFeel(lnfName);
                            if (cache != null) {
                                break chosen;
                            }
                        }
                        UIManager.setLookAndFeel(lnfName);
                    }
                    set = true;
                } catch (UnsupportedLookAndFeelException ex) {
                    System.err.println(configKeys[8] + lnfName);
                } catch (Exception ex) {
                    System.err.println(configKeys[17] + lnfName);
                    LogConfig.rootLogger.debug(ex, ex);
                }
            }
            // This runs when no name is stored or applying it failed; the cross-platform look and
            // feel is applied and saved, so it is found next time.
            if (!set) {
                try {
                    String lnfName2 = UIManager.getCrossPlatformLookAndFeelClassName();
                    UIManager.setLookAndFeel(lnfName2);
                    this.settings.setString(configKeys[3], lnfName2);
                } catch (Exception ignored) {
                    LogConfig.rootLogger.debug(ignored, ignored);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Has no body; the constructor calls it just before applyLookAndFeel.
     */
    public void prepare() {
    }

    /**
     * Building the object is the whole startup, and the instance is not kept.
     */
    public static void main(String[] args) {
        RWServerConfig config = new RWServerConfig(args);
    }

    /**
     * Holds the window created at the end of the constructor.
     */
    private MainFrame frame;

    /**
     * Returns its argument unchanged, so throw wrapException(ex) rethrows the original exception.
     */
    private static Exception wrapException(Exception exc) {
        return exc;
    }

    /**
     * The unchecked cast to T lets any Throwable, checked ones included, escape without being
     * declared. It never returns, and its RuntimeException return type lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exc) throws T {
        throw (T) exc;
    }
}
