/*
 * Runs an embedded Jetty server whose requests go to a RequestHandler built with this object;
 * onEvent starts it and onReset stops it. onEvent records the port and item source before
 * starting, so the static accessors return them even when startup fails. A failure to bind the
 * port stores the exception message in error and queues a BindErrorTask on the event dispatch
 * thread, while other startup failures are only logged. Log messages and the initial status come
 * from the strings table filled in the static initializer.
 */
package com.cynedor.ui2;

import java.awt.EventQueue;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.SocketException;

import org.eclipse.jetty.server.Server;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.event.ResultListener;

/**
 * Simple embedded web server.
 */
public class WebServer implements PanelListener {
    //--Instancedata
    private int port;
    private String status;
    private String error;
    private Server server;
    private ResultListener listener;
    private ItemSource host;

    public static Settings prefs;

    //--Constants
    private static final String[] strings;

    static {
        // Nine slots, filled in order from two packed blocks decoded with different keys; each
        // segment's length comes from the character before it.
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = ')';
        int position = -1;
        int key = 30;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 86;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // the second block is decoded with a different key
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u001f';
            position = -1;
            key = 85;
            secondBlock = true;
        }
        strings = decoded;
    }

    /**
     * Fetches the shared settings.
     */
    public WebServer() {
        // prefs is static, so each new instance replaces the shared reference.
        prefs = Settings.getInstance();
    }

    /**
     * Starts the web server on the given port.
     *
     * @param itemSource the source of the items to be served.
     */
    @Override
    public void onEvent(int port, ItemSource itemSource) {

        BindErrorTask eventTask = new BindErrorTask(this);
        this.host = itemSource;
        this.port = port;
        this.status = strings[6];
        try {
            LogConfig.rootLogger.debug(strings[8]);

            // The single-argument InetSocketAddress uses the wildcard address; port 0 picks a free
            // port, and a port outside 0 to 65535 throws IllegalArgumentException, which reaches
            // the final catch and is only logged.
            InetSocketAddress address = new InetSocketAddress(this.port);
            server = new Server(address);
            server.setHandler(new RequestHandler(this));
            server.start();
            LogConfig.rootLogger.debug(strings[5]);

        } catch (BindException e) {
            // BindException must be caught before SocketException and IOException because it
            // subclasses both; placing a broader catch first would not compile.
            LogConfig.rootLogger.debug(strings[0] + this.port);
            LogConfig.rootLogger.debug(e, e);
            this.error = e.getMessage();
            // invokeLater runs the error task on the event dispatch thread after error has been
            // set, so the task can read the message.
            EventQueue.invokeLater(eventTask);
        } catch (SocketException e) {
            LogConfig.rootLogger.debug(strings[1] + this.port);
        } catch (IOException e) {
            LogConfig.rootLogger.debug(strings[4] + this.port);
            LogConfig.rootLogger.debug(e, e);
            // A bind failure carried as the cause of an IOException gets the same handling as a
            // direct BindException.
            if (e.getCause() instanceof BindException) {
                this.error = e.getCause().getMessage();
                EventQueue.invokeLater(eventTask);
            }

        } catch (Exception e) {
            LogConfig.rootLogger.debug(strings[4] + this.port);
            LogConfig.rootLogger.debug(e, e);
        }
    }

    /**
     * Stops an active web server.
     */
    @Override
    public void onReset() {
        // Does nothing if onEvent never created a server; failures while stopping are logged and
        // swallowed.
        if (this.server != null) {
            try {
                LogConfig.rootLogger.debug(strings[2]);
                this.server.stop();
                LogConfig.rootLogger.debug(strings[7]);
            } catch (Exception e) {
                LogConfig.rootLogger.debug(strings[3] + this.port);
                LogConfig.rootLogger.debug(e, e);
            }
        }
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * These static accessors take the instance explicitly and expose private fields to other
     * classes in the package.
     */
    static ItemSource getHost(WebServer server) {
        return server.host;
    }

    static String getError(WebServer server) {
        return server.error;
    }

    static int getPort(WebServer server) {
        return server.port;
    }

}
