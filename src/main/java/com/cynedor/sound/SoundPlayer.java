package com.cynedor.sound;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class SoundPlayer implements Runnable {

    protected static Settings settings;
    protected Thread thread;
    protected AudioInputStream stream;
    protected File file;
    protected final int bufferSize = 16384;
    protected boolean playing = false;

    private static int mode;

    public SoundPlayer() {
        initSettings();
    }

    private void initSettings() {
        settings = Settings.getInstance();
    }

    public void playFile(String key) {
        stopThread();
        openFile(key);
        startThread();
    }

    public void openFile(String key) {
        file = new File(settings.getString(key, key));
        int flag = SoundPlayer.getFlag();

        stream = openStream(file);
        if (stream == null) {
            logError(messages[0]);
        }
        if (flag != 0) {
            Settings.setFlags(new String[1]);
        }
    }

    public void startThread() {
        int i = SoundPlayer.getMode();
        thread = new Thread(this);
        thread.setName(messages[2]);
        thread.start();
        if (Settings.getFlags() == null) {
            i++;
            SoundPlayer.setMode(i);
        }
    }

    public void stopThread() {
        if (thread != null) {
            playing = false;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
        thread = null;
    }

    private void logError(String s) {
        if (s != null) {
            LogConfig.rootLogger.debug(s);
        }
        if (thread != null) {
            thread = null;
        }
    }


    @Override
    public void run() {
        int flag = SoundPlayer.getFlag();

        if (stream == null) {
            logError(null);
            return;
        }
        playing = true;
        AudioFormat audioFormat = stream.getFormat();
        DataLine.Info inf = null;
        inf = new DataLine.Info(SourceDataLine.class, audioFormat);
        if (!AudioSystem.isLineSupported(inf)) {
            logError(messages[3] + inf + messages[5]);
            return;
        }
        SourceDataLine line = null;
        try {
            line = (SourceDataLine) AudioSystem.getLine(inf);
            line.open(audioFormat, bufferSize);
        } catch (LineUnavailableException ex) {
            logError(messages[6] + ex);
            return;
        }
        int bytesPerFrame = audioFormat.getFrameSize();
        int numBytes = line.getBufferSize() / 8 * bytesPerFrame;
        byte[] buffer = new byte[numBytes];
        int bytesRead = 0;
        line.start();
        while (true) {
            if (thread == null) {
                break;
            }
            if (!playing) {
                line.flush();
                line.stop();
                line.close();
                return;
            }
            try {
                bytesRead = stream.read(buffer);
                if (bytesRead != -1 || flag != 0) {
                    int remaining = bytesRead;
                    while (remaining > 0) {
                        remaining -= line.write(buffer, 0, remaining);
                        if (flag != 0) {
                            break;
                        }
                    }
                    continue;
                }
            } catch (Exception e) {
                logError(messages[1] + e);
            }
            break;
        }
        if (thread != null) {
            line.drain();
        }
        if (thread != null) {
            line.stop();
            line.close();
        }
        playing = false;
        logError(null);
    }


    public AudioInputStream openStream(File f) {
        if ((f == null) || !f.isFile()) {
            return null;
        }
        try {
            file = f;
            return AudioSystem.getAudioInputStream(f);
        } catch (Exception ex) {
            logError(messages[4] + ex);
            return null;
        }
    }

    public static void setMode(int i) {
        mode = i;
    }

    public static int getMode() {
        return mode;
    }

    public static int getFlag() {
        if (getMode() == 0) return 75;
        return 0;
    }

    private static final String[] messages;

    // Decodes the message strings, first from one encoded text, then from a second one.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char partLength = '\u0012';
        setMode(8);
        int key = 12;
        boolean secondPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 125;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < encodedLength) {
                partLength = encoded.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            encodedLength = ""
                    .length();
            partLength = '\u000f';
            pos = -1;
            key = 28;
        }
        messages = decoded;
    }
}
