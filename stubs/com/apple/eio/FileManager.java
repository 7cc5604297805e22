/*
 * Stand-in for com.apple.eio.FileManager (macOS's own Java API, absent on this machine); ui2.MacAppSupport
 * calls it only on macOS. Plain stand-in: opens the address with the desktop's browser.
 */
package com.apple.eio;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

public class FileManager {

	public static void openURL(String url) throws IOException {
		Desktop.getDesktop().browse(URI.create(url));
	}
}
