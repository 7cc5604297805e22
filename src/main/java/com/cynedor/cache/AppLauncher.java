package com.cynedor.cache;

import com.cynedor.core.LogConfig;
import com.cynedor.ui2.ItemSource;
import com.cynedor.ui2.WebServer;

import java.util.Date;

public class AppLauncher implements ItemSource {
    // local reference to the shared settings service
    public static com.cynedor.core.Settings settings;
    protected boolean running;
    protected boolean ready;
    protected java.util.Properties properties;
    private com.cynedor.cache.CommandListener watchdog;
    private int instanceId;
    protected com.cynedor.ui2.WebServer listener;
    private Worker worker;
    private int state;
    private com.cynedor.chapter.ChapterStore cacheStore;
    private com.cynedor.i.playback.AlbumDatabase dataStore;
    private com.cynedor.episode.EpisodeDatabase fileStore;
    // obfuscated strings
    private static final String[] strings;

    static {
        // two packed segments, each a run of length-prefixed chunks XOR-ed with a seed and a 7-value table
        String[] decoded = new String[75];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000e';
        int offset = -1;
        int seed = 52;
        boolean lastSegment = false;
        while (true) {
            offset++;
            char[] is = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                is[index] ^= seed ^ (index % 7 == 0 ? 31
                                     : (index % 7 == 1 ? 94 : (index % 7 == 2 ? 79
                                        : (index % 7 == 3 ? 57
                                           : (index % 7 == 4 ? 72
                                              : (index % 7 == 5 ? 6 : 56))))));
                index++;
            } while (index < is.length);
            String string = new String(is).intern();
            decoded[count++] = string;
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastSegment) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u001a';
            offset = -1;
            seed = 66;
            lastSegment = true;
        }
        strings = decoded;
    }


    // initialize the app
    public AppLauncher(String[] args) {
        String[] strings = AppLauncher.strings;
        this.settings = com.cynedor.core.Settings.getInstance();
        ready = false;

        Runtime.getRuntime().addShutdownHook(new com.cynedor.cache.ShutdownThread(this));

        String msg = settings.format(strings[0], new Object[] { strings[20] });
        com.cynedor.core.Settings[] queue = com.cynedor.cache.SettingsDialog.getSharedItems();

        LogConfig.rootLogger.debug(msg);

        LogConfig.rootLogger.debug(strings[65] + settings.getVersion() +
                                   strings[7] + 1 + strings[41] +
                                   2 + strings[17] +
                                   3 + "");
        LogConfig.rootLogger.debug(strings[15] + settings.getBuild() +
                                   strings[30] + 1 + strings[51] +
                                   2 + strings[36] +
                                   3 + strings[61] +
                                   4 + strings[54] +
                                   5 + strings[59] +
                                   6 + strings[56] + 7 + "");
        LogConfig.rootLogger.debug(strings[9] + settings.getString(strings[42]) + strings[23] +
                                   settings.getString(strings[71]) + strings[19] +
                                   settings.getString(strings[2], strings[43]) + strings[11] +
                                   settings.getString(strings[58], strings[40]) + strings[25] +
                                   settings.getString(strings[67], strings[16]));
        LogConfig.rootLogger.debug(strings[52] + settings.getString(strings[37]));
        LogConfig.rootLogger.debug(strings[72] + com.cynedor.core.Settings.getOsName());
        LogConfig.rootLogger.debug(strings[22] + settings.getLocaleName());
        LogConfig.rootLogger.debug(strings[55] + settings.getHomeDir());
        LogConfig.rootLogger.debug(strings[48] + settings.getDataDir());
        LogConfig.rootLogger.debug(strings[18] + com.cynedor.core.Settings.getBuildDate());
        LogConfig.rootLogger.debug(strings[69] + settings.getString(strings[70]));
        LogConfig.rootLogger.debug(strings[47] + settings.getString(strings[1]));
        if (args.length > 0) {
            int i = 0;
            do {
                if (i >= args.length) {
                    break;
                }
                LogConfig.rootLogger.debug(strings[3] + i + strings[50] + args[i]);
                i++;
            } while (queue != null);
        }
        try {
            new com.cynedor.ui2.MacAppSupport();
        } catch (NoClassDefFoundError ignored) {
        }

        running = false;
        ready = true;

        checkTrial();
    }

    public void checkTrial() {
        LogConfig.rootLogger.debug(strings[26]);
        com.cynedor.core.Settings[] queue = com.cynedor.cache.SettingsDialog.getSharedItems();
        com.cynedor.cache.AppConfig.load();

        properties = settings.getProperties();
        watchdog = new com.cynedor.cache.CommandListener(this);
        watchdog.start();
        settings.apply(com.cynedor.cache.Constants.values);
        long milliseconds = 0;
        String value = settings.getString(strings[62], null);
        Date date = new Date();
        if (value == null) {
            if (settings.getString(strings[8], null) != null) {
                milliseconds = Long.parseLong(strings[57]);
                date = new Date(milliseconds);
            }
            settings.setValue(strings[74], date.getTime() + "");
            settings.setValue(strings[4], "");
            if (queue == null) {
                milliseconds = Long.parseLong(value);
                date = new Date(milliseconds);
            }
        } else {
            milliseconds = Long.parseLong(value);
            date = new Date(milliseconds);
        }

        // whole days elapsed since the stored date, counting the first day as 1
        milliseconds = new Date().getTime() - date.getTime();
        int used = (int) (milliseconds / 86400000L) + 1;
        Object[] args = new Object[] { new Integer(used) };
        first: {
            if (settings.matches(properties.getProperty(strings[27]), properties.getProperty(strings[60]),
                    false)) {
                LogConfig.rootLogger.debug(settings.getString(strings[63]));
                if (queue != null) {
                    break first;
                }
            }
            if (used <= 40) {
                LogConfig.rootLogger.debug(settings.format(strings[38], args));
                if (queue == null) {
                    LogConfig.rootLogger.debug(settings.getString(strings[10]));
                }
            } else {
                LogConfig.rootLogger.debug(settings.getString(strings[10]));
            }
        }
        second: {
            if (settings.matches(properties.getProperty(strings[39]), properties.getProperty(strings[29]),
                    false)) {
                LogConfig.rootLogger.debug(settings.getString(strings[64]));
                if (queue != null) {
                    break second;
                }
            }
            if (used <= 40) {
                LogConfig.rootLogger.debug(settings.format(strings[5], args));
                if (queue == null) {
                    LogConfig.rootLogger.debug(settings.getString(strings[12]));
                }
            } else {
                LogConfig.rootLogger.debug(settings.getString(strings[12]));
            }
        }
        third: {
            if (settings.matches(properties.getProperty(strings[13]), properties.getProperty(strings[53]),
                    false)) {
                LogConfig.rootLogger.debug(settings.getString(strings[31]));
                if (queue != null) {
                    break third;
                }
            }
            if (used <= 40) {
                LogConfig.rootLogger.debug(settings.format(strings[45], args));
                if (queue == null) {
                    LogConfig.rootLogger.debug(settings.getString(strings[46]));
                }
            } else {
                LogConfig.rootLogger.debug(settings.getString(strings[46]));
            }
        }

        worker = new Worker(this);
        worker.start();
        listener = new WebServer();
        listener.onEvent(settings.getInt(strings[6]), this);
    }

    public void stop() {
        LogConfig.rootLogger.debug(strings[49]);
        LogConfig.rootLogger.debug(strings[66]);
        worker.shutdown();
        LogConfig.rootLogger.debug(strings[73]);
        watchdog.stopListening();
        if (listener != null) {
            LogConfig.rootLogger.debug(strings[44]);
            listener.onReset();
        }
        LogConfig.rootLogger.debug(strings[21]);
    }

    protected void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public com.cynedor.ui2.MediaCache find(String key) {
        com.cynedor.core.Settings[] queue = com.cynedor.cache.SettingsDialog.getSharedItems();
        String catalog = strings[68];
        if (key.equals(catalog)) {
            String id = strings[34];
            if (settings.getFlag(id, false)) {
                if (cacheStore == null) {
                    cacheStore = new com.cynedor.chapter.ChapterStore(strings[24], instanceId + "");
                    cacheStore.initialize();
                }
                cacheStore.handle(key);
            }
            com.cynedor.ui2.MediaDatabase.setCurrent(cacheStore);
            if (queue != null) {
                return com.cynedor.ui2.MediaCache.getInstance();
            }
        }
        catalog = strings[32];
        if (key.equals(catalog)) {
            String id = strings[33];
            if (settings.getFlag(id, false)) {
                if (dataStore == null) {
                    dataStore = new com.cynedor.i.playback.AlbumDatabase(strings[35], instanceId + "");
                    dataStore.initialize();
                }
                dataStore.handle(key);
            }
            com.cynedor.ui2.MediaDatabase.setCurrent(dataStore);
            if (queue != null) {
                return com.cynedor.ui2.MediaCache.getInstance();
            }
        }
        catalog = strings[28];
        if (key.equals(catalog)) {
            String id = strings[14];
            if (settings.getFlag(id, false)) {
                if (fileStore == null) {
                    fileStore = new com.cynedor.episode.EpisodeDatabase(strings[35], instanceId + "");
                    fileStore.initialize();
                }
                fileStore.handle(key);
            }
            com.cynedor.ui2.MediaDatabase.setCurrent(fileStore);
        }
        return com.cynedor.ui2.MediaCache.getInstance();
    }

    @Override
    public com.cynedor.ui2.MediaCache current() {
        return com.cynedor.ui2.MediaCache.getInstance();
    }

    @Override
    public void reset() {
        com.cynedor.ui2.MediaCache current = com.cynedor.ui2.MediaCache.getInstance();
        if (current != null) {
            current.release();
        }
        com.cynedor.ui2.MediaDatabase.setCurrent(null);
        cacheStore = null;
        dataStore = null;
        fileStore = null;
    }

    // accessors used by the helper classes of this package

    static int setInstanceId(AppLauncher launcher, int instanceId) {
        launcher.instanceId = instanceId;
        return instanceId;
    }

    static int getInstanceId(AppLauncher launcher) {
        return launcher.instanceId;
    }

    static Worker getWorker(AppLauncher launcher) {
        return launcher.worker;
    }

    static int setState(AppLauncher launcher, int state) {
        launcher.state = state;
        return state;
    }

    static int getState(AppLauncher launcher) {
        return launcher.state;
    }
}
