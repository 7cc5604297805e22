/*
 * Opens files, local URLs and other targets by starting external processes, choosing the command
 * by the operating-system type and boolean options read from Settings. Each open method logs the
 * command it builds and passes it through commandLine, which splits a command prefix into an
 * argument array for Runtime.exec. Option keys, command prefixes and log messages come from the
 * strings table, which the static initializer fills before any method can run; the same
 * initializer then caches the Settings instance used by openTarget.
 */
package com.cynedor.core;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import com.cynedor.ui2.MacAppSupport;

/**
 * utility class for opening files, folders, web pages using the system
 * executable, if any
 */
public class Launcher {
	/**
	 * Assigned at the end of the static initializer, after strings is filled; only openTarget
	 * reads it, while the other methods call Settings.getInstance each time.
	 */
	private final static Settings settings;

	/**
	 * tries to open the target, falling back to a number of methods if necessary
	 */
	public static void openTarget(String target) throws IOException {
		// OS type 3 hands the target to a CommandThread and returns at once, without waiting for
		// it.
		if (settings.getOsType() == 3) {
			new CommandThread(target).start();
		}
		else {
			boolean windows = isWindows();
			LogConfig.rootLogger.debug(strings[21] + target);

			// user-configured command
			if (!settings.getBoolean(strings[11])) {
				try {
					String prefix = settings.getString(strings[10]) + " ";
					String command = prefix + target;
					LogConfig.rootLogger.debug(strings[29] + command);
					Runtime.getRuntime().exec(commandLine(prefix, target));
					return;
				}
				catch (IOException e) {
					throw e;
				}
			}
			else {
				try {
					// On Windows only one command is tried, with no wait and no fallback; an exec
					// failure reaches the outer catch, which logs and rethrows it.
					if (windows) {
						String command = strings[6] + target;
						LogConfig.rootLogger.debug(strings[12] + command);

						Runtime.getRuntime().exec(commandLine(strings[6], target));
						return;
					}
					// first attempt, done when the process exits with 0
					try {
						String[] cmd = {
						strings[17], strings[9], target };
						LogConfig.rootLogger.debug(strings[26] + cmd[0] + " " + cmd[1] + " " + cmd[2]);
						Process process = Runtime.getRuntime().exec(cmd);
						// Blocks until the process ends; a non-zero code, or any exception
						// including an interruption, is only logged so the second attempt runs.
						int rc = process.waitFor();
						if (rc == 0) {
							return;
						}
						else {
							LogConfig.rootLogger.debug(strings[0] + rc);
						}
					}
					catch (Exception e1) {
						LogConfig.rootLogger.debug(strings[13] + e1.getMessage());
					}
					// second attempt
					try {
						String[] cmd = {
						strings[23], target };
						LogConfig.rootLogger.debug(strings[30] + cmd[0] + " " + cmd[1]);
						// The second attempt is not waited on: once exec starts the process the
						// method returns, and only an exec failure leads to the last attempt.
						Runtime.getRuntime().exec(cmd);
						return;
					}
					catch (Exception e1) {
						LogConfig.rootLogger.debug(strings[15] + e1.getMessage());
						LogConfig.rootLogger.debug(e1, e1);
						// last attempt, with a second command if the first one exits non-zero
						String command = null;
						try {
							command = strings[20] + target + "";
							LogConfig.rootLogger.debug(strings[16] + command);

							Process process = Runtime.getRuntime().exec(commandLine(strings[20], target + ""));
							// If this command exits with 0, nothing more runs and the method
							// returns normally; otherwise the strings[8] command is started
							// without waiting. An IOException here reaches the outer catch and is
							// rethrown.
							int rc = process.waitFor();
							if (rc != 0) {
								command = strings[8] + target;
								LogConfig.rootLogger.debug(strings[1] + command);

								Runtime.getRuntime().exec(commandLine(strings[8], target));
								return;
							}
						}
						catch (InterruptedException e) {
							LogConfig.rootLogger.debug(strings[14] + command);
							return;
						}
					}
				}
				catch (IOException e) {
					LogConfig.rootLogger.debug(strings[15] + e.getMessage());
					throw e;
				}
			}
		}
	}

	/**
	 * convenience for opening a URL in the default browser
	 */
	public static void openUrl(URL url) throws IOException {
		openTarget(url.toExternalForm());
	}

	/**
	 * @return if we are running under windows
	 */
	public static boolean isWindows() {
		// A missing property yields false rather than an exception.
		String os_name = System.getProperty(strings[4]);
		return (os_name != null && os_name.startsWith(strings[24]));
	}

	/**
	 * opens the specified file using the default system class
	 */
	public static void openFile(String pathname) {
		// Decides whether a failure on the default route falls through to the command configured
		// under strings[5].
		boolean configured = BackgroundWorker.isConfigured();
		if (Settings.getInstance().getBooleanOrDefault(strings[7], true)) {
			try {
				String encodedExternalForm = null;
				// see if we should handle URL as is
				if (TextUtil.startsWithIgnoreCase(pathname, strings[31]) || TextUtil.startsWithIgnoreCase(pathname, strings[22])) {
					encodedExternalForm = pathname;
				}
				else {
					// If fileToUrl returns null, the resulting NullPointerException is swallowed
					// by the catch below like any other failure.
					String urlExternalForm = Launcher.fileToUrl(new File(pathname)).toExternalForm();
					// swap the leading "file:/" for the prefix
					encodedExternalForm = strings[3] + urlExternalForm.substring(6);
				}
				if (Settings.getInstance().getOsType() == 3) {
					MacAppSupport.openUrl(encodedExternalForm);
					if (!configured) {
						return;
					}
				}
				// Every OS type other than 1 returns here, including type 3 after the
				// MacAppSupport call, so the exec below runs only for type 1.
				if (Settings.getInstance().getOsType() != 1) {
					return;
				}
				String command = strings[18] + encodedExternalForm;
				LogConfig.rootLogger.debug(strings[28] + command);
				Runtime.getRuntime().exec(commandLine(strings[18], encodedExternalForm));
				return;
			}
			catch (Exception e) {}
			// Reached only after an exception: without a configured command the failure is
			// dropped; with one, the configured program is run on the original pathname.
			if (!configured) {
				return;// otherwise fall through to the configured command
			}
		}
		try {
			// The configured program and the pathname go to exec as two separate words, so spaces
			// in the pathname need no quoting.
			String[] argv = {
					Settings.getInstance().getString(strings[5]), pathname };
			LogConfig.rootLogger.debug(strings[12] + argv[0]);
			Runtime.getRuntime().exec(argv);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param file
	 * @return the file's URL
	 */
	public static URL fileToUrl(File file) {
		try {
			// A null file gives a null URL; a MalformedURLException is printed and also gives
			// null, so callers that dereference the result can get a NullPointerException.
			if (file == null) {
				return null;
			}
			return file.toURI().toURL();
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Opens a file URL like openFile but rethrows failures. The URL must be a file URI: new
	 * File(URI) rejects other schemes with IllegalArgumentException, and a URISyntaxException from
	 * toURI also propagates.
	 */
	public static void openLocalUrl(URL url) throws Exception {
		boolean notConfigured = BackgroundWorker.isNotConfigured();
		if (Settings.getInstance().getBooleanOrDefault(strings[2], true)) {
			try {
				String encodedExternalForm = null;
				String urlExternalForm = Launcher.fileToUrl(new File(url.toURI())).toExternalForm();
				// swap the leading "file:/" for the prefix
				encodedExternalForm = strings[25] + urlExternalForm.substring(6);
				// As in openFile, type 3 calls MacAppSupport, and every OS type but 1 returns
				// before the exec.
				if (Settings.getInstance().getOsType() == 3) {
					MacAppSupport.openUrl(encodedExternalForm);
					if (notConfigured) {
						return;
					}
				}
				if (Settings.getInstance().getOsType() != 1) {
					return;
				}
				String command = strings[6] + encodedExternalForm;
				LogConfig.rootLogger.debug(strings[12] + command);
				Runtime.getRuntime().exec(commandLine(strings[6], encodedExternalForm));
				return;
			}
			catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
		try {
			// The canonical path resolves relative parts and symbolic links, and may throw
			// IOException, which is printed and rethrown.
			String pathname = new File(url.toURI()).getCanonicalPath();
			String prefix = Settings.getInstance().getString(strings[27]) + strings[19];
			String command = prefix + pathname + "";
			LogConfig.rootLogger.debug(strings[32] + command);
			Runtime.getRuntime().exec(commandLine(prefix, pathname + ""));
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * splits the command prefix into words and appends the argument as one word,
	 * attached to the last word when the prefix does not end in a separator
	 */
	private static String[] commandLine(String prefix, String argument) {
		String delimiters = " \t\n\r\f";
		List<String> parts = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(prefix, delimiters);
		while (st.hasMoreTokens()) {
			parts.add(st.nextToken());
		}
		// charAt is reached only when parts is non-empty, so an empty or all-whitespace prefix
		// yields just the argument. Example: prefix "run " with "a.txt" gives [run, a.txt], while
		// "run --to=" gives [run, --to=a.txt].
		if (!parts.isEmpty() && delimiters.indexOf(prefix.charAt(prefix.length() - 1)) < 0) {
			int last = parts.size() - 1;
			parts.set(last, parts.get(last) + argument);
		}
		else {
			parts.add(argument);
		}
		return parts.toArray(new String[parts.size()]);
	}

	private static final String[] strings;
	static {
		// decodes the length-prefixed chunks of two data strings
		String[] temp = new String[33];
		// Each pass walks a data string in chunks: pos steps past one char, the next chunkLength
		// chars are XORed with key ^ mask, where mask cycles through seven constants by position
		// in the chunk, and the result is interned into temp.
		int index = 0;
		String longString = "";
		int longLength = longString.length();
		int chunkLength = 9;
		int pos = -1;
		int key = 88;
		boolean secondPass = false;
		while (true) {
			pos++;
			char[] chars = longString.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 120;
						break;

					case 1:
						mask = 124;
						break;

					case 2:
						mask = 85;
						break;

					case 3:
						mask = 56;
						break;

					case 4:
						mask = 47;
						break;

					case 5:
						mask = 102;
						break;

					default:
						mask = 77;
						break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			}
			while (k < chars.length);
			temp[index++] = new String(chars).intern();

			// The char just after a chunk holds the next chunk's length; when the string is used
			// up, the second pass restarts with another string, key and first length, and its end
			// stops the loop.
			if ((pos += chunkLength) < longLength) {
				chunkLength = longString.charAt(pos);
				continue;
			}
			if (secondPass) {
				break;
			}
			longString = "";
			longLength = longString.length();
			chunkLength = 7;
			pos = -1;
			key = 103;
			secondPass = true;
		}
		strings = temp;
		// Fetched once here, so Settings is first obtained when Launcher is initialized.
		settings = Settings.getInstance();
	}
}
