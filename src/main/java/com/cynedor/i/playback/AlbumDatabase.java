package com.cynedor.i.playback;

import com.cynedor.ui2.MediaDatabase;
import com.cynedor.ui2.MediaObject;

/**
 * The audio catalogue database.
 */
public class AlbumDatabase extends MediaDatabase {

	private static String[] flags;

	/** Opens the audio catalogue named in the settings. */
	public AlbumDatabase() {
		super();
	}

	public AlbumDatabase(String path, boolean create) {
		super(path, create);
	}

	public AlbumDatabase(String title, String subtitle) {
		super(title, subtitle);
	}

	@Override
	protected MediaObject createRecord() {
		return new AlbumObject();
	}

	/** @return the column names of an album record */
	public static String[] getDefinition() {
		return AlbumObject.getDefinition();
	}

	public static String[] getFlags() {
		return flags;
	}

	public static String[] strings() {
		return flags;
	}
}
