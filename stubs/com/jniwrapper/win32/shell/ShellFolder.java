/*
 * Stand-in for com.jniwrapper.win32.shell.ShellFolder from JNIWrapper WinPack, a commercial Windows shell
 * library that no registry serves. Its folders are real folders on this machine: COMMON_APPDATA (Windows'
 * shared application data folder) is the data folder of the XDG base directories ($XDG_DATA_HOME, else
 * ~/.local/share), made when missing.
 */
package com.jniwrapper.win32.shell;

import java.io.File;

public class ShellFolder extends File {

	public static final ShellFolder COMMON_APPDATA = new ShellFolder(System.getenv("XDG_DATA_HOME") != null
			? System.getenv("XDG_DATA_HOME") : System.getProperty("user.home") + "/.local/share");

	private ShellFolder(String path) {
		super(path);
		mkdirs();
	}
}
