package com.cynedor.ui2;

/**
 * Flags that are read at points of the program flow; none are set.
 */
public class ControlFlags {
	private static String[] flags;

	public static String[] get() {
		// Nothing here assigns the array, so this returns null and callers must allow for it.
		return flags;
	}
}
