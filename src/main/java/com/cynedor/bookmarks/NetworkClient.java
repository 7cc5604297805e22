package com.cynedor.bookmarks;

import com.cynedor.core.DateParser;
import com.cynedor.core.ErrorReporter;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.ui.Dialogs;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
* sends commands to a network server.
**/
public class NetworkClient {
    /** the client translated messages */
    protected static Settings messages;

    /**
    * send a command to a port on the network server.
    * @param ip String - non-zero length ip address of the server to send to
    * @param port String - non-zero length port number of the server to send to
    * @param command String - non-null command to send to the server
    * @return String containing the response of the command, or null if there is no response
    */
    public static String sendCommand(String ip, String port, String command) {
        return sendCommand( ip, port, command, false);
    }

    /**
    * send a command to a port on the network server
    * @param ip String - non-zero length ip address of the server to send to
    * @param port String - non-zero length port number of the server to send to
    * @param command String - non-null command to send to the server
    * @param quiet boolean - if true, show no error dialogs or error reports
    * @return String containing the response of the command, or null if there is no response
    */
    public static String sendCommand(String ip, String port, String command, boolean quiet) {
	    messages = Settings.getInstance();
		String response = null;
		try {
			LogConfig.rootLogger.debug(strings[7] + ip + strings[10]
								+ port);
			Socket client = new Socket(InetAddress.getByName(ip), new Integer(port).intValue());
		    LogConfig.rootLogger.debug(strings[9] + command);
		    client.getOutputStream().write((command + "\n").getBytes());
		    // don't expect a response
        if(command.equals(strings[5])) {
            client.close();
            return null;
        }
		    InputStream fromClient = client.getInputStream();
		    byte[] responseBytes = new byte[256];
		    int index = 0;
		    int ch;
		    while ((ch = fromClient.read()) != '\n' && ch != -1) {
			    responseBytes[index++] = (byte) ch;
		    }
		    response = new String(responseBytes, 0, index);
        LogConfig.rootLogger.debug(strings[3] + response);
		    client.close();
        }
		catch(IOException io) {
		    LogConfig.rootLogger.debug(io, io);
		    if(!GraphicsEnvironment.isHeadless()) {
                Object[] filter = new Object[] { io.getMessage(), port };
		        if(!quiet)
		            Dialogs.showError(null, null, messages.format(strings[1], filter), messages.getText(strings[8]));
		    }
		}
		catch(Exception ax) { 
	        if(!quiet)
                ErrorReporter.report(strings[6] + ip, ax);
		} 
		if(!DateParser.isBlank(response) && response.equals(strings[0]) && !quiet)
                Dialogs.showError(null, null, messages.getText(strings[4]), messages.getText(strings[2]));
		return response;
	}

    private static final String[] strings;

    static {
        String[] decoded = new String[11];
        int count = decodeStrings("", 2, 9, decoded, 0);
        decodeStrings("", 20, 29, decoded, count);
        strings = decoded;
    }

    /** decodes the length-prefixed segments of an encoded string into target, returns the next free index */
    private static int decodeStrings(String encoded, int length, int key, String[] target, int count) {
        int pos = 0;
        while (true) {
            char[] chars = encoded.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 66;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            target[count++] = new String(chars).intern();
            pos += length;
            if (pos >= encoded.length())
                return count;
            length = encoded.charAt(pos);
            pos++;
        }
    }
}
