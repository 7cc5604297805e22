package com.cynedor.ui2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.cynedor.core.LogConfig;

/**
 * Imports a catalogue database file into the server: copies the source file
 * over the server's database file.
 */
public class Importer {
	protected File source;
	protected File target;

	public Importer(String source, String path) {
		this.source = new File(source);
		this.target = new File(path);
	}

	/** checks the source can be read and makes the target's folder */
	public boolean prepare() {
		// A missing, unreadable or non-file source fails before the target is touched.
		if (!source.isFile() || !source.canRead()) {
			LogConfig.rootLogger.debug("cannot read " + source);
			return false;
		}
		// Made absolute first, since a bare file name has no parent folder.
		File folder = target.getAbsoluteFile().getParentFile();
		// True if the folder already exists or was created.
		return folder.isDirectory() || folder.mkdirs();
	}

	/** copies the source over the target */
	public boolean execute() {
		try {
			// Replaces an existing target; without REPLACE_EXISTING the copy fails when the file
			// exists.
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			LogConfig.rootLogger.debug(e, e);
			return false;
		}
	}
}
