/*
 * Runs a one-line text command server on a background thread for the owner. The port comes from
 * the owner's properties, with 9010 passed as the default, and is kept as the owner's instance id.
 * Each accepted connection sends one line, which is matched against fixed entries of the static
 * string table. The server answers with one line: a property lookup, a state change or stop on the
 * owner, or a worker shutdown. When SettingsDialog.getSharedItems() returns non-null the loop
 * keeps accepting. Otherwise one connection is handled and run returns. stopListening closes the
 * server socket from another thread, which ends the blocked accept.
 */
package com.cynedor.cache;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.core.DateParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

class CommandListener extends Thread {

	final AppLauncher owner;

	CommandListener(AppLauncher owner) {
		this.owner = owner;
	}

	private static final String[] strings;
	// decodes the message strings, stored in two parts with different keys
	static {
		String[] values = new String[33];
		int count = 0;
		String value = "";
		int offset = value.length();
		char key = 6;
		int xorKey = 25;
		boolean lastPart = false;
		int index = -1;
		while (true) {
			// Each segment is XORed position by position with xorKey combined with a mask that
			// repeats every 7 characters; the character after a segment gives the next segment's
			// length.
			char[] value2 = value.substring(++index, index + key).toCharArray();
			int count2 = value2.length;
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0: 
					mask = 0x46;
					break;
				case 1: 
					mask = 0x28;
					break;
				case 2: 
					mask = 0x44;
					break;
				case 3: 
					mask = 0x3F;
					break;
				case 4: 
					mask = 0x10;
					break;
				case 5: 
					mask = 0x3A;
					break;
				default: 
					mask = 0x3F;
					break;
				}
				value2[pos] = ((char)(value2[pos] ^ (xorKey ^ mask)));
				pos++;
			} while (count2 > pos);
			values[(count++)] = new String(value2).intern();
			if ((index += key) < offset) {
				key = value.charAt(index);
				continue;
			}
			if (lastPart) {
				break;
			}
			value = "";
			offset = value.length();
			key = '\036';
			xorKey = 115;
			lastPart = true;
			index = -1;
		}
		strings = values;
	}
	private ServerSocket serverSocket = null;
	private Socket clientSocket = null;

	public void run() {

		Settings[] entries = SettingsDialog.getSharedItems();

		try {

			AppLauncher.setInstanceId(owner, AppConfig.getInt(owner.properties,
					strings[14], 9010));

			LogConfig.rootLogger.debug(strings[27]
					+ AppLauncher.getInstanceId(owner));
			this.serverSocket = new ServerSocket();

			// Address reuse only takes effect if set before bind, so this order matters when
			// restarting on a port that still has lingering connections.
			this.serverSocket.setReuseAddress(true);

			this.serverSocket.bind(new InetSocketAddress(AppLauncher.getInstanceId(owner)));

			LogConfig.rootLogger.debug(strings[18]
					+ AppLauncher.getInstanceId(owner));

			String cmd;
			do {

				clientSocket = serverSocket.accept();

				LogConfig.rootLogger.debug(strings[31]);
				cmd = readLine();
				LogConfig.rootLogger.debug(strings[9] + cmd);

				// clients on the network look up the published values; the commands that stop, switch or shut down the server come only from this machine
				if (!clientSocket.getInetAddress().isLoopbackAddress() && (strings[24].equals(cmd) || strings[1].equals(cmd)
						|| strings[25].equals(cmd) || strings[26].equals(cmd))) {
					clientSocket.close();
					continue;
				}

				// While the owner is running, only two commands are accepted; any other gets a
				// fixed reply and a closed connection. An accepted one clears the running flag
				// before the checks below run.
				if (owner.running) {

					if (!cmd.equals(strings[0]) && !cmd.equals(strings[19])) {
						sendLine(strings[11]);
						clientSocket.close();
						if (null != entries) {
							continue;
						}
					}

					owner.running = false;

				}

				// A blank line gets no reply and is skipped while the loop keeps serving.
				if (DateParser.isBlank(cmd) && null != entries) {
					continue;
				}

				if (cmd.equals(strings[6])) {
					sendLine(strings[23]);

					if (null != entries) {
						clientSocket.close();
						continue;
					}
				}

				if (cmd.equals(strings[28])) {

					String port = owner.properties.getProperty(
							strings[30], strings[17]);
					sendLine(port);
					if (null != entries) {
						clientSocket.close();
						continue;
					}
				}

				// The remaining text after the prefix plus a fixed suffix forms a property key. A
				// missing property is answered with an empty line, so the client always receives a
				// line.
				if (cmd.startsWith(strings[12])) {

					String s = cmd.substring(strings[4].length());
					String value = owner.properties.getProperty(s + strings[5], "");
					sendLine(value);

					if (null != entries) {
						clientSocket.close();
						continue;
					}
				}

				if (cmd.startsWith(strings[32])) {

					String s = cmd.substring(strings[15].length());
					String value = owner.properties.getProperty(s + strings[3], "");
					sendLine(value);

					if (null != entries) {
						clientSocket.close();
						continue;
					}
				}

				if (cmd.startsWith(strings[10])) {

					String s = cmd.substring(strings[2].length());
					String value = owner.properties.getProperty(s + strings[13], "");
					sendLine(value);

					if (null != entries) {
						clientSocket.close();
						continue;
					}
				}

				// Stops the owner and then calls checkTrial, after the reply line is written.
				if (cmd.equals(strings[24])) {

					sendLine(strings[7]);
					owner.stop();
					owner.checkTrial();
					if (null != entries) {
						clientSocket.close();
						continue;
					}
				}

				if (cmd.equals(strings[1])) {

					owner.setRunning(true);
					sendLine(strings[7]);
					if (null != entries) {
						clientSocket.close();
						continue;
					}
				}

				if (cmd.equals(strings[25])) {

					owner.setRunning(false);
					sendLine(strings[7]);
					if (null != entries) {
						clientSocket.close();
						continue;
					}
				}

				// Shuts down the owner's worker; in looping mode the listener then returns and
				// stops accepting.
				if (cmd.equals(strings[26])) {
					LogConfig.rootLogger.debug(strings[29]);
					AppLauncher.getWorker(owner).shutdown();
					if (null != entries) {
						return;
					}
				}

				clientSocket.close();
				if (null == entries) {
					return;
				}

			} while (true);

		} catch (BindException e) {

			LogConfig.rootLogger.debug(strings[21]
					+ AppLauncher.getInstanceId(owner));
			LogConfig.rootLogger.debug(e, e);

		} catch (SocketException e) {

			LogConfig.rootLogger.debug(strings[8]
					+ AppLauncher.getInstanceId(owner));

		} catch (IOException e) {

			LogConfig.rootLogger.debug(strings[22]
					+ AppLauncher.getInstanceId(owner));
			LogConfig.rootLogger.debug(e, e);

		}
	}

	public void stopListening() {
		try {
			this.serverSocket.close();
		} catch (IOException ignore) {
			LogConfig.rootLogger.debug(ignore, ignore);
		}
	}

	/**
	 * Reads bytes until a newline or end of stream, keeping at most 256 and discarding the rest.
	 * Only '\n' ends the line, so "abc\r\n" yields "abc\r". If an IOException occurs before the
	 * string is built, null is returned.
	 */
	public String readLine() {

		String s = null;
		try {
			InputStream is = this.clientSocket.getInputStream();

			byte[] byteArray = new byte[256];

			int count = 0;
			int ch;
			while ((ch = is.read()) != '\n') {
				if (ch == -1) break;
				if (count < byteArray.length) {
					byteArray[count++] = ((byte)ch);
				}
			}

			s = new String(byteArray, 0, count);

		} catch (IOException e) {
			LogConfig.rootLogger.debug(e, e);
		}

		LogConfig.rootLogger.debug(strings[16] + s);

		return s;
	}

	/**
	 * Appends a newline and encodes with the platform default charset; write failures are only
	 * logged.
	 */
	public void sendLine(String s) {
		try {

			LogConfig.rootLogger.debug(strings[20] + s);
			OutputStream os = this.clientSocket.getOutputStream();

			byte[] b = (s + "\n").getBytes();

			os.write(b);

		} catch (IOException e) {
			LogConfig.rootLogger.debug(e, e);
		}
	}
}
