/*
 * Mutable view state of one history entry, whose dirty flag History.setAllDirty sets in bulk. copy
 * makes a duplicate that shares some fields and resets others, and toString labels the main fields
 * with strings from the static table.
 */
package com.cynedor.history;

import com.cynedor.core.Settings;

import java.awt.Point;
import java.util.Vector;

public class PageState
{
	public int pageIndex = 0;

	public Point position = null;

	public int rotation = 0;

	public long timestamp = -1;

	public Vector links = null;

	public int version = 0;

	public Vector bookmarks = null;

	public boolean dirty = false;

	protected boolean locked = false;

	private static final String[] messages;

	static
	{
		String[] table = new String[4];
		// The second literal's strings go in the slots after the first's, starting at the index
		// decode returns.
		int count = decode( "", 14, 53, table, 0 );
		decode( "", 14, 115, table, count );
		messages = table;
	}

	/**
	 * Return a copy
	 */
	public PageState copy()
	{
		PageState copy = new PageState();
		copy.pageIndex = this.pageIndex;
		// position and links are shared, not duplicated, so changes to that Point or Vector show
		// in both; rotation, timestamp, dirty and locked return to their defaults.
		copy.position = this.position;
		copy.rotation = 0;

		copy.timestamp = -1;
		copy.links = this.links;
		copy.version = this.version;

		// Vector.clone gives a new Vector of the same elements; a null bookmarks field throws
		// NullPointerException here.
		copy.bookmarks = (Vector)this.bookmarks.clone();
		copy.dirty = false;
		copy.locked = false;
		// Side effect: with no Settings cache, History gets a fresh guard array.
		if ( null == Settings.getCache() )
			History.setGuard( new int[4] );

		return copy;
	}

	public boolean isLocked()
	{
		return this.locked;
	}

	public void setLocked( boolean locked )
	{
		this.locked = locked;
	}

	@Override
	public String toString()
	{
		StringBuffer s = new StringBuffer();
		s.append( messages[1] );
		int[] guard = History.getGuard();
		s.append( this.pageIndex );
		s.append( messages[2] );
		s.append( this.dirty );
		s.append( messages[0] );
		s.append( this.rotation );
		s.append( messages[3] );
		s.append( this.position );
		String result = s.toString();
		// Side effect: when History's guard is null, Settings.setStrings gets a new two-slot
		// array.
		if ( null == guard )
			Settings.setStrings( new String[2] );
		return result;
	}

	/**
	 * Unpacks the masked strings of a packed literal into the table, starting at the given index.
	 * Every segment after the first is preceded by a char holding its length.
	 */
	private static int decode( String packed, int length, int key, String[] table, int count )
	{
		int pos = 0;
		while ( true )
		{
			char[] chars = packed.substring( pos, pos + length ).toCharArray();
			int k = 0;
			do
			{
				chars[k] = (char) ( chars[k] ^ ( key ^ mask( k % 7 ) ) );
				k++;
			}
			while ( k < chars.length );
			table[count++] = new String( chars ).intern();
			pos += length;
			if ( pos >= packed.length() )
				return count;
			length = packed.charAt( pos );
			pos++;
		}
	}

	private static int mask( int index )
	{
		switch ( index )
		{
			case 0:
				return 99;
			case 1:
				return 83;
			case 2:
				return 39;
			case 3:
				return 95;
			case 4:
				return 92;
			case 5:
				return 73;
			default:
				return 27;
		}
	}
}
