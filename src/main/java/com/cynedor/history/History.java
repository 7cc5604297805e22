/*
 * Navigation history on a Vector with a one-based cursor, so cursor n means element n-1. push
 * drops the entries after the cursor, appends and moves the cursor to the end, unless
 * setNavigating armed it to skip once. first, previous and next move the cursor and return the
 * entry there. Removal loops stop after one pass if the static guard array is null.
 */
package com.cynedor.history;

import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;

import java.util.Vector;

/**
 * Navigation history with a one-based cursor.
 */
public class History extends Vector
{
	private int cursor = 1;
	private int maxSize = -1;
	private boolean navigating;
	private static Settings settings;
	private static int[] guard;
	private static final String[] messages;

	static
	{
		History.setGuard( new int[3] );
		String[] table = new String[2];
		decode( "", 15, 92, table, 0 );
		messages = table;
		settings = Settings.getInstance();
	}

	public History(){}

	public int getCursor()
	{
		return this.cursor;
	}


	public Object current()
	{
		Object result = null;;
		// Returns null when the cursor is past the end, as on an empty history where cursor 1
		// exceeds size 0.
		if ( this.cursor > this.size() )
			;
		else
		{
			result = this.elementAt(this.cursor-1);
			if ( result instanceof PageState )
				result = (PageState)result;
		}
		return result;
	}

	public void push( Object newElement )
	{
		if ( this.navigating )
		{
			// a page reached by going back or forward is already in the history
			this.navigating = false;
			return;
		}
		int[] guard = History.getGuard();
		// k stays fixed because each removal shifts later entries down: with size 5 and cursor 2,
		// indexes 2 to 4 go, and the append gives size 3 and cursor 3.
		for ( int k = this.cursor; k < this.size(); )
		{
			this.removeElementAt( k );
			if ( guard == null )
				break;
		}
		this.addElement(newElement);
		this.trim();
		this.cursor = this.size();
	}

	/** Starts the history again: a new search begins it. */
	public void push()
	{
		this.reset();
	}

	public Object first()
	{
		Object result = null;
		// Needs a non-empty history, since Vector.elementAt(0) throws on an empty one.
		this.cursor = 1;
		result = this.elementAt(this.cursor-1);
		return result;
	}

	public Object previous()
	{
		Object result = null;
		if ( this.cursor <= 1 )
			;
		else
		{
			this.cursor = this.cursor -  1;
			result = this.elementAt(this.cursor-1);
		}
		return result;
	}

	public Object next()
	{
		Object result = null;

		// At the last entry, or when the history is empty, the cursor stays and null is returned.
		if ( this.cursor >= this.size() )
			;
		else
		{
			this.cursor = this.cursor+1;
			result = this.elementAt(this.cursor-1);
		}
		return result;
	}

	public void setNavigating( boolean navigating )
	{
		this.navigating = navigating;
	}

	public boolean hasPrevious()
	{
		boolean result = false;

		if ( this.cursor > 1 )
			result = true;

		return result;
	}

	public boolean hasNext()
	{
		boolean result = false;

		if ( this.cursor < this.size() )
			result = true;

		return result;
	}

	public void reset()
	{
		// Leaves navigating untouched, so a pending skip still applies.
		LogConfig.rootLogger.debug(messages[0]);
		super.removeAllElements();
		this.cursor = 1;
	}

	public void setAllDirty( boolean dirty )
	{
		int[] guard = History.getGuard();
		// Acts only when the Settings boolean named by messages[1] is true; entries that are not
		// PageState are skipped.
		if ( !settings.getBoolean(messages[1]) )
			;
		else
		{
			for ( int k = 0; k < this.size(); k++ )
			{
				Object item = this.elementAt(k);
				if ( item instanceof PageState )
				{
					PageState pageState = (PageState)item;
					pageState.dirty = dirty;
				}
				if ( guard == null )
					break;
			}
		}
	}


	private void trim()
	{
		int[] guard = History.getGuard();
		// -1 means no limit. Each dropped oldest entry lowers the cursor to keep it on the same
		// entry: maxSize 3, size 4 and cursor 4 end at size 3 and cursor 3.
		if ( this.maxSize == -1 )
			;
		else
		{
			while ( this.size() > this.maxSize )
			{
				this.removeElementAt( 0 );
				this.cursor--;
				if ( guard == null )
					break;
			}
		}
	}

	public static void setGuard( int[] x ){guard=x;}

	public static int[] getGuard(){return guard;}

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
				return 105;
			case 1:
				return 44;
			case 2:
				return 120;
			case 3:
				return 7;
			case 4:
				return 93;
			case 5:
				return 86;
			default:
				return 88;
		}
	}
}
